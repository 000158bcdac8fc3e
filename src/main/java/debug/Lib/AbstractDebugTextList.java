/*
 * Builds a text-list screen under the base header row, stacking a header panel with a selection
 * label, a list that stretches to fill the free height, and a footer panel. Item clicks on the
 * list are routed to this object's onItemClick, which subclasses supply. Subclasses put their own
 * views and items into the protected groups and the list.
 */
package debug.Lib;

import android.content.Context;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * テキストリストを表示するためのレイアウトです
 */
public abstract class AbstractDebugTextList extends AbstractDebugLayout implements AdapterView.OnItemClickListener {
	protected LinearLayout mHeaderViewGroup = null;
	protected LinearLayout mFooterViewGroup = null;
	protected TextView mSelectView = null;
	protected CustomListView mListView = null;
	
	/**
	 * initHeader has to run before initSelectView, because the label is added into
	 * mHeaderViewGroup. The call order also fixes the vertical order of the children.
	 */
	protected AbstractDebugTextList(Context context) {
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
	 * Returns a fresh vertical panel that spans the full width and is sized to its content, with
	 * 10 px margins and 10/5 px padding.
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

	/**
	 * Zero height plus weight 1.0 makes the list absorb the space left between the header and
	 * footer panels.
	 */
	private void initListView( ) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 
			LayoutParams.FILL_PARENT, 0, 1.0f );

		mListView = new CustomListView(this.getContext());
		mListView.setBackgroundDrawable(DebugUtil.createDrawable());
		mListView.setScrollingCacheEnabled(false);
		mListView.setPadding(3, 3, 3, 3);
		mListView.setLayoutParams(params);
		mListView.setOnItemClickListener(this);
		mListView.setFastScrollEnabled(true);
		// The height and padding go through CustomListView, which keeps them, so they still apply
		// after the list is cleared.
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
}
