// Stand-in for the installer wizard host: what it hands a product action when the installer is built.
package com.installshield.product;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProductBuilderSupport
{
    private boolean buildCanceled = false;
    private final List<String> requiredServices = new ArrayList<>();
    private final List<String> packages = new ArrayList<>();

    public void logEvent(Object source, String type, Object message)
    {
        System.out.println("[" + type + "] " + source.getClass().getName() + ": " + message);
    }

    public void setBuildCanceled(boolean buildCanceled)
    {
        this.buildCanceled = buildCanceled;
    }

    public boolean isBuildCanceled()
    {
        return buildCanceled;
    }

    public void putRequiredService(String name)
    {
        requiredServices.add(name);
    }

    public List<String> getRequiredServices()
    {
        return requiredServices;
    }

    /**
     * Registers a package to ship with the installer; it must be found on the class path.
     */
    public void putPackage(String name) throws IOException
    {
        if (getClass().getClassLoader().getResource(name.replace('.', '/')) == null)
            throw new IOException("Package " + name + " not found");
        packages.add(name);
    }

    public List<String> getPackages()
    {
        return packages;
    }
}
