/*
 * Closes the shared progress dialog, if any, and clears isNetworkChecked; the dialog field itself
 * stays set.
 */
package app.dialog;

final class DismissProgressRunnable implements Runnable {
   final GameController screen;

   DismissProgressRunnable(GameController controller) {
      this.screen = controller;
   }

   public final void run() {
      if(this.screen.progressDialog != null) {
         this.screen.progressDialog.dismiss();
         this.screen.isNetworkChecked = false;
      }

   }
}
