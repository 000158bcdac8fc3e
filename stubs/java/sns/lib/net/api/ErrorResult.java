// Stand-in for the SNS network library, which can't be had here.
package sns.lib.net.api;

/**
 * An error the server answered, with the text to show and whether it is shown in a dialog.
 */
public final class ErrorResult {
   private final String title;
   private final String message;
   private final boolean dialog;

   public ErrorResult(String title, String message, boolean dialog) {
      this.title = title;
      this.message = message;
      this.dialog = dialog;
   }

   public final String getTitle() {
      return this.title;
   }

   public final String getMessage() {
      return this.message;
   }

   public final boolean needsDialog() {
      return this.dialog;
   }
}
