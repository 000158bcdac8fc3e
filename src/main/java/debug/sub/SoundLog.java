/*
 * Shows a paged sound log. The header carries page arrows around the page number, a "Channel /
 * Group" label and a two-choice spinner, and the list shows 64 rows. Each page is pulled by native
 * getData into mData, which holds 64 records of five ints. The list is rebuilt with one
 * SoundLogListData per record at offset i*5. The arrow buttons step the page, fetch it and rebuild
 * the list, while tapping a row only refetches the current page into mData.
 */
package debug.sub;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import debug.Lib.AbstractDebugList;
import debug.Lib.CustomSpinner;
import debug.Lib.TextListData;

//-----------------------------------------------------------------------------
// サウンドログ
//-----------------------------------------------------------------------------
public final class SoundLog
				   extends
				   AbstractDebugList
				   implements
				   		OnClickListener
{
//=============================================================================
// 外部IO
//=============================================================================
	
//-----------------------------------------------------------------------------
// データの取得
//-----------------------------------------------------------------------------
private native void	getData( int[] data, int page );

//=============================================================================
// 内部クラス
//=============================================================================

//-----------------------------------------------------------------------------
//  スピナーリスナー定義
//-----------------------------------------------------------------------------
final class SpinnerListener implements AdapterView.OnItemSelectedListener{
	
	final SoundLog	owner;
	SpinnerListener(SoundLog owner){
		this.owner = owner;
	}
	
	public void	onItemSelected( AdapterView parent, View view, int position, long id ){
	}
	
	public void	onNothingSelected( AdapterView parent ){
	}
}


//=============================================================================
// メンバ変数
//=============================================================================

private Button   mDownPage	= null;
private Button   mUpPage	= null;
private TextView mPageText	= null;
/**
 * Current page, kept in 0..63 by onClick. It starts at 0 and is shown in mPageText.
 */
private int mPage	= 0;

// 64件 × 1件あたり5要素のログデータ
private int[] mData = new int[64 * 5];

//=============================================================================
// 実装メンバ関数
//=============================================================================
//-----------------------------------------------------------------------------
// 処理更新
//-----------------------------------------------------------------------------
public void update()
{
	mListView.clear();
	
	// Builds rows from whatever mData holds, without fetching. Before any fetch all values are 0,
	// so every row reads like "5: --   ".
	for( int i = 0; i < 64; i++ )
	{
		mListView.add
		(
			new SoundLogListData( mData, i * 5 )
		);
	}
	
	mListView.invalidateViews();
}

public SoundLog( Context context )
{
	super( context );
	
	// title名
	setTitle("[ 実機移植 ] サウンドログ");
	
	// データページ操作ボタンの追加
	initPage();
	
	// ラベルの設定
	{
		TextView view = new TextView(context);
		{
			view.setGravity	 (Gravity.CENTER);
			view.setTextColor(Color.BLACK);
			view.setTypeface(Typeface.create(Typeface.SANS_SERIF, 0));
			view.setTextScaleX(1.0f);
			view.setText("Channel / Group");
		}
		mHeaderViewGroup.addView( view );
	}
	
	// テキストログ設定スピナーの設定
	{
		CustomSpinner spinner = new CustomSpinner(context);
		spinner.add(new TextListData("あり"));
		spinner.add(new TextListData("なし"));
		spinner.setPrompt("テキストログ設定");
		spinner.setOnItemSelectedListener(new SpinnerListener(this));
		mHeaderViewGroup.addView(spinner);
	}
	
	// The footer is not used by this screen and is hidden.
	mFooterViewGroup.setVisibility( View.GONE );
}


//=============================================================================
// 実装メンバ関数
//=============================================================================

//-----------------------------------------------------------------------------
// アイテムがクリックされた
//-----------------------------------------------------------------------------
public synchronized void onItemClick( AdapterView parent, View view, int position, long id )
{
	// Rows copy their values when they are built, so data fetched here shows only after update()
	// or a page click rebuilds the list.
	getData	( mData, mPage );
}

//-----------------------------------------------------------------------------
// クリックイベントリスナ
//-----------------------------------------------------------------------------
public synchronized void onClick( View view )
{
	int	v = 0;
	if		( view == mDownPage ) v = -1;
	else if	( view == mUpPage )   v =  1;
	
	// Adding 64 keeps the left operand non-negative, because Java's % keeps the sign of the
	// dividend. From page 0 the left arrow gives (0-1+64)%64 = 63, and from 63 the right arrow
	// gives (63+1+64)%64 = 0. Any other view leaves v at 0 and just refetches the same page.
	mPage = (mPage + v + 64) % 64;
	
	mPageText.setText( String.valueOf( mPage ) );
	
	// The fetch must come before the rebuild below, which copies mData into the new rows.
	getData	( mData, mPage );
	
	mListView.clear();
	for( int i = 0; i < 64; i++ )
	{
		mListView.add
		(
			new SoundLogListData( mData, i * 5 )
		);
	}
	
	mListView.invalidateViews();
}

//=============================================================================
// 内部関数
//=============================================================================

//-----------------------------------------------------------------------------
// ページングの初期化
//-----------------------------------------------------------------------------
private void	initPage()
{
	LinearLayout layout = new LinearLayout( getContext() );
	layout.setGravity( Gravity.CENTER );
	// The arrows and page number sit in their own centred row inside the header, added before the
	// label and spinner.
	mHeaderViewGroup.addView( layout );
	{
		mDownPage = new Button( getContext() );
		mDownPage.setText( "←" );
		mDownPage.setOnClickListener( this );
		mDownPage.setWidth( 60 );
		layout.addView( mDownPage );
		
		mPageText = new TextView( getContext() );
		mPageText.setText( String.valueOf( mPage ) );
		mPageText.setTextColor( Color.BLACK );
		mPageText.setWidth( 80 );
		mPageText.setGravity( Gravity.CENTER );
		layout.addView( mPageText );
		
		mUpPage = new Button( getContext() );
		mUpPage.setText( "→" );
		mUpPage.setOnClickListener( this );
		mUpPage.setWidth( 60 );
		layout.addView( mUpPage );
	}
}

}
