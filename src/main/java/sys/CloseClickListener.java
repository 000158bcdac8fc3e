/*
 * Closes the given dialog on any click of the view it is set on.
 */
package sys;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final GameDialog dialog;
	
	CloseClickListener(GameDialog dialog_) {
		this.dialog = dialog_;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
