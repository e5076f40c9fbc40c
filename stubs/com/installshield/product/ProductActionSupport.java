// Stand-in for the installer wizard host: what it hands a product action on install and uninstall.
package com.installshield.product;

public class ProductActionSupport
{
}
