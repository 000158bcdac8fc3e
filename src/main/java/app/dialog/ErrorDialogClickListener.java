package app.dialog;

import android.content.DialogInterface;

/**
 * Handles the exit button of the data error dialog by deleting the engine's data, wiping stored data, then quitting.
 */
final class ErrorDialogClickListener implements DialogInterface.OnClickListener {
   final ErrorDialogRunnable parent;

   ErrorDialogClickListener(ErrorDialogRunnable runnable) {
      this.parent = runnable;
   }

   public final void onClick(DialogInterface dialog, int which) {
      // A failure while deleting is only logged, so the data clearing below still runs.
      try {
         if(this.parent.screen.remoteSystem != null) {
            // a remote system is left as it is
         } else {
            this.parent.screen.localSystem.deleteData();
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

      // Cached loader data and save files are cleared before the final quit call.
      FileStore.clearAll(this.parent.screen.mContext);
      this.parent.screen.clearSaveFiles();
      dialog.dismiss();
      if(this.parent.screen.remoteSystem != null) {
         // a remote system is left as it is
      } else {
         this.parent.screen.localSystem.quit();
      }

   }
}
