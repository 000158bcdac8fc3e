/*
 * Type 7 confirm button: it dismisses the dialog, clears isDialog, then acts on pendingAction,
 * copied from the request id when the dialog opened. A value of 0 requests game start, 1000 the
 * save URL check, and any other value does nothing.
 */
package app.dialog;

import android.content.DialogInterface;

final class ResultConfirmListener implements DialogInterface.OnClickListener {
   final ResultDialogRunnable resultDialog;

   ResultConfirmListener(ResultDialogRunnable runnable) {
      this.resultDialog = runnable;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.resultDialog.screen.isDialog = false;
      switch(this.resultDialog.screen.pendingAction) {
      case 0:
         this.resultDialog.screen.requestGameStart();
         break;
      case 1000:
         this.resultDialog.screen.requestSaveUrlCheck();
      }

   }
}
