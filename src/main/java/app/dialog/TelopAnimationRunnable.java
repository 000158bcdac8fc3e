package app.dialog;

/**
 * Advances the telop banner's animation by one step if the telop exists.
 */
final class TelopAnimationRunnable implements Runnable {
   final GameController screen;

   TelopAnimationRunnable(GameController controller) {
      this.screen = controller;
   }

   public final void run() {
      // Steps can arrive while telop is null; they are skipped then.
      if(this.screen.telop != null) {
         this.screen.telop.animate();
      }

   }
}
