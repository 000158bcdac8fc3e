/*
 * Debug list screen offering six play-data and evaluation-item actions; a tap shows the row's
 * label and passes its zero-based position to native dispatchData, so the first row, "なし", sends
 * 0.
 */
package debug.sub;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import debug.Lib.AbstractDebugList;
import debug.Lib.TextListData;

public final class DebugMaxChk extends AbstractDebugList {

	@Override
	public final synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mSelectView.setText(((TextListData)mListView.getItem(position)).text);
		dispatchData(position);
	}
	private native void dispatchData(final int command);

	/**
	 * コンストラクタ
	 * @param context
	 */
	public DebugMaxChk(final Context context) {
		super(context);

		setTitle("[ アプリ専用 ] 最大値チェック");

		// The array order fixes the command numbers, so moving an entry changes which native
		// action each label triggers.
		String[] str = {
			"なし",
			"プレイデータリセット",
			"プレイデータ最大値セット",
			"プレイデータ最小値セット",
			"評価項目リセット",
			"評価項目最大値セット"
		};

		for (int i = 0; i < str.length; i++) {
			mListView.add(new TextListData(i + ":" + str[i]));
		}

		mFooterViewGroup.setVisibility(View.GONE);
	}

}
