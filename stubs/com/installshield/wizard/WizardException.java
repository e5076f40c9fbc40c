// Stand-in for the installer wizard host: a failure inside a wizard bean.
package com.installshield.wizard;

public class WizardException extends Exception
{
    public WizardException(String message)
    {
        super(message);
    }
}
