// Stand-in for the SNS network library, which can't be had here.
package sns.lib.net.config;

/**
 * The game's connection settings, filled in by the listener's setupConnectionConfig.
 */
public final class ConnectionConfig {
   public static int gameId = 0;
   public static String appName = "";
   public static String appCode = "";
   public static String displayName = "";
}
