package debug.sub;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import debug.Lib.AbstractDebugLayout;
import debug.Lib.CustomListView;
import debug.Lib.DebugUtil;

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
 * There is one flag byte per list item, indexed the same way as the item array, and it is sent to
 * the native side as a whole on every change.
 */
private byte[] mDispatchData = null;

/**
 * The listener stays null until setListener is called; while it is null, changes are still stored
 * and sent.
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
	// Because the size comes from item.length, adding or removing a label also changes the length
	// of the array sent by dispatchData.
	mDispatchData = new byte[ item.length ];
	
	for( int i = 0; i < item.length; i++ )
	{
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
	// The indices here are zero-based list positions; 2 and 4 are "Select Dir" and "Sound Info",
	// not the numbers in the bracketed comments, which start at 1.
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
		// The external listener is called before the data is sent, so at that point it sees the
		// flag already updated but not yet dispatched.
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
	// Only one listener is kept, so each call replaces the one before; passing null turns
	// notification off.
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
}
