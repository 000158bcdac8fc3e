/*
 * Dialog button handler that dismisses the dialog and then finishes the controller's activity,
 * with no quit call on either game system.
 */
package app.dialog;

import android.content.DialogInterface;

final class FinishListener implements DialogInterface.OnClickListener {
   final GameController screen;

   FinishListener(GameController controller) {
      this.screen = controller;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.screen.mContext.finish();
   }
}
