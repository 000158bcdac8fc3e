/*
 * Checks SecurityCheck.getResultMessage on a created Robolectric activity. An unsigned package
 * gets messages[2], and a package given the expected certificate gets null. Turning adb_enabled on
 * then gets messages[0] from the same check.
 */
package app.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.provider.Settings;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityCheckTest {

    /**
     * A new activity for each test, since JUnit makes a new test instance for each method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    /** Gives the package the certificate the check expects, as a signed release build has it. */
    private void sign(SecurityCheck check) throws Exception {
        // certificateHex is private, so it is read by reflection from the instance under test and
        // set as the package's only signature.
        Field hex = SecurityCheck.class.getDeclaredField("certificateHex");
        hex.setAccessible(true);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] { new Signature((String) hex.get(check)) };
    }

    @Test
    public void unsignedPackageGivesTamperMessage() {
        assertArrayEquals(SecurityCheck.messages[2], new SecurityCheck(activity).getResultMessage());
    }

    @Test
    public void signedPackagePassesAndUsbDebuggingIsRefused() throws Exception {
        SecurityCheck check = new SecurityCheck(activity);
        sign(check);
        assertNull(check.getResultMessage());

        Settings.Secure.putInt(activity.getContentResolver(), "adb_enabled", 1);
        assertArrayEquals(SecurityCheck.messages[0], check.getResultMessage());
    }
}
