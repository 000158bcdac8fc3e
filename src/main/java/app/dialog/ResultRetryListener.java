/*
 * Retry button, set as the negative button of a type 3 result dialog. It forwards button code 1
 * and the result's action target and code to GameController.handleDialogButton.
 */
package app.dialog;

import android.content.DialogInterface;

import net.api.result.dialog.ResultInfo;

final class ResultRetryListener implements DialogInterface.OnClickListener {
   final ResultDialogRunnable resultDialog;
   private final ResultInfo result;

   ResultRetryListener(ResultDialogRunnable runnable, ResultInfo result) {
      this.resultDialog = runnable;
      this.result = result;
   }

   public final void onClick(DialogInterface dialog, int which) {
      GameController.handleDialogButton(this.resultDialog.screen, dialog, 1, this.result.getActionTarget(), this.result.getActionCode());
   }
}
