package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key on the settlement result dialog acts as its OK button.
 */
final class ResultDialogKeyListener implements DialogInterface.OnKeyListener {
	final ResultDialogTask parent;

	ResultDialogKeyListener(ResultDialogTask task) {
		parent = task;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Acting only on ACTION_UP runs OK once per press. The down event is still consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			new ResultDialogOkListener(parent).ClickEvent(null);
		}
		// Every back event is consumed, so back never cancels this dialog on its own.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
