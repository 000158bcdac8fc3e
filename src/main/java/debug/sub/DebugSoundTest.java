/*
 * Builds a sound test screen for this app. The list holds every id reported by the sound manager,
 * and tapping a row plays that id through a native call and copies the row text into the select
 * view. The footer holds three Volume rows, for BGM, SE and Voice, each with a label, a numeric
 * readout and a seek bar. Moving a bar reaches the outer onVolumeChange, which matches the row by
 * reference and passes the level to native dispatchVolume on channel 0, 1 or 2. The constructor
 * fills the list before it adds the volume rows.
 */
package debug.sub;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import debug.DebugRoot;
import debug.LOG;
import debug.Lib.AbstractDebugList;
import debug.Lib.DebugUtil;
import debug.Lib.TextListData;

import mlib.snd.SndMng;

// アプリ専用 サウンドテスト
//-----------------------------------------------------------------------------
// サウンドテストデバッグ
//-----------------------------------------------------------------------------
public final class DebugSoundTest extends AbstractDebugList
{
//=============================================================================
// 外部IO
//=============================================================================
	
	// サウンド再生
	final native void playSound( int id );
	
	// ボリューム変更
	final native void dispatchVolume( int channel, int volume );
	
//=============================================================================
// 内部クラス
//=============================================================================
	
	// ボリューム
	final class Volume extends LinearLayout implements OnSeekBarChangeListener
	{
	//-------------------------------------------------------------------------
	// メンバ変数
	//-------------------------------------------------------------------------
	public final TextView	mLabel;
	public final TextView	mNum;
	public final SeekBar	mBar;
		
	//-------------------------------------------------------------------------
	// 初期化・解放
	//-------------------------------------------------------------------------
	public Volume( Context context )
	{
		super( context );

		// ルートレイアウトの設定
		{
			// 背景
			setBackgroundDrawable( DebugUtil.createDrawable() );
			
			// パディング
			setPadding( 5, 5, 5, 5 );
		}
		
		// ラベル用レイアウトの追加
		{
			// レイアウトの追加
			LinearLayout layout = new LinearLayout( context );
			layout.setOrientation( LinearLayout.VERTICAL );
			// The vertical column stacks the label over its numeric readout. Width 0 with weight
			// 1, against the seek bar's weight 4, splits the row 1:4, so a 500 px row gives about
			// 100 px to the column and 400 px to the bar before padding and margins.
			layout.setLayoutParams
			(
				new LinearLayout.LayoutParams
				(
					0,
					LinearLayout.LayoutParams.FILL_PARENT,
					1.0f
				)
			);
			addView( layout );
			
			// ラベルの作成
			mLabel = createTextView();
			layout.addView( mLabel );

			// ボリューム数値の作成
			mNum = createTextView();
			{
				// The size is halved from getTextSize(), which returns pixels, and is set
				// back in pixels, so the number is half the label's size on any display.
				mNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNum.getTextSize() * 0.5f);
				// Starts at full scale to match the bar, which createSeekBar sets to 100 of the
				// SeekBar default maximum of 100.
				mNum.setText("100/100");
				layout.addView( mNum );
			}
		}

		// ヴォリュームの作成
		mBar = createSeekBar();
		addView( mBar );
	}

	//-------------------------------------------------------------------------
	// シークバーの作成
	//-------------------------------------------------------------------------
	private SeekBar createSeekBar()
	{
		// パラメータの設定
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams
		(
			0,
			LinearLayout.LayoutParams.FILL_PARENT,
			4.0f
		);
		param.setMargins(0, 0, 5, 0);
		
		
		// シークバーの作成
		SeekBar	seekBar = new SeekBar( getContext() );
		{
			seekBar.setLayoutParams( param );
			// The progress is set before the listener is attached, so this first value fires no
			// onProgressChanged. Swapping these two lines would call onVolumeChange before mBgm,
			// mSe or mVoice are assigned, and no branch would match.
			seekBar.setProgress( 100 );
			seekBar.setOnSeekBarChangeListener( this );
		}
		return seekBar;
	}
	
