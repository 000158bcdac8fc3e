/*
 * Passes the item slots and the offline flag to the menu bar's used-item check, then clears the
 * flag. Nothing happens without a menu bar.
 */
package app.dialog;

final class UsedItemCheckRunnable implements Runnable {
   final GameController screen;

   UsedItemCheckRunnable(GameController controller) {
      this.screen = controller;
   }

   public final void run() {
      if(this.screen.menuBarView != null) {
         this.screen.menuBarView.CheckUsedItem(this.screen.itemSlots, this.screen.isOfflineMode);
         this.screen.isOfflineMode = false;
      }

   }
}
