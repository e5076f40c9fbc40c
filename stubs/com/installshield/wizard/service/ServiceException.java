// Stand-in for the installer wizard host: a failure of a wizard service.
package com.installshield.wizard.service;

public class ServiceException extends Exception
{
    public ServiceException(String message)
    {
        super(message);
    }
}
