/*
 * Drives the plugin update and the client actions from the command line, in the order an installer
 * wizard runs them. It first seeds WizardAction.HOST_VALUES with the temp, install and product
 * locations that the actions resolve. It then either uninstalls the plugin, or runs the four
 * client actions, builds and installs the plugin, and prints the system properties the actions
 * set. A ProductException or a canceled build ends the run with status 1.
 */
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.io.File;

/**
 * Plays the installer wizard's part: runs the actions on the host stand-in.
 *
 * Usage: Example install|uninstall <install location> <plugin source> <target>
 * $D(temp) is the JVM's java.io.tmpdir and $D(install) its user.home.
 */
public class Example
{
    public static void main(String[] args)
    {
        // Exactly four arguments are required, and the mode must be install or uninstall; anything
        // else exits with status 2 before any host value is set.
        if (args.length != 4 || !(args[0].equals("install") || args[0].equals("uninstall")))
        {
            System.err.println("Usage: Example install|uninstall <install location> <plugin source> <target>");
            System.exit(2);
        }
        WizardAction.HOST_VALUES.put("$D(temp)", System.getProperty("java.io.tmpdir"));
        WizardAction.HOST_VALUES.put("$D(install)", System.getProperty("user.home"));
        // A relative install location is made absolute against the working directory, so "prod"
        // run from /tmp gives /tmp/prod.
        WizardAction.HOST_VALUES.put("$P(absoluteInstallLocation)", new File(args[1]).getAbsolutePath());

        CCPluginUpdate plugin = new CCPluginUpdate();
        plugin.setSource(args[2]);
        plugin.setTarget(args[3]);
        try
        {
            // Uninstall skips the client actions and the build check, and returns straight after.
            if (args[0].equals("uninstall"))
            {
                plugin.uninstall(new ProductActionSupport());
                return;
            }
            // The order is fixed: EgfClientExist runs before PrepClientDes, as ClientActionsTest
            // also chains them.
            new EgfClientExist().execute(new WizardBeanEvent());
            new PrepClientDes().execute(new WizardBeanEvent());
            new UpdClientDes().execute(new WizardBeanEvent());
            new CheckJcl().execute(new WizardBeanEvent());

            ProductBuilderSupport builder = new ProductBuilderSupport();
            plugin.build(builder);
            // Install is never attempted after a canceled build, such as one with an empty source
            // or target.
            if (builder.isBuildCanceled())
                System.exit(1);
            plugin.install(new ProductActionSupport());
            // A property no action set prints as "null" through string concatenation.
            for (String name : new String[] {"EGF_GA", "Client_Inst_Loc", "Eclipse_Com_Loc",
                    "Eclipse_Egf_Loc", "JRE131_Inst_Loc", "Db2tools_Flag"})
                System.out.println(name + "=" + System.getProperty(name));
        }
        catch (ProductException e)
        {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}
