/*
 * Version-up button, set as the negative button of a type 5 result dialog. It is the only sender
 * of button code 3, passed with the result's action target and code to
 * GameController.handleDialogButton.
 */
package app.dialog;

import android.content.DialogInterface;

import net.api.result.dialog.ResultInfo;

final class ResultVersionUpListener implements DialogInterface.OnClickListener {
   final ResultDialogRunnable resultDialog;
   private final ResultInfo result;

   ResultVersionUpListener(ResultDialogRunnable runnable, ResultInfo result) {
      this.resultDialog = runnable;
      this.result = result;
   }

   public final void onClick(DialogInterface dialog, int which) {
      GameController.handleDialogButton(this.resultDialog.screen, dialog, 3, this.result.getActionTarget(), this.result.getActionCode());
   }
}
