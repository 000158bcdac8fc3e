/*
 * Calls StartMarkey on the menu bar when one exists; with no menu bar, nothing happens.
 */
package app.dialog;

final class StartMarkeyRunnable implements Runnable {
   final GameController screen;

   StartMarkeyRunnable(GameController controller) {
      this.screen = controller;
   }

   public final void run() {
      if(this.screen.menuBarView != null) {
         this.screen.menuBarView.StartMarkey();
      }

   }
}
