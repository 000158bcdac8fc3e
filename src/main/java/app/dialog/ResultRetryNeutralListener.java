/*
 * Retry button, set as the neutral button of a type 4 result dialog. It passes code 1 with the
 * result's action target and code to GameController.handleDialogButton.
 */
package app.dialog;

import android.content.DialogInterface;

import net.api.result.dialog.ResultInfo;

final class ResultRetryNeutralListener implements DialogInterface.OnClickListener {
   final ResultDialogRunnable resultDialog;
   private final ResultInfo result;

   ResultRetryNeutralListener(ResultDialogRunnable runnable, ResultInfo result) {
      this.resultDialog = runnable;
      this.result = result;
   }

   public final void onClick(DialogInterface dialog, int which) {
      GameController.handleDialogButton(this.resultDialog.screen, dialog, 1, this.result.getActionTarget(), this.result.getActionCode());
   }
}
