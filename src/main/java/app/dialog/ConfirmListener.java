package app.dialog;

import android.content.DialogInterface;

/**
 * Confirm handler: only the local system path does anything, quitting the app; the remote branch
 * has no effect.
 */
final class ConfirmListener implements DialogInterface.OnClickListener {
   final GameController screen;

   ConfirmListener(GameController controller) {
      this.screen = controller;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      if(this.screen.remoteSystem != null) {
         // a remote system is left as it is
      } else {
         this.screen.localSystem.quit();
      }

   }
}
