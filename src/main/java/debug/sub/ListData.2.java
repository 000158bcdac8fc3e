package debug.sub;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import debug.Lib.DebugListItem;
import debug.Lib.DebugUtil;
import debug.Lib.LayoutData;

//=============================================================================
// 処理リスト用データ
//=============================================================================
final class ListData
			implements
			DebugListItem,				// デバッグ画面のリストに登録用インターフェース
			OnCheckedChangeListener,	// チェック用リスナ
			OnClickListener				// クリック用リスナ
{
//=============================================================================
// メンバ変数
//=============================================================================
private int				id = 0;
/**
 * The text defaults to empty, and the id defaults to 0, until the builder setters are called.
 */
private CharSequence	text = "";
private boolean			checkFlag = false;
/**
 * This only chooses the background colour in setupData; it does not turn off the checkbox.
 */
private boolean			selectable = false;	// 選択可能かどうか（背景色に反映）

private OnCheckedChangeListener	mListener = null;

//=============================================================================
public ListData(){}

//-----------------------------------------------------------------------------
// ビューの作成
//-----------------------------------------------------------------------------
public View	createView( Context context )
{
	return new ListDataView( context );
}

//-----------------------------------------------------------------------------
// データの設定
//-----------------------------------------------------------------------------
public View	setupData( View convertView, LayoutData layoutData )
{
	// The cast assumes convertView was created by createView in this class; a view of any other
	// type throws ClassCastException.
	ListDataView view = (ListDataView)convertView;
	
	// リスト用ビューデータの設定
	view.setData( this );
	
	// 表示データの更新
	view.setLayoutData( layoutData );
	
	// 背景色
	if( selectable )
	{
		// Selectable items use the normal colour and all others use the "off" colour, so a
		// recycled view always ends up with the colour of its current item.
		view.setBackgroundColor( DebugUtil.ITEM_COLOR_NORMAL );
	}
	else
	{
		view.setBackgroundColor( DebugUtil.ITEM_COLOR_OFF );
	}
	
	return view;
}

public boolean	getCheckFlag(){ return checkFlag; }

public int		getId(){ return id; }

public boolean	getSelectable(){ return selectable; }

public CharSequence	getText(){ return text; }

//=============================================================================
// リスナ通知
//=============================================================================

//-----------------------------------------------------------------------------
// チェックボックスが変更された
//-----------------------------------------------------------------------------
public synchronized void	onCheckedChanged( CompoundButton buttonView, boolean isChecked )
{
	// The flag is stored before the listener is told, so a rebound view shows the latest state
	// even if the listener throws.
	setCheckFlag( isChecked );
	
	if( mListener != null )
	{
		mListener.onCheckedChanged( buttonView, isChecked );
	}
}

//-----------------------------------------------------------------------------
// テキストがクリックされた
//-----------------------------------------------------------------------------
public synchronized void	onClick( View v )
{
}

//=============================================================================
// 設定
//=============================================================================

public ListData	setCheckFlag( boolean flag )
{
	// This only changes the stored value; an existing checkbox picks it up the next time setData
	// rebinds it.
	checkFlag = flag;
	return this;
}

public ListData	setId( int id )
{
	this.id = id;
	return this;
}

//-----------------------------------------------------------------------------
// チェックボックス変更リスナーの設定
//-----------------------------------------------------------------------------
public ListData	setOnCheckedChangeListener
				(
					OnCheckedChangeListener	listener
				)
{
	mListener = listener;
	return this;
}

//-----------------------------------------------------------------------------
// このアイテムが選択可能かどうかの設定
//-----------------------------------------------------------------------------
public void	setSelectable( boolean flag )
{
	selectable = flag;
}

public ListData	setText( CharSequence text )
{
	this.text = text;
	return this;
}
}
