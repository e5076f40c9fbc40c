/*
 * Checks CCPluginUpdate against real zip files built in a JUnit temporary folder. Install should
 * merge the plugin's entries into a target zip once and keep a .bak of the old target. Uninstall
 * should take them out again and delete a target it leaves empty, and build should validate the
 * source and target fields. HOST_VALUES is static and shared by every test, so reset clears it
 * after each one; otherwise an install location set in one test would leak into the next.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.WizardAction;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CCPluginUpdateTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void reset()
    {
        WizardAction.HOST_VALUES.clear();
    }

    /** Writes a zip holding the named entries, each with its name as content. */
    private File zip(String path, String... names) throws Exception
    {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file)))
        {
            for (String name : names)
            {
                zos.putNextEntry(new ZipEntry(name));
                // Directory entries, whose names end in "/", get no data. Each file entry holds
                // its own name as bytes, so a test can read an entry back and see which copy
                // landed in the zip.
                if (!name.endsWith("/"))
                    zos.write(name.getBytes());
            }
        }
        return file;
    }

    private List<String> entries(File file) throws Exception
    {
        try (ZipFile zip = new ZipFile(file))
        {
            // Names come back in the zip's stored order, so every assertion checks order as well
            // as content.
            return zip.stream().map(ZipEntry::getName).collect(Collectors.toList());
        }
    }

    private CCPluginUpdate plugin(String source, String target)
    {
        CCPluginUpdate plugin = new CCPluginUpdate();
        plugin.setSource(source);
        plugin.setTarget(target);
        return plugin;
    }

    @Test
    public void installMergesThePluginIntoTheTargetOnce() throws Exception
    {
        File source = zip("plugin.zip", "META-INF/MANIFEST.MF", "com/a/", "com/a/A.class", "com/a/B.class");
        File target = zip("cc/db2plug.zip", "META-INF/MANIFEST.MF", "com/", "com/b/C.class");
        // The target's own class comes first, then the plugin's classes. The manifest and
        // directory entries from both zips are expected to be gone.
        List<String> merged = Arrays.asList("com/b/C.class", "com/a/A.class", "com/a/B.class");

        // Here the target is the folder holding db2plug.zip, not the zip itself.
        plugin(source.getPath(), target.getParent()).install(new ProductActionSupport());
        assertEquals(merged, entries(target));
        // The backup holds the target exactly as it was before the first install.
        assertEquals(Arrays.asList("META-INF/MANIFEST.MF", "com/", "com/b/C.class"),
                     entries(new File(target.getPath() + ".bak")));

        // A second install over the already merged target must give the same list with no
        // duplicate entries.
        plugin(source.getPath(), target.getParent()).install(new ProductActionSupport());
        assertEquals(merged, entries(target));
        try (ZipFile zip = new ZipFile(target))
        {
            // A.class still holds its own name, so its content survived the second merge intact.
            assertEquals("com/a/A.class", new String(zip.getInputStream(zip.getEntry("com/a/A.class")).readAllBytes()));
        }
    }

    @Test
    public void reinstallOverATargetHoldingOnlyAManifestBesideThePlugin() throws Exception
    {
        File source = zip("plugin.zip", "com/a/A.class", "com/a/B.class");
        // The target holds only a manifest beside exactly the plugin's classes; after the install
        // only those classes remain.
        File target = zip("cc/db2plug.zip", "META-INF/MANIFEST.MF", "com/a/A.class", "com/a/B.class");
        plugin(source.getPath(), target.getPath()).install(new ProductActionSupport());
        assertEquals(Arrays.asList("com/a/A.class", "com/a/B.class"), entries(target));
    }

    @Test
    public void installCreatesAMissingTargetUnderTheInstallLocation() throws Exception
    {
        File source = zip("plugin.zip", "com/a/A.class");
        File product = tmp.newFolder("product");
        WizardAction.HOST_VALUES.put("$P(absoluteInstallLocation)", product.getPath());
        // A relative target name is expected to resolve under $P(absoluteInstallLocation),
        // creating product/db2plug.zip where none existed.
        plugin(source.getPath(), "db2plug.zip").install(new ProductActionSupport());
        assertEquals(Arrays.asList("com/a/A.class"), entries(new File(product, "db2plug.zip")));
    }

    @Test(expected = ProductException.class)
    public void installWithoutTheSourceFails() throws Exception
    {
        plugin(new File(tmp.getRoot(), "missing.zip").getPath(), tmp.getRoot().getPath())
            .install(new ProductActionSupport());
    }

    @Test
    public void uninstallTakesOutThePluginAndDeletesATargetLeftEmpty() throws Exception
    {
        File source = zip("plugin.zip", "com/a/A.class", "com/a/B.class");
        File target = zip("cc/db2plug.zip", "com/b/C.class", "com/a/A.class", "com/a/B.class");
        plugin(source.getPath(), target.getPath()).uninstall(new ProductActionSupport());
        // Only the plugin's entries are removed; C.class stays in place.
        assertEquals(Arrays.asList("com/b/C.class"), entries(target));

        // The entries are in the reverse of the source's order, so removal must not depend on
        // matching order. Nothing is left afterwards, and the file itself is expected to be
        // deleted.
        File only = zip("only/db2plug.zip", "com/a/B.class", "com/a/A.class");
        plugin(source.getPath(), only.getPath()).uninstall(new ProductActionSupport());
        assertFalse(only.exists());
    }

    @Test(expected = ProductException.class)
    public void uninstallWithoutTheTargetFails() throws Exception
    {
        File source = zip("plugin.zip", "com/a/A.class");
        plugin(source.getPath(), new File(tmp.getRoot(), "missing.zip").getPath())
            .uninstall(new ProductActionSupport());
    }

    @Test
    public void buildChecksSourceAndTargetAndRegistersWhatInstallNeeds()
    {
        List<Object> errors = new ArrayList<>();
        ProductBuilderSupport support = new ProductBuilderSupport()
        {
            // Collects each logged message instead of printing it, so the test can assert on the
            // exact messages.
            public void logEvent(Object source, String type, Object message)
            {
                errors.add(message);
            }
        };
        plugin("", "").build(support);
        assertTrue(support.isBuildCanceled());
        // Both empty fields are reported, source first, so the check does not stop at the first
        // error.
        assertEquals(Arrays.asList("Source field can not be empty", "Target field can not be empty"), errors);

        support = new ProductBuilderSupport();
        // Non-empty relative names pass the build even though no such files exist.
        plugin("plugin.zip", "db2plug.zip").build(support);
        assertFalse(support.isBuildCanceled());
        assertEquals(Arrays.asList("fileService"), support.getRequiredServices());
        // putPackage throws unless the package is found on the class path, so this needs
        // com.installshield.wizardx.ascii to be present there.
        assertEquals(Arrays.asList("com.installshield.wizardx.ascii"), support.getPackages());
    }
}
