/*
 * Runs after a network request succeeds and picks the follow-up step from screen.pendingRequestId,
 * which must still name the request that just finished. Several cases start the next step of a
 * chain. For example, 15000 stores the URL entries before the save check, and 3002 applies
 * reserved items before asking to decide them. Ids with no case do nothing beyond the debug log.
 */
package app.dialog;

final class NetworkResultRunnable implements Runnable {
   final GameController screen;

   NetworkResultRunnable(GameController controller) {
      this.screen = controller;
   }

   public final void run() {
      GameController.debugLog("通信成功 net_work_id:" + this.screen.pendingRequestId);
      switch(this.screen.pendingRequestId) {
      case 1000:
         this.screen.requestSaveUrlCheck();
         break;
      case 2000:
         this.screen.startSettingCheck();
         break;
      case 3001:
         // A started game takes one of three paths, chosen by isLoading first and then by
         // isUpdating.
         if(this.screen.getGameStarted()) {
            if(this.screen.isLoading) {
               this.screen.loadItemIcons();
               GameController.debugLog("IsGetItemListWaitFlg:通信成功");
            } else if(this.screen.isUpdating) {
               this.screen.AllUpdateShortCutIcon();
               // With none of the item at itemPosY left, only view mode 0 pauses the game and
               // opens the ranking view; other modes do nothing here.
               if(this.screen.menuBarView.getItemNum(this.screen.itemPosY) <= 0) {
                  if(this.screen.viewMode == 0) {
                     this.screen.pauseGame();
                     this.screen.setViewMode(4);
                     this.screen.openRankingView();
                  }
               } else {
                  this.screen.itemPosX = 1;
                  this.screen.openShopView();
               }
            } else {
               this.screen.openItemWithPos();
               this.screen.AllUpdateShortCutIcon();
            }
         } else {
            this.screen.OpenItemView();
         }

         // Both the update flag and the progress dialog are reset on every 3001 path, including
         // the not-started one.
         this.screen.isUpdating = false;
         this.screen.dismissProgress();
         break;
      case 3002:
         GameController.debugLog("checkItem アイテム消費予約通信 完了");
         this.screen.applyReservedItems();
         this.screen.requestDecideItem();
         break;
      case 3003:
         GameController.debugLog("checkItem アイテム消費確定通信 完了");
         this.screen.menuBarView.ShortCutItemUsedFix();
         this.screen.fixItemUse();
         // Consumption confirmed: an open item view is marked used and closed. Without one,
         // offline mode and sending are cleared, and a paused running game resumes with input and
         // panels restored.
         if(this.screen.itemView != null) {
            this.screen.itemView.isUsed = true;
            this.screen.itemView.CloseItemView();
         } else {
            this.screen.isOfflineMode = false;
            this.screen.resetDataPanel();
            this.screen.isItemSending = false;
            if(this.screen.getGameStarted() && this.screen.isGamePaused) {
               this.screen.isGamePaused = false;
               this.screen.enableInput();
               this.screen.UpdateDataPanel();
               this.screen.resumeGame();
               this.screen.menuBarView.setItemData();
            }
         }
         break;
      case 6000:
         this.screen.processSaveResult();
         break;
      case 6001:
         if(this.screen.remoteSystem != null) {
            // a remote system is left as it is
         } else {
            this.screen.localSystem.gameResume();
         }
         break;
      case 6002:
         if(this.screen.remoteSystem != null) {
            // a remote system is left as it is
         } else {
            this.screen.localSystem.gameResume();
         }
         break;
      case 15000:
         this.screen.urlEntries = this.screen.networkManager.getUrlEntries();
         this.screen.requestSaveCheck();
      }

   }
}
