// Stand-in for the installer wizard host: the bean that backs up a file before it is changed.
package com.installshield.wizardx.ascii;

import com.installshield.wizard.WizardException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

public class ModifyFile
{
    private String file;
    private FileService fileService;

    public ModifyFile(AsciiFileUpdateSupport support)
    {
    }

    public void setFile(String file)
    {
        this.file = file;
    }

    public void setFileService(FileService fileService)
    {
        this.fileService = fileService;
    }

    /**
     * Copies the file to its backup beside it, replacing an older backup.
     */
    public void backupFile() throws WizardException
    {
        try
        {
            fileService.copyFile(file, getBackUpFile(), true);
        }
        catch (ServiceException e)
        {
            throw new WizardException(e.getMessage());
        }
    }

    public String getBackUpFile()
    {
        return file + ".bak";
    }
}