	//-------------------------------------------------------------------------
	// テキストビュー作成
	//-------------------------------------------------------------------------
	private TextView createTextView()
	{
		TextView view = new TextView( getContext() );
		view.setTextColor( Color.BLACK );
		view.setGravity( Gravity.CENTER );
		return view;
	}
	
	
	//-------------------------------------------------------------------------
	// リスナ呼びだし
	//-------------------------------------------------------------------------
	@Override
	public synchronized void onProgressChanged	( SeekBar seekBar, int progress, boolean fromUser ){
		
		// Runs for user drags and for programmatic changes alike, since fromUser is not checked.
		// For example, dragging to 40 shows "40/100" and, on the SE row, ends in dispatchVolume(1,
		// 40).
		mNum.setText(String.valueOf(progress) + "/100");
		// Volume is an inner class, so this call reaches the enclosing DebugSoundTest instance.
		onVolumeChange(this, progress);
	}
	
	@Override
	public synchronized void onStartTrackingTouch(SeekBar seekBar)
	{
		// 不要
	}
	
	@Override
	public synchronized void onStopTrackingTouch(SeekBar seekBar)
	{
		// 不要
	}
	}

//=============================================================================
//  メンバ変数の定義
//=============================================================================
private Volume	mBgm;	// BGMボリューム
private Volume	mSe;	// SEボリューム
private Volume	mVoice;	// VOICEボリューム

//=============================================================================
public DebugSoundTest( Context context )
{
	super( context );

	// title名
	setTitle("[ アプリ専用 ] サウンドテスト");
	
	// 項目リストの設定
	initListView();
	
	// ボリューム設定の追加
	initVolume();
}

//=============================================================================
// アイテムがクリックされた
//=============================================================================
@Override
public synchronized void onItemClick(AdapterView parent, View view, int position, long id)
{
	// 選択データの取得
	TextListData data = (TextListData)mListView.getItem(position);
	
	// サウンド再生
	playSound( data.value );
	
	// セレクトバーにテキストのセット
	mSelectView.setText( data.text );
}

//=============================================================================
// ボリューム更新
//=============================================================================
public synchronized void onVolumeChange( Volume volume, int progress )
{
	// それぞれ引数に合わせて変更
	if( mBgm == volume ){
		// The row is matched by reference. A Volume that is none of the three fields matches no
		// branch and sends nothing. Channels 0, 1 and 2 are fixed here for BGM, SE and Voice.
		LOG.D( "DebugSoundTest", "BGM:"+progress);
		dispatchVolume( 0,  progress );
	}
	else if( mSe == volume ){
		LOG.D( "DebugSoundTest", "SE:"+progress);
		dispatchVolume( 1,  progress );
	}
	else if( mVoice == volume ){
		LOG.D( "DebugSoundTest", "VOICE:"+progress);
		dispatchVolume( 2,  progress );
	}
}

//=============================================================================
// 内部関数
//=============================================================================

//-----------------------------------------------------------------------------
// ボリューム追加
//-----------------------------------------------------------------------------
private Volume	createVolume( String label )
{
	// Creates a row that is not yet attached. The caller adds it to the footer and stores it in
	// the field that onVolumeChange compares against.
	Volume volume = new Volume( getContext() );
	volume.mLabel.setText( label );
	return volume;
}

//-----------------------------------------------------------------------------
// サウンド再生マネージャーの取得
//-----------------------------------------------------------------------------
private SndMng	getSndMng()
{
	// Goes through the root activity's system manager, so DebugRoot must hold an activity when the
	// list is built.
	return DebugRoot.getActivity().getSysMng().sndMng;
}

//-----------------------------------------------------------------------------
// リストビューの設定
//-----------------------------------------------------------------------------
private void initListView()
{
	// Each id becomes one row whose value is the id itself, which onItemClick later passes to
	// playSound. The label pads to four digits, so id 7 reads "id : 0007" and 12345 keeps all five
	// digits.
	int[] idList = getSndMng().getIdList();

	for( int i = 0; i < idList.length; i++ )
	{
		mListView.add
		(
			new TextListData
			(
				String.format( "id : %1$04d", idList[i] ),
				idList[i]
			)
		);
	}
}

//-----------------------------------------------------------------------------
// ボリューム関係の初期化
//-----------------------------------------------------------------------------
private void initVolume()
{
	// BGMボリュームの初期化
	mBgm = createVolume( "BGM" );
	// Each field must be assigned before its row can move, because onVolumeChange tells rows apart
	// by comparing against these fields. Rows appear in the footer in the order they are added.
	mFooterViewGroup.addView( mBgm );


	// ＳＥボリュームの初期化
	mSe = createVolume( "SE" );
	mFooterViewGroup.addView( mSe );


	// VOICEボリュームの初期化
	mVoice = createVolume( "Voice" );
	mFooterViewGroup.addView( mVoice );
}

}
