/*
 * Replaces any open progress dialog with a new non-cancellable one showing a network-connecting
 * message, and sets isNetworkChecked while it is up; DismissProgressRunnable clears both again.
 */
package app.dialog;

import android.app.ProgressDialog;

final class ConnectingDialogRunnable implements Runnable {
   final GameController screen;

   ConnectingDialogRunnable(GameController controller) {
      this.screen = controller;
   }

   public final void run() {
      if(this.screen.progressDialog != null) {
         this.screen.progressDialog.dismiss();
         this.screen.isNetworkChecked = false;
      }

      this.screen.progressDialog = new ProgressDialog(this.screen.mContext);
      this.screen.progressDialog.setMessage("ネットワーク接続中");
      // Style 0 is ProgressDialog.STYLE_SPINNER.
      this.screen.progressDialog.setProgressStyle(0);
      this.screen.progressDialog.setCancelable(false);
      this.screen.progressDialog.show();
      this.screen.isNetworkChecked = true;
   }
}
