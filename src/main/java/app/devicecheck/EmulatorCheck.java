/*
 * Treats the device as real unless the build's manufacturer string equals "unknown", deciding once
 * at construction.
 */
package app.devicecheck;

import android.os.Build;

public final class EmulatorCheck {
    private boolean realDevice = false;

    public EmulatorCheck() {

        if (Build.MANUFACTURER.equals("unknown")) {
            realDevice = false;
        } else {
            realDevice = true;
        }
    }

    public final synchronized boolean getRealDevice() {
        return realDevice;
    }
}
