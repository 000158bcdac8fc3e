/*
 * Runs when a GameDialog closes: it clears the dialog's open flag and, unless reporting is off,
 * hands control back to GameController and resumes the game.
 */
package sys;

import android.content.DialogInterface;
import app.dialog.GameController;

final class DismissListener implements DialogInterface.OnDismissListener {
    final GameDialog dialog;

    DismissListener(GameDialog dialog_) {
        this.dialog = dialog_;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        dialog.isOpen = false;

        // With reporting off, the game stays paused after this dismiss.
        if (dialog.mReportDismiss) {
            if (dialog.mMode != 1) {
                GameController.instance.enableInput();
            } else {
                GameController.instance.handleInterruptClose();
                GameController.instance.isKeepEnabled = false;
            }
            GameController.instance.resumeGame();
        }
    }
}
