package app.dialog;

/**
 * Passes the setting button to the local system; with a remote system present this does nothing.
 */
final class ResetRunnable implements Runnable {
   final GameController screen;

   ResetRunnable(GameController controller) {
      this.screen = controller;
   }

   public final void run() {
      if(this.screen.remoteSystem != null) {
         // a remote system is left as it is
      } else {
         this.screen.localSystem.settingButtonClick();
      }

   }
}
