/*
 * Shows a non-cancellable alert built from the network manager's current ResultInfo, with title,
 * message and buttons chosen by its type. Every button except the type 7 confirm button passes a
 * button code plus the result's action target and code to GameController.handleDialogButton. run
 * is synchronized on this runnable, so concurrent calls on one instance build their dialogs one at
 * a time.
 */
package app.dialog;

import android.app.AlertDialog;

import net.api.result.dialog.ResultInfo;

final class ResultDialogRunnable implements Runnable {
   final GameController screen;

   ResultDialogRunnable(GameController controller) {
      this.screen = controller;
   }

   public synchronized void run() {
      // The local system pauses the activity only for SDK versions 3, 6 and 8.
      if(this.screen.sdkVersion == 3 || this.screen.sdkVersion == 6 || this.screen.sdkVersion == 8) {
         if(this.screen.remoteSystem != null) {
            // a remote system is left as it is
         } else {
            this.screen.localSystem.pauseActivity();
         }
      }

      // Copied before the dialog shows, so ResultConfirmListener sees the request that led here.
      this.screen.pendingAction = this.screen.pendingRequestId;
      ResultInfo result = this.screen.networkManager.getResultInfo();
      AlertDialog.Builder builder = new AlertDialog.Builder(this.screen.mContext);
      builder.setCancelable(false);
      builder.setTitle(result.getTitle());
      builder.setMessage(result.getMessage());
      // Button codes: quit 0, retry 1, site 2, version up 3, yes 4. Example: type 4 gets quit,
      // retry as the neutral button, and site, passing 0, 1 and 2.
      switch(result.getType()) {
      case 2:
         // Only type 2 confirms the pending item use before offering quit or site.
         this.screen.fixItemUse();
         builder.setPositiveButton("アプリ終了", new ResultExitListener(this, result));
         builder.setNegativeButton("サイトへ", new ResultSiteCancelListener(this, result));
         break;
      case 3:
         builder.setPositiveButton("アプリ終了", new ResultExitRetryListener(this, result));
         builder.setNegativeButton("リトライ", new ResultRetryListener(this, result));
         break;
      case 4:
         builder.setPositiveButton("アプリ終了", new ResultExitCodeListener(this, result));
         builder.setNeutralButton("リトライ", new ResultRetryNeutralListener(this, result));
         builder.setNegativeButton("サイトへ", new ResultSiteNeutralListener(this, result));
         break;
      case 5:
         builder.setPositiveButton("アプリ終了", new ResultExitVersionListener(this, result));
         builder.setNegativeButton("バージョンアップ", new ResultVersionUpListener(this, result));
         break;
      case 6:
         builder.setPositiveButton("サイトへ", new ResultSiteListener(this, result));
         break;
      case 7:
         builder.setPositiveButton("確認", new ResultConfirmListener(this));
         break;
      case 8:
         builder.setPositiveButton("はい", new ResultYesListener(this, result));
         builder.setNegativeButton("サイトへ", new ResultSiteNegListener(this, result));
         break;
      default:
         builder.setPositiveButton("アプリ終了", new ResultDefaultListener(this, result));
      }

      builder.show();
   }
}
