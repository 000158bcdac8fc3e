/*
 * Fills a titled debug list with fixed labels, in array order. When an item is clicked, its text
 * is shown in the selection view and its list position is passed to native code.
 */
package debug.sub;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import debug.Lib.AbstractDebugList;
import debug.Lib.TextListData;

public final class DebugForce extends AbstractDebugList
{
	public DebugForce(Context context)
	{
		super(context);

		this.setTitle("[ アプリ専用 ] 強制役");

        // Array order decides the index sent to native code. The first entry has no number, so the
        // entry labelled n sits at position n+1, for example "5" is sent as 6.
        String []names =
        {
            "なし", " 0: 共通ﾍﾞﾙ", " 1: ｻﾎﾞﾃﾝ", " 2: 弱ﾁﾘ", " 3: 強ﾁﾘ",
            " 4: 特殊役", " 5: ﾁﾘﾘﾌﾟﾚｲ",
            " 6: ﾁｬﾚﾝｼﾞﾀｲﾑ"," 7: ｽｰﾊﾟｰﾁｬﾚﾝｼﾞﾀｲﾑ"," 8: CT上乗せ"," 9: SCT上乗せ.",
            "10: CZ(獣).","11: CZ(魚).","12: CZ(鳥).","13: BB中->7揃い役.","14: ｱｽﾃｶﾎﾞｰﾅｽ.","15: 魂の祭壇."
            , "16: ﾛﾝｸﾞﾌﾘｰｽﾞ."
        };

		// リストビュー
		for( int i = 0; i < names.length; ++i )
		{
			// テキストをリストに追加
			mListView.add( new TextListData( names[i] ) );
		}
	}

	//----------------------------------------------
	// イベント処理（ユーザーがクリックした時の処理）
	//----------------------------------------------
	@Override
	public final synchronized void onItemClick( AdapterView<?> av, View v, int pos, long id )
	{
		// 選択した項目のテキストを表示
		final TextListData d = (TextListData) mListView.getItem( pos );
		mSelectView.setText( d.text );

		// 選択された位置をネイティブ側へ渡す
		dispatchData( pos );
	}

 /**
  * Implemented natively. It receives the raw click position, not the label's number.
  */
 private native void dispatchData( int idx );

}
