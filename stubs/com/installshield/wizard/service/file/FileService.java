// Stand-in for the installer wizard host: its file service, working on the local file system.
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileService
{
    public boolean isDirectory(String path) throws ServiceException
    {
        return new File(path).isDirectory();
    }

    public boolean fileExists(String path) throws ServiceException
    {
        return new File(path).exists();
    }

    /**
     * Copies an existing file, creating the target's folders; an existing target is replaced only when
     * overwrite is set.
     */
    public void copyFile(String from, String to, boolean overwrite) throws ServiceException
    {
        try
        {
            Path source = Paths.get(from);
            Path target = Paths.get(to).toAbsolutePath();
            if (Files.exists(source))
                Files.createDirectories(target.getParent());
            if (overwrite)
                Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
            else
                Files.copy(source, target);
        }
        catch (IOException e)
        {
            throw new ServiceException("Can not copy " + from + " to " + to + ": " + e);
        }
    }

    public void deleteFile(String path) throws ServiceException
    {
        try
        {
            Files.delete(Paths.get(path));
        }
        catch (IOException e)
        {
            throw new ServiceException("Can not delete " + path + ": " + e);
        }
    }
}
