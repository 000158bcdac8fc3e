// Stand-in for the SNS network library, which can't be had here.
package sns.lib.net.config;

import com.tellenix.ue0245.BuildConfig;

/**
 * Debug mode follows the app's build switch; a test may set it as a debug build has it.
 */
public final class DebugSettings {
   public static boolean debugMode = BuildConfig.DEBUG;

   public static boolean getDebugMode() {
      return debugMode;
   }
}
