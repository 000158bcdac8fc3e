/*
 * Site button, set as the negative button of a type 2 result dialog. It sends button code 2 and
 * the result's action target and code to GameController.handleDialogButton.
 */
package app.dialog;

import android.content.DialogInterface;

import net.api.result.dialog.ResultInfo;

final class ResultSiteCancelListener implements DialogInterface.OnClickListener {
   final ResultDialogRunnable resultDialog;
   private final ResultInfo result;

   ResultSiteCancelListener(ResultDialogRunnable runnable, ResultInfo result) {
      this.resultDialog = runnable;
      this.result = result;
   }

   public final void onClick(DialogInterface dialog, int which) {
      GameController.handleDialogButton(this.resultDialog.screen, dialog, 2, this.result.getActionTarget(), this.result.getActionCode());
   }
}
