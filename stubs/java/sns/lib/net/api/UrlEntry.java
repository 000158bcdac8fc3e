// Stand-in for the SNS network library, which can't be had here.
package sns.lib.net.api;

/**
 * One resource of the download: its file name and the address it is fetched from.
 */
public final class UrlEntry {
   public final String name;
   public final String url;

   public UrlEntry(String name, String url) {
      this.name = name;
      this.url = url;
   }
}
