package app.dialog;

/**
 * Advances the panel animation by one step if the panel exists.
 */
final class DataPanelRunnable implements Runnable {
   final GameController screen;

   DataPanelRunnable(GameController controller) {
      this.screen = controller;
   }

   public final void run() {
      if(this.screen.panelLayout != null) {
         this.screen.panelLayout.animate();
      }

   }
}
