import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.ascii.AsciiFileUpdateSupport;
import com.installshield.wizardx.ascii.ModifyFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 *
 * Installshield Custom Action
 * Name: CCPluginUpdate
 * Custom Action Type: Filesystem
 *
 * This is a filesystem custom action that will add a client edition plugin db2plug.zip
 * to Control Center. The plugin files will be merged into one db2plug.zip.
 */
public class CCPluginUpdate extends ProductAction implements AsciiFileUpdateSupport {

  /**
   * Holds a path as entered until install or uninstall rewrites it in place with the resolved
   * absolute path; the build check for an empty value reads it before that rewrite.
   */
  private String strSource = "";
  private String strTarget = "";
  private FileService fileService;
  private final static String DB2PLUG_NAME = "db2plug.zip";
  private final static int BUFFER = 2048;

  /**
   * Installs the customized plugin into Control Center's db2plug.zip
   */
  public void install(ProductActionSupport support)
         throws ProductException
  {

    // FileService requires Absolute paths, so we're checking if the path provided is absolute
    // and creating absolute path from path provided by the user(if necessary)
    strSource = validateProperty(strSource, true);
    // The target need not exist on install, because addToTarget creates it from scratch when it is
    // missing.
    strTarget = validateProperty(strTarget, false);
    addToTarget(strSource, strTarget);
  }

  /**
   * Uninstalls the plugin from db2plug.zip
   */
  public void uninstall(ProductActionSupport support)
         throws ProductException
  {

     // FileService requires Absolute paths, so we're checking if the path provided is absolute
    // and creating absolute path from path provided by the user(if necessary)
    strSource = validateProperty(strSource, true);
    // On uninstall the target must already exist, so a missing Control Center zip stops the action
    // here rather than inside the zip code.
    strTarget = validateProperty(strTarget, true);
    removeFromTarget(strSource, strTarget);
  }

  /**
   * Validates properties for Source and Target
   */
  private String validateProperty(String strPath, boolean bMustExist)
         throws ProductException
  {
    // FileService requires Absolute paths, so we're checking if the path provided is absolute
    // and creating absolute path from path provided by the user(if necessary)
    String strPathValue = resolveString(strPath);
    // A relative path is taken relative to the parent component's install location, so "tools"
    // becomes "<install location>/tools".
    if(!FileUtils.isAbsolute(strPathValue))
    {
        strPathValue = FileUtils.appendSeparator(getParentComponent().getAbsoluteInstallLocation()) + strPathValue;
    }

    try
    {
        // The service is fetched again on each call and stored in the field, so later methods use
        // whichever instance was fetched last.
        fileService = (FileService)getService("fileService");
        // User might only provided the folder in which db2plug.zip resides, so we're adding db2plug.zip to it
        if (fileService.isDirectory(strPathValue))
           strPathValue = FileUtils.appendSeparator(strPathValue) + DB2PLUG_NAME;

        // The existence check runs after the directory expansion, so a folder that exists but
        // holds no db2plug.zip still fails when bMustExist is set.
        if((bMustExist) && (!fileService.fileExists(strPathValue)))
           throw new ProductException(601, "err",strPathValue + " does not exist on filesystem");

    }
    catch (ServiceException se)
    {
       throw new ProductException(601, "err", "Can not instantiate FileService");
    }
   return strPathValue;
  }

