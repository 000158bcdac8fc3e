/*
 * Lays out a debug list screen below the base header row in this order: a header panel holding a
 * selection label, a list that fills the remaining height, and a footer panel. The list reports
 * item clicks to this object, so subclasses handle taps in onItemClick. Subclasses fill
 * mHeaderViewGroup, mFooterViewGroup and mListView themselves.
 */
package debug.Lib;

import android.content.Context;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AbstractDebugList extends AbstractDebugLayout implements AdapterView.OnItemClickListener {
	protected LinearLayout mHeaderViewGroup = null;
	protected LinearLayout mFooterViewGroup = null;
	protected TextView mSelectView = null;
	protected CustomListView mListView = null;
	
	/**
	 * The header panel must exist before initSelectView adds the label into it, or
	 * mHeaderViewGroup would still be null. The order of these calls also sets the top-to-bottom
	 * order on screen.
	 */
	protected AbstractDebugList(Context context) {
		super(context);

		//ヘッダー初期化
		initHeader();

		//選択表示
		initSelectView();
		
		//リストビュー初期化
		initListView();
		
		//フッター初期化
		initFooter();
	}
	
	/**
	 * Each call returns a new full-width panel sized to its content, with 10 px margins, so the
	 * header and footer get separate instances.
	 */
	private LinearLayout createLinearLayout( ) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
		params.setMargins(10, 10, 10, 10);
		
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundDrawable(DebugUtil.createDrawable());
		linearLayout.setLayoutParams(params);
		linearLayout.setPadding(10, 5, 10, 5);
		
		return (linearLayout);
	}
	
	private void initFooter( ) {
		mFooterViewGroup = createLinearLayout();
		this.addView(mFooterViewGroup);
	}

	private void initHeader( ) {
		mHeaderViewGroup = createLinearLayout();
		this.addView(mHeaderViewGroup);
	}

	private void initListView( ) {
		// A height of 0 with weight 1 lets the list take whatever height the header and footer
		// leave.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 
			LayoutParams.FILL_PARENT, 0, 1.0f );

		mListView = new CustomListView(this.getContext());
		mListView.setBackgroundDrawable(DebugUtil.createDrawable());
		mListView.setScrollingCacheEnabled(false);
		mListView.setPadding(3, 3, 3, 3);
		mListView.setLayoutParams(params);
		mListView.setOnItemClickListener(this);
		mListView.setFastScrollEnabled(true);
		// Rows are 50 px high with 3 px padding on each side, set through CustomListView so the
		// values survive a clear.
		mListView.setItemHeight(50);
		mListView.setItemPadding(3, 3, 3, 3);
		
		this.addView(mListView);
	}

	private void initSelectView( ) {
		mSelectView = new TextView(this.getContext());
		mSelectView.setGravity(Gravity.LEFT);
		mSelectView.setTextColor(0xFF000000);
		mHeaderViewGroup.addView(mSelectView);
	}
	
	/**
	 * Empty hook that subclasses may override to refresh their contents.
	 */
	public void update( ) {
	}
}
