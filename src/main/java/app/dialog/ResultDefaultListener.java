package app.dialog;

import android.content.DialogInterface;

import net.api.result.dialog.ResultInfo;

/**
 * Quit button for a result type that matches no case. It hands the controller, the dialog, button
 * code 0, and the ResultInfo's action target and code to GameController.handleDialogButton.
 */
final class ResultDefaultListener implements DialogInterface.OnClickListener {
   final ResultDialogRunnable resultDialog;
   private final ResultInfo result;

   ResultDefaultListener(ResultDialogRunnable runnable, ResultInfo result) {
      this.resultDialog = runnable;
      this.result = result;
   }

   public final void onClick(DialogInterface dialog, int which) {
      GameController.handleDialogButton(this.resultDialog.screen, dialog, 0, this.result.getActionTarget(), this.result.getActionCode());
   }
}