  /**
   * Copies contents of client edition plugin db2plug.zip (referred as strSource) to
   * Control Center's db2plug.zip (referred as strTarget). Since the Control Center's
   * db2plug.zip might have more than one plugin files, checks are made based on
   * file names to check for duplicate copies.
   */
  private void addToTarget(String strSource, String strTarget)
        throws ProductException
  {
    // Everything up to the first try only logs; no file is touched before the backup below.
    writeToLog("Adding entries to DB2 V8 Control Center Plugin...");
    writeToLog("Source is " + strSource + " and the target is " + strTarget);
    logEvent(this, "dbg", "Adding " + strSource + " to " + strTarget);

    /*
     * It is assumed that FileService has checked that strSource (which is Client Edition's db2plug.zip)
     * exists already. However, strTarget (which is Control Center's db2plug.zip) may not exist yet.
     * The approach we are taking is to
     * - if db2plug.zip is found, it is backed up 1st for rollback, and duplicate copies of files are removed as well
     * - if not, we start from scratch creating db2plug.zip with content of Client Edition db2plug.zip
     */
    String strTargetBackUp = null;
    try
    {
        fileService = (FileService)getService("fileService");
        // When the target is missing, the backup stays null and the new zip is built from the
        // source entries alone.
        if (fileService.fileExists(strTarget))
        {
            ModifyFile modifyFile = new ModifyFile(this);
            modifyFile.setFile(strTarget);
            writeToLog(DB2PLUG_NAME + " exists in DB2 V8 tools directory...");

            try
            {
               modifyFile.setFileService((FileService)this.getService("fileService"));
               // The backup has to be taken before removeFromTarget or the rewrite below, because
               // both overwrite strTarget in place.
               modifyFile.backupFile();   // use ModifyFile wizardbean to backup
               strTargetBackUp = modifyFile.getBackUpFile();
               writeToLog("Backing up original db2plugin.zip first...");

            }
            catch (WizardException we)
            {
               throw new ProductException(601, "err", "Could not backup file " + strTarget);
            }

            // Check if files under strSource already exist in strTarget
            if(duplicateEntries(strSource, strTarget))
            {
               // remove duplicate entries from the plugin before adding it to Control Center
               removeFromTarget(strSource, strTarget);
               // removeFromTarget may delete the target outright when every entry matches the
               // source, which is why the existence check follows.
               writeToLog("Removing duplicate entries from target...");

               // Now that the duplicate entries are removed, create a new plugin using the original
               // plugin
               if (fileService.fileExists(strTarget))
                  strTargetBackUp = copyToTemp("db2plugtmp", ".zip", strTarget);
               else
                  strTargetBackUp = null;
            }
        }
    }
    catch(ServiceException se)
    {
        // strTargetBackUp may still be null here if the failure came before the backup.
        throw new ProductException(601, "err", "Unable to copy " + strTarget + " to " + strTargetBackUp);
    }

    // From here on strTarget is truncated and rebuilt, so the old entries have to be read from
    // strTargetBackUp, never from strTarget itself.
    // Create the new zip file
    try (FileOutputStream fos = new FileOutputStream(strTarget))
    {
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
        // STORED entries need their size and CRC set up front. Entries copied from existing zips
        // carry those values, so each copied ZipEntry has to be reused as is.
        zos.setMethod(ZipOutputStream.STORED);

        writeToLog("Creating a new zip to merge source and target zip files...");
        // Copy contents of target db2plug.zip to new db2plug.zip
        if(strTargetBackUp != null)
        {
           // Backup entries are written first, then source entries. An entry name present in both
           // throws a duplicate-entry ZipException, and duplicateEntries exists to clear those out
           // beforehand.
           ZipFile zfTarget = new ZipFile(strTargetBackUp);
           addToZip(zfTarget, zos);
           writeToLog("Adding entries from the original target zip file...");
        }
        // Add contents of source db2plug.zip to new db2plug.zip
        ZipFile zfSource = new ZipFile(strSource);
        addToZip(zfSource, zos);
        writeToLog("Adding entries from the new source zip file...");

        zos.close();
    }
    catch(Exception e)
    {
        // Any failure leaves strTarget partly written; only the backup from ModifyFile still holds
        // the original content.
        throw new ProductException(601, "err", "Unable to install plugin: " + e.getMessage());
    }
  }

  /**
   * Removes client edition plugin (referred as strSource) from the Control Center's
   * db2plug.zip (referred as strTarget). The plugin files are removed based on their
   * names only.
   *
   * If every entry of Control Center's db2plug.zip (referred as strTarget) is also found
   * in the db2plug.zip to be uninstalled (referred as strSource), then the original
   * db2plug.zip is deleted outright. Otherwise, It is assumed that FileService
   * has checked that strTarget (which is Control Center's db2plug.zip) exists already
   */

