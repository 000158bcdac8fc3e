package app.dialog;

import sys.GameDialog;

/**
 * Shows an error notice with the offending setting value, reusing the info dialog when one
 * exists.
 */
final class ErrorNotifyRunnable implements Runnable {
   final GameController screen;

   ErrorNotifyRunnable(GameController controller) {
      this.screen = controller;
   }

   public final void run() {
      if(this.screen.infoDialog == null) {
         this.screen.infoDialog = new GameDialog(this.screen.mContext, 0);
      } else {
         // An existing dialog is rebuilt instead of being recreated.
         this.screen.infoDialog.rebuildLayout();
      }

      // The setting is read from the remote system when present, otherwise from the local one.
      if(this.screen.remoteSystem != null) {
         this.screen.infoDialog.setMessage("設定値異常検出：「" + this.screen.remoteSystem.getSetNum() + "」");
      } else {
         this.screen.infoDialog.setMessage("設定値異常検出：「" + this.screen.localSystem.getSetNum() + "」");
      }

      this.screen.infoDialog.setPrimaryButton(3, new ErrorNotifyClickListener(this));
      this.screen.infoDialog.addPrimaryButtonView(this.screen.createLayoutParams(232, 68, 184, 150, 0, true));
      this.screen.infoDialog.show2();
   }
}
