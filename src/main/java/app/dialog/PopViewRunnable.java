package app.dialog;

/**
 * Opens the pop view when one exists, then posts refreshTask to the handler so it runs afterwards.
 */
final class PopViewRunnable implements Runnable {
   final GameController screen;

   PopViewRunnable(GameController controller) {
      this.screen = controller;
   }

   public final void run() {
      if(this.screen.popView != null) {
         this.screen.popView.OpenPopView();
         this.screen.mHandler.post(this.screen.refreshTask);
      }

   }
}