  private void removeFromTarget(String strSource, String strTarget)
        throws ProductException
  {
    // This runs both on uninstall and from addToTarget to strip duplicates before a merge.
    logEvent(this, "dbg", "Removing " + strSource + " from " + strTarget);
    writeToLog("Removing entries from DB2 V8 Control Center Plugin...");
    writeToLog("Source is " + strSource + " and the target is " + strTarget);

    File delFromTargetFile = null;

    // If every entry of Control Center's db2plug.zip (referred as strTarget) is also found in
    // the db2plug.zip to be uninstalled (referred as strSource), then the
    // original db2plug.zip can be deleted outright.
    if(compareZipFiles(strSource, strTarget))
    {
      try
      {
        writeToLog("The plugin being removed is the only plugin installed...");
        delFromTargetFile = new File(strTarget);
        if (!delFromTargetFile.delete())
           throw new ProductException(601, "err", "Could not delete " + strTarget);
        return;
      }
      catch(Exception e)
      {
        throw new ProductException(601, "err", "Unable to uninstall plugin: " + e.getMessage());
      }

    }

    // The target is copied out first, because the stream opened next truncates strTarget before
    // its entries are read.
    String strTempFile = copyToTemp("db2plugtemp", ".zip", strTarget);

    // Create the new zip file
    try (FileOutputStream fos = new FileOutputStream(strTarget);
         ZipFile zfTemp = new ZipFile(strTempFile);
         ZipFile zfSource = new ZipFile(strSource))
    {
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
        zos.setMethod(ZipOutputStream.STORED);

        writeToLog("Creating a new zip to store target-source zip files...");
        // The output keeps only temp entries whose names are missing from the source. Content is
        // never compared, only names.
        removeFromZip(zfTemp, zfSource, zos);

        zos.close();
    }
    catch(Exception e)
    {
        throw new ProductException(601, "err", "Unable to uninstall plugin: " + e.getMessage());
    }
  }

  /**
   * Writes files from one zip file to another.
  */
  private void addToZip(ZipFile zFile, ZipOutputStream zos)
          throws ProductException
  {
      // bis is reassigned for each entry and only the last one is closed after the loop. An empty
      // or fully filtered zip leaves it null, so there is nothing to close.
      BufferedInputStream bis = null;
      int count;
      byte buf[] = new byte[BUFFER];

      try (zFile)
      {
        Enumeration e = zFile.entries();
        while (e.hasMoreElements())
        {
            ZipEntry ze = (ZipEntry)e.nextElement();

            // Filter entries under META-INF (including items under it) and
            // directories to extract out from the zip file
            if ((ze.toString()).startsWith("META-INF/") || (ze.toString()).endsWith("/"))
               continue;

            logEvent(this, "dbg","Adding to plugin file: " + ze);

            bis = new BufferedInputStream(zFile.getInputStream(ze));
            // Each putNextEntry closes the previous entry, so one closeEntry after the loop is
            // enough.
            zos.putNextEntry(ze);

            // Read file from Source
            while ((count = bis.read(buf, 0, BUFFER)) != -1)
            {
               zos.write(buf, 0, count);
            }
        }

        if (bis != null)
           bis.close();
        // The ZipFile is closed here, so callers must not use it after this call.
        zFile.close();
        zos.closeEntry();
      }
      catch(Exception e)
      {
        throw new ProductException(601, "err", "Unable to install plugin: " + e.getMessage());
      }
   }

  /**
   * Removes files from a zip file whose names match with files from another zip file.
   */
  private void removeFromZip(ZipFile zTempFile, ZipFile zSourceFile, ZipOutputStream zos)
          throws ProductException
  {
      BufferedInputStream bis = null;
      int count = 0;
      byte buf[] = new byte[BUFFER];

      try
      {
        Enumeration e = zTempFile.entries();
        while (e.hasMoreElements())
        {
            ZipEntry ze = (ZipEntry)e.nextElement();

            // Skip entries that also exist in the source zip file
            if (zSourceFile.getEntry(ze.toString()) != null)
               continue;

            logEvent(this, "dbg","Extracting and keeping: " + ze);

            bis = new BufferedInputStream(zTempFile.getInputStream(ze));
            zos.putNextEntry(ze);

            // Read file from Source
            while ((count = bis.read(buf, 0, BUFFER)) != -1)
            {
              zos.write(buf, 0, count);
            }
        }

        // If every entry is skipped, bis stays null and the close throws, which turns into an
        // uninstall error.
        bis.close();
        zTempFile.close();
        zSourceFile.close();
        zos.closeEntry();
      }
      catch(Exception e)
      {
        throw new ProductException(601, "err", "Unable to uninstall plugin: " + e.getMessage());
      }
   }

