package debug.Lib;

import android.content.Context;
import android.view.View;

/**
 * Contract for list rows: createView builds the view and setupData fills it.
 */
public interface DebugListItem {
    public View createView(Context context);

    public View setupData(View view, LayoutData layoutData);
}
