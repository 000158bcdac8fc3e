// Stand-in for the SNS network library, which can't be had here.
package sns.lib.net.config;

import com.tellenix.ue0245.BuildConfig;

/**
 * Debug mode follows the app's build switch.
 */
public final class DebugSettings {
   public static boolean getDebugMode() {
      return BuildConfig.DEBUG;
   }
}