   /**
    * Compares zip files for equality. In the context of Integrator CC plugin, this check
    * is made to find out if the plugin being uninstalled is the only plugin installed. In
    * this case, it will have the same files/names.
    */
   private boolean compareZipFiles(String strSource, String strTarget) throws ProductException
   {
      try (ZipFile zSource = new ZipFile(strSource);
           ZipFile zTarget = new ZipFile(strTarget))
      {
         Enumeration it = zTarget.entries();
         while (it.hasMoreElements())
         {
            ZipEntry ze = (ZipEntry)it.nextElement();
            // Only target-to-source inclusion is checked. The source may hold extra entries and
            // still count as equal.
            if(zSource.getEntry(ze.toString()) == null)
            {
               zSource.close();
               zTarget.close();
               return false;
            }
         }

         zSource.close();
         zTarget.close();
     }
     catch(Exception e)
     {
        throw new ProductException(601, "err", "Unable to uninstall plugin: " + e.getMessage());
     }
     // An empty target zip also returns true, which leads its caller to delete it.
     return true;
   }

  /**
   * Compares two zip files for duplicate entries. If strTarget zip file has any entry
   * also found in strSource zip file, the method returns true. Signing summary files and
   * directories are neglected in this check.
   */
  private boolean duplicateEntries(String strSource, String strTarget) throws ProductException
  {
     try (ZipFile zSource = new ZipFile(strSource);
          ZipFile zTarget = new ZipFile(strTarget))
     {
        Enumeration it = zTarget.entries();
        while (it.hasMoreElements())
        {
          ZipEntry ze = (ZipEntry)it.nextElement();

          // Filter entries under META-INF (including items under it) and
          // directories to extract out from the zip file
          if (((ze.toString()).startsWith("META-INF/")) || ((ze.toString()).endsWith("/")))
             continue;

          if((zSource.getEntry(ze.toString())) != null)
          {
             zSource.close();
             zTarget.close();
             return true;
          }
        }

        zSource.close();
        zTarget.close();
    }
    catch(Exception e)
    {
       throw new ProductException(601, "err", "Unable to uninstall plugin: " + e.getMessage());
    }
      return false;
  }

  /**
  * Copies a file strLoc to a temporary file of filename strPrefix and extension of strSuffix. The path of the
  * temporary location is returned on successfull copy. Temorary files are deleted on exit.
  */
  private String copyToTemp(String strPrefix, String strSuffix, String strLoc)
          throws ProductException
  {
    String strTempFile = "";
    try
    {
        fileService = (FileService)getService("fileService");

        // Create the temporary file in the system's temporary directory
        File fCopyToTemp = null;
        try
        {
            // createTempFile adds a unique part between prefix and suffix, so repeated calls do
            // not collide.
            fCopyToTemp = File.createTempFile(strPrefix, strSuffix);
            fCopyToTemp.deleteOnExit();
            strTempFile = fCopyToTemp.getCanonicalPath();
        }
        catch (IOException IOe)
        {
          throw new ProductException(601, "err", "Unable to create temporary file: " + IOe.getMessage());
        }

        // The true flag allows the copy to overwrite the empty file that createTempFile just made.
        fileService.copyFile(strLoc, strTempFile, true);
    }
    catch(ServiceException se)
    {
        throw new ProductException(601, "err", "Unable to copy " + strLoc + " to " + strTempFile + ": " + se.getMessage());
    }
    return strTempFile;
  }

  public void build(ProductBuilderSupport support)
  {
    // An empty field cancels the build but does not return early, so both fields are reported and
    // the service and package are still registered.
    if(strSource.equals(""))
    {
       support.logEvent(this, "err", "Source field can not be empty");
       support.setBuildCanceled(true);
    }
    if(strTarget.equals(""))
    {
       support.logEvent(this, "err", "Target field can not be empty");
       support.setBuildCanceled(true);
    }

    // build o.k., now add required services.
    support.putRequiredService("fileService");

    // add AsciiFileUpdate class
    try
    {
        // The ascii package must ship with the product because install uses ModifyFile from it at
        // run time.
        support.putPackage("com.installshield.wizardx.ascii");
    }
    catch (IOException ex)
    {
        support.logEvent(this, "err", "com.installshield.wizardx.ascii package could not be found");
        support.setBuildCanceled(true);
    }
  }

  public String resolveString(String str)
  {
     return(super.resolveString(str));
  }

  public void writeToLog(String strLogStatement)
  {
    try
    {
     logEvent(this,"msg2",strLogStatement);
    }
    catch(Exception e)
    {
      // Logging failures are printed and swallowed so that a log problem never aborts the action.
      System.out.println( e.getMessage() );
    }
  }

  public String getTarget()
  {
     return strTarget;
  }
  public void setTarget(String newTarget)
  {
     strTarget = newTarget;
  }
  public String getSource()
  {
     return strSource;
  }
  public void setSource(String newSource)
  {
     strSource = newSource;
  }
}
