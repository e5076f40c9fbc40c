/*
 * Runs after the destination is chosen. It overrides Eclipse_Com_Loc, Eclipse_Egf_Loc and
 * JRE131_Inst_Loc, which PrepClientDes set earlier, with the parent component's absolute install
 * location. It then records that same location in the DB2TOOLS environment variable through the
 * system utility service.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

public class UpdClientDes extends WizardAction
{

    private String db2tools         = "";

    public void execute(WizardBeanEvent event)
    {
       db2tools = resolveString("$J(Client_Inst_Loc)");
       String parentInstallLoc = resolveString("$P(absoluteInstallLocation)");

       // Now change the others to the parent installLoc
       writeToLog("Reseting some global variables for common components...");

       System.setProperty("Eclipse_Com_Loc",parentInstallLoc);
       System.setProperty("Eclipse_Egf_Loc",parentInstallLoc);
       System.setProperty("JRE131_Inst_Loc",parentInstallLoc);

       // Set the global environment variable DB2TOOLS

       writeToLog("Setting DB2TOOLS environment variable...");

       // A failure to get the service or to set the variable is only logged. The three property
       // updates above have already taken effect either way.
       try
       {

         SystemUtilService sysUtilService = (SystemUtilService) getService("systemUtilService");
         sysUtilService.setEnvironmentVariable("DB2TOOLS", parentInstallLoc, 1);

         writeToLog("DB2TOOLS is set to "+parentInstallLoc);

       }
         catch( ServiceException e1 )
         {
             writeToLog( "Cannot set DB2TOOLS as an env. variable" );
         }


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
