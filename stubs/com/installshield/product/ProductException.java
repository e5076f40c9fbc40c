// Stand-in for the installer wizard host: a failure of a product action.
package com.installshield.product;

public class ProductException extends Exception
{
    public ProductException(int code, String type, String message)
    {
        super(message);
    }
}
