/*
 * Sets a dialog's message on the handler's thread and, on API 11 and up, switches the text view to
 * a software layer.
 */
package sys;

import android.view.View;

final class SetMessageTask implements Runnable {
    final GameDialog dialog;
    private final String message;

    SetMessageTask(GameDialog dialog_, String string) {
        dialog = dialog_;
        message = string;
    }

    @Override
    public final void run() {
        dialog.mText.setText(message);
        
        if (android.os.Build.VERSION.SDK_INT >= 11) {
        	dialog.mText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
