package app.dialog;

import sys.BasicDataProvider;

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
         BasicDataProvider remote = this.screen.remoteSystem;
      } else {
         this.screen.localSystem.settingButtonClick();
      }

   }
}
