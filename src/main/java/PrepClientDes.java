/*
 * Chooses install destinations before the destination panel is shown. When DB2TOOLS names an
 * existing directory, the client, both Eclipse locations and the JRE location all use it and
 * Db2tools_Flag is "0". Otherwise all four default to one fixed subpath under the install
 * directory and the flag is "1". Results are published as system properties. Client_Inst_Loc is
 * written only when EGF_GA, set by EgfClientExist, is "0", so a location already found for an
 * existing client is kept.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

public class PrepClientDes extends WizardAction
{

    private String db2tools         = "";
    private String topdir           = "";
    private String client_inst      = "";
    private String jre131_inst      = "";
    private String eclipse_com_inst = "";
    private String eclipse_egf_inst = "";
    private String egfGA            = "";
    FileService    fileService;

    public void execute(WizardBeanEvent event)
    {

        // The flag is switched to "1" only in the default-location branch.
        String     flag       = "0";
        boolean    db2tools_defined = false;
        boolean    windows_os = false;


        db2tools = resolveString("$E(DB2TOOLS)");
        egfGA = resolveString("$J(EGF_GA)");

        writeToLog("Checking if DB2TOOLS environment variable is defined...");
        writeToLog("DB2TOOLS = "+db2tools);

        // check if OS is Windows or Unix/Linux
        String osname = System.getProperty("os.name");
	    writeToLog("OS name is " + osname);
        if (osname.startsWith("Windows"))
        {
           windows_os = true;
           writeToLog("OSName is Windows.");
        }

        // If the DB2TOOLS env variable exists and the directory of DB2TOOLS exists,
        // do installation at the same place.  Get the install location and set the
        // variable.

        if (!db2tools.equals("null"))   
        {
          // The directory check runs only when the resolved value is not the text "null". A
          // service failure leaves db2tools_defined false, so the default path is used.
          try
          {
            fileService = (FileService) getService("fileService");
            writeToLog("Checking if directory of DB2TOOLS exists...");
            if (fileService.isDirectory(db2tools))
            {
                db2tools_defined = true;
            }
          }
          catch (ServiceException e)
           {
             writeToLog("Can not check if directory of DB2TOOLS exists...");
           }
        }

    // All four locations share one value in both branches, so later steps can override them
    // individually.
    if (db2tools_defined)
     {

      client_inst = db2tools;

      writeToLog("DB2TOOLS environment variable is defined and the diretory exists.");

      eclipse_egf_inst = db2tools;
      eclipse_com_inst = db2tools;
      jre131_inst = db2tools;

     }
   else
     {           
       topdir = resolveString("$D(install)");

       writeToLog("DB2TOOLS environment variable is either not defined or the diretory doesn't exist.");
       writeToLog("Set default install destination to (install)/IBM/DB2TOOLS.");

       flag = "1";
               
       // Backslashes are used on Windows and forward slashes elsewhere; every location gets the
       // same path built from topdir.
       if (windows_os) {
         client_inst = topdir + "\\IBM\\DB2TOOLS";
         eclipse_com_inst = topdir + "\\IBM\\DB2TOOLS";
         eclipse_egf_inst = topdir + "\\IBM\\DB2TOOLS";
         jre131_inst = topdir + "\\IBM\\DB2TOOLS";
       } else {
         client_inst = topdir + "/IBM/DB2TOOLS";
         eclipse_com_inst = topdir + "/IBM/DB2TOOLS";
         eclipse_egf_inst = topdir + "/IBM/DB2TOOLS";
         jre131_inst = topdir + "/IBM/DB2TOOLS";
       }
     } 

       // Echo out the variables before showing destination panel
      writeToLog("Echo global variables before showing destination panel...");
      // This is an exact match on "0". An unset EGF_GA or a value of "1" leaves the
      // Client_Inst_Loc published by EgfClientExist untouched.
      if (egfGA.equals("0")) {
        writeToLog("Client_Inst_Loc = "+client_inst);
        System.setProperty("Client_Inst_Loc",client_inst);
      }
      writeToLog("Eclipse_Com_Loc = "+eclipse_com_inst);
      writeToLog("Eclipse_Egf_Loc = "+eclipse_egf_inst);
      writeToLog("JRE131_Inst_Loc = "+jre131_inst);
      writeToLog("Db2tools_Flag = "+flag);
      
      // These properties are written unconditionally. UpdClientDes later replaces the first three
      // with the parent install location.
      System.setProperty("Eclipse_Com_Loc",eclipse_com_inst);
      System.setProperty("Eclipse_Egf_Loc",eclipse_egf_inst);
      System.setProperty("JRE131_Inst_Loc",jre131_inst);
      System.setProperty("Db2tools_Flag",flag);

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
