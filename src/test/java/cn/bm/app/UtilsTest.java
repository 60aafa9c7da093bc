/*
 * Exercises Utils against Robolectric's application. It covers MD5 hex output, token and
 * first-launch flags kept between calls, version and device ID, and the channel read from an entry
 * inside the installed APK file.
 */
package cn.bm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * The folder is fresh for each test and deleted afterwards, so each test's APK files go away.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void md5GivesLowerCaseHex() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Utils.md5(""));
        // Both digests are 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.md5("abc"));
    }

    @Test
    public void keepsTokenAndFirstLaunch() {
        assertEquals("", Utils.getToken(app));
        Utils.setToken(app, "t-1");
        assertEquals("t-1", Utils.getToken(app));
        // Setting null clears the token, so reading it then gives an empty string, as before any
        // token was set.
        Utils.setToken(app, null);
        assertEquals("", Utils.getToken(app));

        assertTrue(Utils.isFirstLaunch(app));
        // The first call gives true and the next gives false, so reading the flag also records the
        // launch.
        assertFalse(Utils.isFirstLaunch(app));
    }

    @Test
    public void readsVersionAndDeviceId() {
        assertEquals("1.0", Utils.getVersion(app));
        assertEquals(1, Utils.getVersionCode(app));
        // getUUID is checked only after READ_PHONE_STATE is granted, and it must give 32 lowercase
        // hex digits.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(Utils.getUUID(app).matches("[0-9a-f]{32}"));
    }

    @Test
    public void readsChannelFromTheApk() throws Exception {
        installApk("with.apk", "META-INF/IFDA", "ch-42");
        assertEquals("ch-42", Utils.getChannel(app));
        assertEquals("ch-42", Utils.getIFDAValue(app));

        // A second APK without that entry gives empty strings, so nothing from the first read is
        // kept.
        installApk("without.apk", "META-INF/OTHER", "x");
        assertEquals("", Utils.getChannel(app));
        assertEquals("", Utils.getIFDAValue(app));
    }

    private void installApk(String name, String entry, String text) throws Exception {
        File apk = folder.newFile(name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        // Pointing the package's sourceDir at the zip makes Utils read this file as the app's APK.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.sourceDir = apk.getPath();
    }
}
