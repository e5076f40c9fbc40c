import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

/**
 * Checks the TEMPLATE.JCL copy in the temp directory for the PARM line still holding
 * the <SPCREATOR> placeholder. If the placeholder is gone, the customized file is
 * copied back into the install location; otherwise the temp copy is deleted.
 */

public class CheckJcl extends WizardAction
{

    /**
     * This field is unused; execute works only on local paths.
     */
    String filename = "";

    FileService fileService;

    public void execute(WizardBeanEvent event)
    {
        boolean findNeeded = true;
        String findSignature = "PARM";
        String findEndToken  = "<SPCREATOR>'";

        String toDir = resolveString("$D(temp)");
        String copyFile = toDir + File.separator + "TEMPLATE.JCL";

        writeToLog("Checking file: " + copyFile);
        try (RandomAccessFile f = new RandomAccessFile(copyFile, "r"))
        {
                String s;

                f.seek(0);
                // The loop stops at end of file or at the first PARM line whose placeholder token
                // is found.
                for (s=f.readLine(); s!=null && findNeeded; s=f.readLine())
                {
                  // parse each text line into tokens and search for the one we need
                  StringTokenizer st = new StringTokenizer(s, " =\t\n\r");
                  while(st.hasMoreTokens())
                  {
                      String type = st.nextToken();
                      if (type.equals(findSignature) && st.countTokens() >= 6)
                      {
                          writeToLog("PARM found ");

                          // Five tokens are skipped and the sixth is compared. A PARM line with
                          // fewer tokens is passed over.
                          st.nextToken();
                          st.nextToken();
                          st.nextToken();
                          st.nextToken();
                          st.nextToken();
                          String token = st.nextToken();

                          // The quote is part of the expected token, since the tokenizer does not
                          // split on it.
                          if (token.equals(findEndToken))
                          {
                              writeToLog("<SPCREATOR> found");
                              findNeeded = false;
                          }
                      }
                  }
                 }

            f.close();

        }
        catch(IOException e)
        {
            e.printStackTrace();
            logEvent(this, "err", e);
            // If the file cannot be read, findNeeded stays true and the temp copy is still copied
            // back below.
            logEvent(this, "err", "Unable to fetch data from Services file");
        }

        try
        {
                        fileService = (FileService) getService("fileService");
        }
        catch (com.installshield.wizard.service.ServiceException se)
        {
                        writeToLog("Can not get file service...");
        }

        // findNeeded still true means the placeholder was not found, so the file counts as
        // customized and is copied over the installed one.
        if (findNeeded) {
            String cwdir = resolveString("$P(absoluteInstallLocation)");
            String installedFile = cwdir + File.separator + "grouper" + File.separator + "client"
                                   + File.separator + "TEMPLATE.JCL";
              try {
                // If the service lookup above failed, fileService is null here and this throws
                // instead of logging.
                fileService.copyFile(copyFile, installedFile, true);
                writeToLog("Copy customized TEMPLATE.JCL back...");
               }
              catch (com.installshield.wizard.service.ServiceException se)
             {
                 writeToLog("Can not copy TEMPLATE.JCL...");
              }
            }

         else {
             try {
               fileService.deleteFile(copyFile);
               writeToLog("Replacing TEMPLATE.JCL with new version...");
              }
             catch (com.installshield.wizard.service.ServiceException se)
            {
                 writeToLog("Can not delete TEMPLATE.JCL...");
             }
           }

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
     catch(Exception e1)
     {
            System.out.println( e1.getMessage() );
     }
    }


}
