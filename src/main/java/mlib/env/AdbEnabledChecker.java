/*
 * Reads the ADB setting once, at construction, and exposes whether it is off.
 */
package mlib.env;

import android.content.Context;
import android.provider.Settings;

public final class AdbEnabledChecker {

  private Context mContext = null;
  private boolean adbDisabled = false;

  public AdbEnabledChecker(Context context)
  {
    mContext = context;

    int enabled = 0;
    try {
      // If the setting is missing, enabled stays 0 and ADB counts as disabled.
      enabled = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.ADB_ENABLED);
    } catch (Settings.SettingNotFoundException e) { }

    if (enabled == 0)
        adbDisabled = true;
    else adbDisabled = false;
  }

  public final synchronized boolean getAdbDisabled()
  {
    return adbDisabled;
  }
}
