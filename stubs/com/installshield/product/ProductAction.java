// Stand-in for the installer wizard host: the base of the product actions.
package com.installshield.product;

import com.installshield.wizard.WizardAction;

public class ProductAction extends WizardAction
{
    public ProductComponent getParentComponent()
    {
        return new ProductComponent(resolveString("$P(absoluteInstallLocation)"));
    }
}
