/*
 * Dialog button handler that dismisses the dialog, opens the network manager's site URL through a
 * VIEW intent, and then finishes the current activity.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlListener implements DialogInterface.OnClickListener {
   final GameController screen;

   OpenUrlListener(GameController controller) {
      this.screen = controller;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      Uri uri = Uri.parse(this.screen.networkManager.getSiteUrl());
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      this.screen.mContext.startActivity(intent);
      this.screen.mContext.finish();
   }
}
