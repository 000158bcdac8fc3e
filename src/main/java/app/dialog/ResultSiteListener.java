/*
 * Sole button of a type 6 result dialog, labelled for the site. It sends button code 2 with the
 * result's action target and code to GameController.handleDialogButton.
 */
package app.dialog;

import android.content.DialogInterface;

import net.api.result.dialog.ResultInfo;

final class ResultSiteListener implements DialogInterface.OnClickListener {
   final ResultDialogRunnable resultDialog;
   private final ResultInfo result;

   ResultSiteListener(ResultDialogRunnable runnable, ResultInfo result) {
      this.resultDialog = runnable;
      this.result = result;
   }

   public final void onClick(DialogInterface dialog, int which) {
      GameController.handleDialogButton(this.resultDialog.screen, dialog, 2, this.result.getActionTarget(), this.result.getActionCode());
   }
}
