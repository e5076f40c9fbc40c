// Stand-in for the installer wizard host: the event handed to a wizard action.
package com.installshield.wizard;

public class WizardBeanEvent
{
}
