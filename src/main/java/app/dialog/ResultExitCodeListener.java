/*
 * Quit button of a type 4 result dialog. It forwards the controller, the dialog, button code 0,
 * and the result's action target and code to GameController.handleDialogButton.
 */
package app.dialog;

import android.content.DialogInterface;

import net.api.result.dialog.ResultInfo;

final class ResultExitCodeListener implements DialogInterface.OnClickListener {
   final ResultDialogRunnable resultDialog;
   private final ResultInfo result;

   ResultExitCodeListener(ResultDialogRunnable runnable, ResultInfo result) {
      this.resultDialog = runnable;
      this.result = result;
   }

   public final void onClick(DialogInterface dialog, int which) {
      GameController.handleDialogButton(this.resultDialog.screen, dialog, 0, this.result.getActionTarget(), this.result.getActionCode());
   }
}
