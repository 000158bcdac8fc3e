// Stand-in for the SNS network library, which can't be had here.
package sns.lib.net.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Starts the SNS home app, when the package manager knows it.
 */
public final class HomeAppLauncher {
   /** The home app's package. */
   public static String packageName = "sns.lib.net.home";

   public static boolean isInstalled(Context context) {
      try {
         context.getPackageManager().getPackageInfo(packageName, 0);
         return true;
      } catch (PackageManager.NameNotFoundException failure) {
         return false;
      }
   }

   /**
    * The home app's launch intent carrying the mode it opens in, or null when it has none.
    */
   public static Intent createIntent(Context context, int mode) {
      Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
      if(intent != null) {
         intent.putExtra("mode", mode);
      }

      return intent;
   }
}
