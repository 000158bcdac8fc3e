package app.dialog;

/**
 * Passes the active system's auto mode to the menu bar's auto-play check.
 */
final class AutoPlayRunnable implements Runnable {
   final GameController screen;

   AutoPlayRunnable(GameController controller) {
      this.screen = controller;
   }

   public final void run() {
      if(this.screen.menuBarView != null) {
         if(this.screen.remoteSystem != null) {
            this.screen.menuBarView.CheckAutoPlay(this.screen.remoteSystem.getAutoMode());
         } else {
            this.screen.menuBarView.CheckAutoPlay(this.screen.localSystem.getAutoMode());
         }
      }

   }
}
