// Stand-in for the installer wizard host: its system utility service.
package com.installshield.wizard.service.system;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.service.ServiceException;

public class SystemUtilService
{
    /**
     * Sets an environment variable for the rest of the run, so that a later $E(name) gives the
     * value; the scope is not used here.
     */
    public void setEnvironmentVariable(String name, String value, int scope) throws ServiceException
    {
        WizardAction.HOST_VALUES.put("$E(" + name + ")", value);
    }
}
