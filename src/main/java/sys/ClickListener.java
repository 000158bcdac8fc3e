/*
 * Callback ImageButton2 calls with the clicked view once an enabled click is accepted.
 */
package sys;

import android.view.View;

public interface ClickListener {
	public abstract void ClickEvent(View view);
}
