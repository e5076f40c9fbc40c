// Stand-in for the installer wizard host: the base of the wizard actions.
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.util.HashMap;
import java.util.Map;

public class WizardAction
{
    /**
     * What the host resolves a string to, by the string itself: "$D(temp)", "$D(install)",
     * "$P(absoluteInstallLocation)", and "$E(NAME)" for environment variables set during the run.
     */
    public static final Map<String, String> HOST_VALUES = new HashMap<>();

    /**
     * Resolves $E(NAME) to an environment variable and $J(NAME) to a Java system property,
     * giving "null" when unset; the host's own values come from HOST_VALUES; other text is kept.
     */
    public String resolveString(String str)
    {
        if (HOST_VALUES.containsKey(str))
            return HOST_VALUES.get(str);
        if (str.startsWith("$E(") && str.endsWith(")"))
            return String.valueOf(System.getenv(str.substring(3, str.length() - 1)));
        if (str.startsWith("$J(") && str.endsWith(")"))
            return String.valueOf(System.getProperty(str.substring(3, str.length() - 1)));
        return str;
    }

    public Object getService(String name) throws ServiceException
    {
        if (name.equals("fileService"))
            return new FileService();
        if (name.equals("systemUtilService"))
            return new SystemUtilService();
        throw new ServiceException("No service named " + name);
    }

    /**
     * Writes the event to the install log, which is standard output here.
     */
    public void logEvent(Object source, String type, Object message)
    {
        System.out.println("[" + type + "] " + source.getClass().getName() + ": " + message);
    }
}
