/*
 * Looks up the EGFCLIENTHOME environment variable and checks whether an EGFGrouper.cfg file exists
 * under grouper/client in that directory. The outcome is published as two system properties:
 * EGF_GA is "1" when the file is found and "0" otherwise, and Client_Inst_Loc holds the resolved
 * variable value. PrepClientDes reads EGF_GA back through $J(EGF_GA) to decide whether to replace
 * Client_Inst_Loc.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

public class EgfClientExist extends WizardAction
{

    private String egfclient = "";
    FileService    fileService;

    public void execute(WizardBeanEvent event)
    {

        // The flag stays "0" unless the config file is actually found, so a missing directory or a
        // file service error reports no existing client.
        String     flag       = "0";
        boolean    windows_os = false;

        egfclient = resolveString("$E(EGFCLIENTHOME)");
        writeToLog("Checking if EGFCLIENTHOME environment variable is defined...");
        writeToLog("EGFCLIENTHOME = "+egfclient);
        String osname = System.getProperty("os.name");
        writeToLog("OS name is " + osname);
        try
        {
            fileService = (FileService) getService("fileService");
        }
        catch (ServiceException e)
        {
            writeToLog("Can not get file service...");
        }
        if (osname.startsWith("Windows"))
        {
           windows_os = true;
           writeToLog("OSName is Windows.");
        }

        // If the egfclient env variable exists and the directory of egfclient exists,
        // check whether the Grouper Client is installed there already.

        if (!egfclient.equals("null"))
        {
            // This block runs only when the resolved variable is not the literal text "null"; in
            // that case Client_Inst_Loc still receives that text.
            try
            {
                writeToLog("Checking if directory of EGFCLIENTHOME exists...");
                if (fileService.isDirectory(egfclient))
                {
                    String filePath = null;
                    // The separator follows the os.name prefix; for example, EGFCLIENTHOME D:\egf
                    // on Windows gives D:\egf\grouper\client\EGFGrouper.cfg.
                    if (windows_os)
                        filePath = egfclient + "\\grouper\\client\\EGFGrouper.cfg";
                    else
                        filePath = egfclient + "/grouper/client/EGFGrouper.cfg";
                    try
                    {

                     if (fileService.fileExists(filePath))
                     {
                         flag = "1";
                         writeToLog("Grouper Client is installed already...");
                     }
                    }
                    catch (ServiceException e1)
                    {
                        writeToLog("Can not check if EGFGrouper.cfg exists");
                    }
                }
            }
           catch (ServiceException e)
           {
             writeToLog("Can not check if directory of EGFCLIENT exists...");
           }
        }


        // Publish the results as global variables

        System.setProperty("EGF_GA",flag);
        // Client_Inst_Loc is published whether or not the client was found; PrepClientDes
        // overwrites it only when EGF_GA is "0".
        System.setProperty("Client_Inst_Loc",egfclient);

        return;
    }


    /**
    * Writes log statements to the install package
    */
   public void writeToLog(String log)
    {
     try
     {
            logEvent(this,"msg2",log);
     }
     catch(Exception e)
     {
            System.out.println( e.getMessage() );
     }
    }
}
