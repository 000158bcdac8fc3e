/*
 * Clicking the error notice's button waits one second on the controller's handler, then runs
 * ErrorNotifyDelayRunnable to close the notice.
 */
package app.dialog;

import android.view.View;

import sys.ClickListener;

final class ErrorNotifyClickListener implements ClickListener {
   final ErrorNotifyRunnable parent;

   ErrorNotifyClickListener(ErrorNotifyRunnable runnable) {
      this.parent = runnable;
   }

   public final void ClickEvent(View v) {
      this.parent.screen.mHandler.postDelayed(new ErrorNotifyDelayRunnable(this), 1000L);
   }
}
