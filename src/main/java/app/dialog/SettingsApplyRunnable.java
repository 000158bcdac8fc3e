/*
 * Applies the controller's isEnable flag to the menu and to touch input, and its isEventReady flag
 * to item icon clicks.
 */
package app.dialog;

final class SettingsApplyRunnable implements Runnable {
   final GameController screen;

   SettingsApplyRunnable(GameController controller) {
      this.screen = controller;
   }

   public final void run() {
      this.screen.MenuEnable(this.screen.isEnable);
      this.screen.ItemIconClickEnable(this.screen.isEventReady);
      this.screen.isTouchEnabled = this.screen.isEnable;
   }
}
