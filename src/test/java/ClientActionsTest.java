/*
 * Checks the four client actions one at a time. Each action reads host values seeded into
 * HOST_VALUES and records its results as Java system properties or as $E values. System properties
 * and HOST_VALUES are process-wide, so reset clears both after every test. Without that, a
 * property such as EGF_GA set in one test would still be visible in the next. egfClientHome builds
 * a folder laid out like an installed client, with grouper/client/EGFGrouper.cfg.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClientActionsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void reset()
    {
        WizardAction.HOST_VALUES.clear();
        // These are the same six names that Example prints after an install.
        for (String name : new String[] {"EGF_GA", "Client_Inst_Loc", "Eclipse_Com_Loc",
                "Eclipse_Egf_Loc", "JRE131_Inst_Loc", "Db2tools_Flag"})
            System.clearProperty(name);
    }

    private File egfClientHome() throws Exception
    {
        File home = tmp.newFolder("egf");
        new File(home, "grouper/client").mkdirs();
        // An empty file is enough, because the test expects EgfClientExist to report a client from
        // this layout.
        new File(home, "grouper/client/EGFGrouper.cfg").createNewFile();
        return home;
    }

    @Test
    public void egfClientExistLooksForTheClientConfiguration() throws Exception
    {
        File home = egfClientHome();
        WizardAction.HOST_VALUES.put("$E(EGFCLIENTHOME)", home.getPath());
        new EgfClientExist().execute(new WizardBeanEvent());
        assertEquals("1", System.getProperty("EGF_GA"));
        assertEquals(home.getPath(), System.getProperty("Client_Inst_Loc"));

        // A folder without the configuration file turns EGF_GA to "0" when the action runs again.
        WizardAction.HOST_VALUES.put("$E(EGFCLIENTHOME)", tmp.newFolder("empty").getPath());
        new EgfClientExist().execute(new WizardBeanEvent());
        assertEquals("0", System.getProperty("EGF_GA"));
    }

    @Test
    public void prepClientDesUsesAnExistingDb2toolsFolder() throws Exception
    {
        String db2tools = tmp.newFolder("db2tools").getPath();
        // With DB2TOOLS pointing at an existing folder, all four locations are expected to equal
        // it, with Db2tools_Flag "0".
        WizardAction.HOST_VALUES.put("$E(DB2TOOLS)", db2tools);
        new EgfClientExist().execute(new WizardBeanEvent());
        new PrepClientDes().execute(new WizardBeanEvent());
        for (String name : new String[] {"Client_Inst_Loc", "Eclipse_Com_Loc", "Eclipse_Egf_Loc", "JRE131_Inst_Loc"})
            assertEquals(db2tools, System.getProperty(name));
        assertEquals("0", System.getProperty("Db2tools_Flag"));
    }

    @Test
    public void prepClientDesFallsBackToTheInstallFolderAndKeepsAnInstalledClient() throws Exception
    {
        File install = tmp.newFolder("install");
        // $E(DB2TOOLS) is not seeded here, so resolveString falls back to System.getenv. The test
        // therefore relies on the process having no DB2TOOLS variable.
        WizardAction.HOST_VALUES.put("$D(install)", install.getPath());
        String home = egfClientHome().getPath();
        WizardAction.HOST_VALUES.put("$E(EGFCLIENTHOME)", home);
        new EgfClientExist().execute(new WizardBeanEvent());
        new PrepClientDes().execute(new WizardBeanEvent());
        // Client_Inst_Loc keeps the client home found by EgfClientExist, while the three Eclipse
        // and JRE locations fall back to install/IBM/DB2TOOLS.
        assertEquals(home, System.getProperty("Client_Inst_Loc"));
        for (String name : new String[] {"Eclipse_Com_Loc", "Eclipse_Egf_Loc", "JRE131_Inst_Loc"})
            assertEquals(new File(install, "IBM/DB2TOOLS").getPath(), System.getProperty(name));
        assertEquals("1", System.getProperty("Db2tools_Flag"));
    }

    @Test
    public void updClientDesPointsEverythingAtTheInstallLocation() throws Exception
    {
        String location = tmp.newFolder("product").getPath();
        WizardAction.HOST_VALUES.put("$P(absoluteInstallLocation)", location);
        new UpdClientDes().execute(new WizardBeanEvent());
        for (String name : new String[] {"Eclipse_Com_Loc", "Eclipse_Egf_Loc", "JRE131_Inst_Loc"})
            assertEquals(location, System.getProperty(name));
        // resolveString sees the new value because SystemUtilService stores an environment
        // variable under "$E(NAME)" in HOST_VALUES. That map is checked before the real
        // environment.
        assertEquals(location, new UpdClientDes().resolveString("$E(DB2TOOLS)"));
    }

    @Test
    public void checkJclDropsTheTemplateOrKeepsTheCustomizedOne() throws Exception
    {
        File temp = tmp.newFolder("temp");
        File product = tmp.newFolder("product");
        WizardAction.HOST_VALUES.put("$D(temp)", temp.getPath());
        WizardAction.HOST_VALUES.put("$P(absoluteInstallLocation)", product.getPath());
        File jcl = new File(temp, "TEMPLATE.JCL");
        File installed = new File(product, "grouper/client/TEMPLATE.JCL");

        // The template still holds the <SPCREATOR> placeholder. The action is expected to delete
        // the temp copy and install nothing.
        Files.write(jcl.toPath(), List.of("//STEP EXEC PGM=SP,", "// PARM='SP1 A B C D <SPCREATOR>'"));
        new CheckJcl().execute(new WizardBeanEvent());
        assertFalse(jcl.exists());
        assertFalse(installed.exists());

        // Once the placeholder holds a real value, the file is expected to be installed under
        // grouper/client unchanged.
        List<String> customized = List.of("//STEP EXEC PGM=SP,", "// PARM='SP1 A B C D USER1'");
        Files.write(jcl.toPath(), customized);
        new CheckJcl().execute(new WizardBeanEvent());
        assertEquals(customized, Files.readAllLines(installed.toPath()));
    }
}
