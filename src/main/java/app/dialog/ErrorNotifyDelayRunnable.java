package app.dialog;

/**
 * Closes the error notice without reporting the dismissal, disposes the notification, then leaves
 * to the home app in mode 6.
 */
final class ErrorNotifyDelayRunnable implements Runnable {
   final ErrorNotifyClickListener parent;

   ErrorNotifyDelayRunnable(ErrorNotifyClickListener listener) {
      this.parent = listener;
   }

   public final void run() {
      // The dialog may already be gone by the time this delayed task runs.
      if(this.parent.parent.screen.infoDialog != null) {
         this.parent.parent.screen.infoDialog.setReportDismiss(false);
         this.parent.parent.screen.infoDialog.dismiss();
         if(this.parent.parent.screen.notification != null) {
            this.parent.parent.screen.notification.Dispose();
         }

         this.parent.parent.screen.launchHomeApp(6);
      }

   }
}
