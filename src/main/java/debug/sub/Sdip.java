/*
 * Presents a fixed list of forty named debug switches, each a row with a checkbox, and keeps their
 * states in a byte array with one 0 or 1 per row. Rows are ListData items that CustomListView
 * draws through ListDataView. A checkbox change goes from the view to its ListData, which records
 * it and forwards it to Sdip. Sdip maps the checkbox id back to the row index, updates the byte,
 * tells an optional CheckedChangeListener and then sends the whole array through native
 * dispatchData. All switches start off, and the selectable flag changes only a row's background
 * colour.
 */
package debug.sub;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import debug.Lib.AbstractDebugLayout;
import debug.Lib.CustomListView;
import debug.Lib.DebugListItem;
import debug.Lib.DebugUtil;
import debug.Lib.LayoutData;

//-----------------------------------------------------------------------------
// SDip処理
//-----------------------------------------------------------------------------
public final class	Sdip
					extends
					AbstractDebugLayout
					implements
					OnCheckedChangeListener
{
//=============================================================================
// メンバ変数
//=============================================================================
private CustomListView	mListView = null;

/**
 * One byte per item, in the same order as the item array. It is sized in the constructor and sent
 * whole on every change.
 */
private byte[] mDispatchData = null;

/**
 * Optional. Null means no outside callback, and setListener replaces any earlier one.
 */
private CheckedChangeListener	mCheckedChangeListener = null;

//=============================================================================
public Sdip( Context context )
{
	super( context );
	
	setTitle("[ 実機移植 ] SDip");
	
	// 処理リストの生成
	mListView = new CustomListView( context );
	{
		mListView.setBackgroundDrawable( DebugUtil.createDrawable() );
		mListView.setScrollingCacheEnabled( false );
		mListView.setPadding( 3, 3, 3, 3 );
		mListView.setItemHeight( 50 );
		mListView.setItemPadding( 3, 3, 3, 3 );
	}
	addView( mListView );


	// The array index is the row id. The row shows it, as in "0: Debug Disp", mDispatchData uses
	// it, and listeners receive it, so inserting or reordering entries shifts every later switch.
	String[]	item = new String[]
	{
		"Debug Disp",						// [   1 ]
		"Disp RxCmd Log",					// [   2 ]
		"Select Dir",						// [   3 ]
		"Sound Test Mode (Next Boot)",	// [   4 ]
		"Sound Info",			   		// [   5 ]
		"Disp Performance Meter",			// [   6 ]
		"Debug Disp (only IDLE)",			// [   7 ]
		"Guide Menu OFF",				// [   8 ]
		"TestMode",				// [   9 ]
		"LED Log",  	// [  10 ]
		"Disp RxCmd Nama",					// [  11 ]
		"Yakumono Log",						// [  12 ]
		"No Demo (Capture Mode)",			// [  13 ]
		"Capture Mode",						// [  14 ]
		"Picture Stop",						// [  15 ]
		"Anm Info",					// [  16 ]
		"Disp Main Info",						// [  17 ]
		"Disp Game Info",						// [  18 ]
		"Thermo Log",						// [  19 ]
		"Disp ANMOBJ Info",			   		// [  20 ]
		"Exception Log",			   		// [  21 ]
		"Volume Setting",				// [  22 ]
		"RAM Error Test",				// [  23 ]
		"Disp Error List",			// [  24 ]
		"Fuka Test",	   	// [  25 ]
		"Randam Lot",						// [  26 ]
		"Lot Log",				// [  27 ]
		"Disp Performance Graph",			// [  28 ]
		"Select Dir (BET)",	// [  29 ]
		"ReelWindowTrue",			// [  30 ]
		"FrameSkip Mode",	// [  31 ]
		"NaviFreeMode",	// [  32 ]
		"Ram Clear(Next Boot)",	// [  33 ]
		"No Use",	// [  34 ]
		"Disp QR Info",	// [  35 ]
		"No Use",	// [  36 ]
		"No Use",	// [  37 ]
		"CartridgeCheck Stop",	// [  38 ]
		"GTB Info",	// [  39 ]
		"DBG GmInfo PosMv",	// [  40 ]
	};
	mDispatchData = new byte[ item.length ];
	
	for( int i = 0; i < item.length; i++ )
	{
		// Each row reports its checkbox changes back to this Sdip. The id set here is what
		// ListDataView.setData encodes into the checkbox view id.
		mListView.add
		(
			new ListData()
				.setText			( item[i] )
				.setId				( i )
				.setOnCheckedChangeListener( this )
		);
		
		// とりあえずフラグは全てオフに
		mDispatchData[i] = 0;
	}
	
	// これらの項目だけ選択可能として表示する
	final int[] SELECTABLE = { 2, 4 };
	// Indexes 2 and 4 are "Select Dir" and "Sound Info". Being selectable only gives a row the
	// normal background in setupData, and the checkboxes of other rows still toggle.
	for( int i = 0; i < SELECTABLE.length; i++ )
	{
		((ListData)mListView.getItem( SELECTABLE[i] ) ).setSelectable(true);
	}
}

//-----------------------------------------------------------------------------
// チェック通知
//-----------------------------------------------------------------------------
@Override
public synchronized void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
{
	// チェックボックスのＩＤから項目番号を求める
	int id = buttonView.getId() - 1879023616;
	
	// 送信データの更新
	mDispatchData[id] = (byte)( isChecked ? 1 : 0 );
	
	// コールバックを呼ぶ
	if( mCheckedChangeListener != null )
	{
		// The index above comes from subtracting the same offset that ListDataView.setData adds to
		// the checkbox id, so row 5 maps back to mDispatchData[5]; the two offsets must stay
		// equal. The byte is updated first, so the listener sees the new state, and the listener
		// runs before the array is sent.
		mCheckedChangeListener.onCheckedChanged( id, isChecked );
	}
	
	// データの送信
	dispatchData( mDispatchData );
}

//-----------------------------------------------------------------------------
// チェック通知用リスナーの設定
//-----------------------------------------------------------------------------
public Sdip setListener( CheckedChangeListener listener )
{
	// Replaces any earlier listener, and null stops callbacks. Returns this so the call can be
	// chained after the constructor.
	mCheckedChangeListener = listener;
	return this;
}

//=============================================================================
// ＩＯ
//=============================================================================

//-----------------------------------------------------------------------------
// 送信
//-----------------------------------------------------------------------------
private native void dispatchData( byte[] data );

//=============================================================================
// 処理リスト用データ
//=============================================================================
static final class ListData
			implements
			DebugListItem,				// デバッグ画面のリストに登録用インターフェース
			OnCheckedChangeListener,	// チェック用リスナ
			OnClickListener				// クリック用リスナ
{
//=============================================================================
// メンバ変数
//=============================================================================
private int				id = 0;
private CharSequence	text = "";
/**
 * Mirrors the checkbox so a recycled row view can be restored to this item's state.
 */
private boolean			checkFlag = false;
private boolean			selectable = false;	// 選択可能かどうか（背景色に反映）

/**
 * Receives every checkbox change after checkFlag is updated. Sdip registers itself here.
 */
private OnCheckedChangeListener	mListener = null;

//=============================================================================
public ListData(){}

//-----------------------------------------------------------------------------
// ビューの作成
//-----------------------------------------------------------------------------
public View	createView( Context context )
{
	// setupData casts the view it is given back to ListDataView, so only views made here may be
	// passed to it.
	return new ListDataView( context );
}

//-----------------------------------------------------------------------------
// データの設定
//-----------------------------------------------------------------------------
public View	setupData( View convertView, LayoutData layoutData )
{
	ListDataView view = (ListDataView)convertView;
	
	// リスト用ビューデータの設定
	view.setData( this );
	
	// 表示データの更新
	view.setLayoutData( layoutData );
	
	// 背景色
	if( selectable )
	{
		// Selectable rows get the normal colour and all others the off colour. The flag has no
		// other effect in this class.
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
	// Stored before forwarding, so the flag already matches the checkbox when Sdip reacts.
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

//-----------------------------------------------------------------------------
// 処理リストのビューデータ
//-----------------------------------------------------------------------------
static final class ListDataView extends LinearLayout
{
//=============================================================================
// メンバ変数
//=============================================================================
private TextView	mText = createTextView( 2 );
private CheckBox	mCheckBox;

//=============================================================================
public ListDataView( Context context )
{
	// mText is built by its field initialiser right after this super call, which is why
	// getContext() already works inside createTextView.
	super( context );
	
	// テキスト用ビューの追加
	mText.setClickable( true );
	addView( mText );
	
	// チェックボックス用ビューの追加
	mCheckBox = new CheckBox( context );
	// Added with default parameters, so it wraps its content and the weighted text fills the rest
	// of the row.
	addView( mCheckBox );
}

//-----------------------------------------------------------------------------
// リスト用のデータの設定
//-----------------------------------------------------------------------------
public void	setData( ListData data )
{
	// テキストの設定
	mText.setText( String.valueOf(data.getId()) + ": " + data.getText() );
	// Text clicks go to the bound ListData's onClick.
	mText.setOnClickListener( data );
	
	// チェックボックスの設定
	mCheckBox.setOnCheckedChangeListener( null );
	// The listener is detached before setChecked so that restoring a recycled view's state fires
	// no onCheckedChanged. Otherwise the item that last owned this view would record the value,
	// and Sdip would write it under the old id and send the array again.
	mCheckBox.setChecked( data.getCheckFlag() );
	// Attached after setChecked, so only later changes reach this item.
	mCheckBox.setOnCheckedChangeListener( data );
	
	// チェックボックスのＩＤを設定
	mCheckBox.setId(data.getId() + 1879023616);
}

//-----------------------------------------------------------------------------
// レイアウトデータの設定
//-----------------------------------------------------------------------------
public void	setLayoutData( LayoutData layoutData )
{
	// パディング定義
	setPadding
	(
		layoutData.padding.left,
		layoutData.padding.top,
		layoutData.padding.right,
		layoutData.padding.bottom
	);

	// テキスト用ビューの設定
	mText.setHeight( layoutData.size.y );
}

//=============================================================================
// 内部関数
//=============================================================================

//-----------------------------------------------------------------------------
// テキストビュー作成
//-----------------------------------------------------------------------------
private TextView createTextView( int weight )
{
	// パラメータの設定
	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams
	(
		0,
		LinearLayout.LayoutParams.WRAP_CONTENT,
		weight
	);
	
	// テキストビューの作成
	TextView view = new TextView( getContext() );
	{
		view.setTextColor( Color.BLACK );
		// Width 0 with a weight lets the parent share out the width. The checkbox carries no
		// weight, so the text takes all the width the checkbox leaves.
		view.setLayoutParams( param );
		view.setGravity( Gravity.CENTER_VERTICAL );
	}
	return view;
}
}
}
