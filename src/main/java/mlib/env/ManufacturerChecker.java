/*
 * Reads Build.MANUFACTURER once, at construction. genuineBuild is true for any value other than
 * exactly "unknown", compared case-sensitively.
 */
package mlib.env;

import android.content.Context;
import android.os.Build;

public final class ManufacturerChecker {

  private Context mContext = null;
  private boolean genuineBuild = false;
  
  public ManufacturerChecker(Context context) 
  {
    mContext = context;

    genuineBuild = false;

    String manufacturer = Build.MANUFACTURER;

    if (!manufacturer.equals("unknown"))
        genuineBuild = true;
  }

  public final synchronized boolean getGenuineBuild()
  {
    return genuineBuild;
  }
}
