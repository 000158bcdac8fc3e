/*
 * Shows one text row per draw entry reported by the draw manager, giving its layer, image id,
 * alpha and whether it is drawn. Rows are rebuilt only when update is called, taps do nothing, and
 * the footer is hidden.
 */
package debug.sub;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import debug.DebugRoot;
import debug.Lib.AbstractDebugList;
import debug.Lib.TextListData;
import mlib.draw.DebugEntry;

//-----------------------------------------------------------------------------
// 描画リスト一覧
//-----------------------------------------------------------------------------
public final class DrawLayerList extends AbstractDebugList
{
//=======================================================================
// 実装メンバ関数
//=======================================================================
public DrawLayerList( Context context )
{
	super( context );

	// title名
	setTitle("[ アプリ専用 ] 描画リスト一覧");
	mFooterViewGroup.setVisibility( View.GONE );
}

//-----------------------------------------------------------------------------
// アイテムがクリックされた
//-----------------------------------------------------------------------------
public synchronized void	onItemClick( AdapterView parent, View view, int position, long id )
{
	// 今は何もしない
}

//-----------------------------------------------------------------------------
// 処理更新
//-----------------------------------------------------------------------------
public void	update()
{
	// 描画リストの取得
	DebugEntry[] uifsEntry =
		DebugRoot.getActivity().getSysMng().drawMng.getDebugEntries();

	// Clearing first keeps repeated update calls from stacking duplicate rows. An entry with layer
	// 2, image 15, alpha 128 and drawing enabled reads "LAYER:2 IMG_ID:15 α値:128 表示中".
	mListView.clear();
	
	for( int i = 0; i < uifsEntry.length; i++ )
	{
		StringBuffer text = new StringBuffer();
		
		text.append( "LAYER:" ).append( uifsEntry[i].layer );
		text.append( " IMG_ID:" ).append( uifsEntry[i].imageId );
		text.append( " α値:" ).append( uifsEntry[i].alpha );
		text.append( uifsEntry[i].drawEnabled ? " 表示中" : " 非表示" );
		
		mListView.add( new TextListData( text.toString() ) );
	}
	
	// Forces the list to redraw with the rebuilt rows.
	mListView.invalidateViews();
}
}
