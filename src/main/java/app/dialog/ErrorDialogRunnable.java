package app.dialog;

import android.app.AlertDialog;

/**
 * Shows a non-cancelable data error dialog; its only button leads to app exit through
 * ErrorDialogClickListener.
 */
final class ErrorDialogRunnable implements Runnable {
   final GameController screen;

   ErrorDialogRunnable(GameController controller) {
      this.screen = controller;
   }

   public final void run() {
      if(this.screen.remoteSystem != null) {
         // a remote system is left as it is
      } else {
         // The local system pauses the activity before the dialog appears, so this happens before the user
         // can respond.
         this.screen.localSystem.pauseActivity();
      }

      AlertDialog.Builder builder = new AlertDialog.Builder(this.screen.mContext);
      builder.setTitle("データエラー");
      builder.setMessage("不正なセーブデータが読み込まれました。(プレイデータは保存されません)");
      builder.setCancelable(false);
      builder.setPositiveButton("アプリ終了", new ErrorDialogClickListener(this));
      builder.show();
   }
}
