/*
 * Goes through 15 shortcut slots. For each slot it loads the stored ShortcutItem for this app,
 * downloads the icon from its URL, decodes it, and stores the PNG bytes under a per-slot itemicon
 * key. Empty slots are skipped, and a failed slot is only logged. On both the normal and the
 * failure path, the progress dialog is dismissed and onIconSaveFinished is called at the end.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import util.ShortcutItem;

import java.io.InputStream;
import java.net.URL;

final class ShortcutIconLoader implements Runnable {
   final GameController screen;

   ShortcutIconLoader(GameController controller) {
      this.screen = controller;
   }

   public final void run() {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // inPurgeable lets the decoded pixel memory be reclaimed under memory pressure on older
      // Android versions.
      options.inPurgeable = true;
      try {
         for(int i = 0; i < 15; ++i) {
            ShortcutItem item = (ShortcutItem)FileStore.loadObject(this.screen.mContext, "shortcutitem_" + GameController.instance.getAppName() + "_" + i);
            if(item != null) {
               // A slot whose icon fails is skipped; the later slots still get theirs.
               try {
                  InputStream stream = (new URL(item.iconUrl)).openStream();
                  try {
                     Bitmap result = BitmapFactory.decodeStream(stream, null, options);
                     GameController.debugLog("アイコンセーブ 1" + result);
                     byte[] bytes = GameController.bitmapToPng(result);

                     FileStore.saveObject(this.screen.mContext, bytes, "itemicon_" + GameController.instance.getAppName() + "_" + i);
                     GameController.debugLog("アイコンセーブ");
                  } finally {
                     stream.close();
                  }
               } catch (Throwable th) {
                  GameController.debugLog("アイコンセーブ 例外発生！");
                  th.printStackTrace();
               }
            }
         }
         this.screen.dismissProgress();
         this.screen.onIconSaveFinished();
      } catch (Throwable th) {
         this.screen.dismissProgress();
         this.screen.onIconSaveFinished();
         GameController.debugLog("アイコンセーブ 例外発生！");
         th.printStackTrace();
      }

   }
}
