/*
 * Turns one sound log record into a single list row of text. A record holds a request source, a
 * code, a channel and a group, and the code picks the form. A code of 0 is an empty slot, a
 * positive code is a played id coloured by its request source, and a negative code is one of the
 * special log codes, shown as a short tag. DataView builds the text and then prefixes the record's
 * row number, and setupData rebinds a recycled DataView to each record.
 */
package debug.sub;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import debug.Lib.LayoutData;

//-----------------------------------------------------------------------------
// 再生ログ
//-----------------------------------------------------------------------------
public final class SoundLogListData implements debug.Lib.DebugListItem
{
	//=============================================================================
	// サウンドログ専用定数
	//=============================================================================
	
	// サウンド要求種別
	private static final int	ESND_REQ_SRC_NONE = 0;
	private static final int	ESND_REQ_SRC_PRG  = 1;
	private static final int	ESND_REQ_SRC_ANM  = 2;
	private static final int	ESND_REQ_SRC_CHG  = 3;
	private static final int	ESND_REQ_SRC_NUM  = 4;
	
	// ログコード
	private static final int	DDBGSND_LOG_CODE_OFFCH	        = ( 0xFFFFFFFF ); //オフ（粒子）[0xFFFFFFFF+.ch]
	/**
	 * As Java ints these codes run from -1 (0xFFFFFFFF) down to -22 (0xFFFFFFEA). All of them are
	 * negative, so they are handled in the negative branch of DataView.setData.
	 */
	private static final int	DDBGSND_LOG_CODE_OFFGRP         = ( 0xFFFFFFFE ); //オフ（単音）[0xFFFFFFFE+.drm]
	private static final int	DDBGSND_LOG_CODE_OFFCODE        = ( 0xFFFFFFFD ); //オフ（ＩＸ）[0xFFFFFFFD+.ixId]
	private static final int	DDBGSND_LOG_CODE_OFFID          = ( 0xFFFFFFFC ); //オフ（ＩＤ）[0xFFFFFFFC]
	private static final int	DDBGSND_LOG_CODE_OFFCHANY       = ( 0xFFFFFFFB ); //オフ（粒子に関わらず）[0xFFFFFFFB]
	private static final int	DDBGSND_LOG_CODE_OFFALL         = ( 0xFFFFFFFA ); //全てオフ [0xFFFFFFFA]
	private static final int	DDBGSND_LOG_CODE_PAUSE          = ( 0xFFFFFFF9 ); //ポーズ   [0xFFFFFFF9]
	private static final int	DDBGSND_LOG_CODE_RSTART         = ( 0xFFFFFFF8 ); //再開   [0xFFFFFFF8]
	private static final int	DDBGSND_LOG_CODE_FADEIN         = ( 0xFFFFFFF7 ); //メインボリュームフェードイン[0xFFFFFFF7]
	private static final int	DDBGSND_LOG_CODE_FADEOUTM       = ( 0xFFFFFFF6 ); //メインボリュームフェードアウト0番[0xFFFFFFF6]
	private static final int	DDBGSND_LOG_CODE_FADEOUTO       = ( 0xFFFFFFF5 ); //メインボリュームフェードアウト1番[0xFFFFFFF5]
	private static final int	DDBGSND_LOG_CODE_FADEOUTS       = ( 0xFFFFFFF4 ); //メインボリュームフェードアウト2番[0xFFFFFFF4]
	private static final int	DDBGSND_LOG_CODE_N3D            = ( 0xFFFFFFF3 ); //N3Dセット   [0xFFFFFFF3]
	private static final int	DDBGSND_LOG_CODE_RST_PWAIT      = ( 0xFFFFFFF2 ); //ポーズ解除   [0xFFFFFFF2] 再生待機
	private static final int	DDBGSND_LOG_CODE_CMV            = ( 0xFFFFFFF1 ); //ｶﾃｺﾞﾘ･ﾒｲﾝﾎﾞﾘｭｰﾑｾｯﾄ [0xFFFFFFF1]
	private static final int	DDBGSND_LOG_CODE_CMVCHANY       = ( 0xFFFFFFF0 ); //Any ch Vol Set
	private static final int	DDBGSND_LOG_CODE_CMVFDIN        = ( 0xFFFFFFEF ); //ﾌｪｰﾄﾞIN
	private static final int	DDBGSND_LOG_CODE_CMVFDI_ANY     = ( 0xFFFFFFEE ); //ﾌｪｰﾄﾞIN ALL of SE
	private static final int	DDBGSND_LOG_CODE_CMVFDOUT       = ( 0xFFFFFFED ); //ﾌｪｰﾄﾞOUT
	private static final int	DDBGSND_LOG_CODE_CMVFDO_ANY     = ( 0xFFFFFFEC ); //ﾌｪｰﾄﾞOUT ALL of SE
	
	private static final int	DDBGSND_LOG_CODE_VIBE_ON    	= ( 0xFFFFFFEB );//  [VIBE ON]
	private static final int	DDBGSND_LOG_CODE_VIBE_OFF       = ( 0xFFFFFFEA );//  [VIBE OFF]
	private static final int	IESND_REQ_SRC_NONE = 0;
	
	// サウンド要求種別
	private static final int	IESND_REQ_SRC_PRG  = 1;
	private static final int	IESND_REQ_SRC_ANM  = 2;
	private static final int	IESND_REQ_SRC_CHG  = 3;
	private static final int	IESND_REQ_SRC_NUM  = 4;
	
	//=============================================================================
	// メンバ変数
	//=============================================================================
	
	public final int	reqSrc;	// 要求種別
	public final int	s32Code;// 再生コード
	public final	int		s32Ch;	// 粒子ｉｄ
	public final	int		s32Grp;	// 単音ｉｄ
	/**
	 * Not final and set by neither constructor, so it stays 0 unless other code assigns it. While
	 * it is 0, the vibe branches in setData are skipped.
	 */
	public int		s32VibeCode;	// バイブコード
	
	
	/**
	 * Row number within the page. The four-argument constructor leaves it at 0.
	 */
	int mIndex;
	
	//=============================================================================
	
	public SoundLogListData( 
							 int      reqSrcSet,                                // 要求種別
							 int      s32CodeSet,                             // 再生コード
							 int      s32ChSet,                             // 粒子ｉｄ
							 int      s32GrpSet)                            // 単音ｉｄ
	{
		reqSrc = reqSrcSet;
		s32Code = s32CodeSet;
		s32Ch = s32ChSet;
		s32Grp = s32GrpSet;
	}
	
	public SoundLogListData(int Data[], int index){
		// The record starts at index and its fields are read from offsets 0 to 3, so index+3 must
		// lie inside the array. SoundLog passes i*5 into a 320-int buffer, so index is at most
		// 315.
		reqSrc = Data[index + 0];
		s32Code = Data[index + 1];
		s32Ch = Data[index + 2];
		s32Grp = Data[index + 3];
		
		// Records are five ints apart, so offset 15 becomes row 3.
		mIndex = index / 5;
	}
	
	//-----------------------------------------------------------------------------
	// ビューの作成
	//-----------------------------------------------------------------------------
	public View	createView( Context context )
	{
		return new DataView( context );
	}
	
	//-----------------------------------------------------------------------------
	// データの設定
	//-----------------------------------------------------------------------------
	public View	setupData( View convertView, LayoutData layoutData )
	{
		// The cast needs convertView to be a DataView made by createView.
		DataView view = (DataView)convertView;
		
		// リスト用ビューデータの設定
		view.setData( this );
		
		// 表示データの更新
		view.setLayoutData( layoutData );
		
		return view;
	}
	
	//-----------------------------------------------------------------------------
	// サウンドログのビューデータ
	//-----------------------------------------------------------------------------
	static final class DataView extends LinearLayout
	{
		//=============================================================================
		// メンバ変数
		//=============================================================================
		private TextView	mText;
		
		//=============================================================================
		public DataView( Context context )
		{
			super( context );
			
			// テキスト用ビューの追加
			mText = new TextView( context );
			// This is the starting colour of a new view. setData changes the colour only for some
			// codes, and in the other cases a recycled view keeps the colour it was last given.
			mText.setTextColor( Color.BLACK );
			mText.setGravity( Gravity.CENTER_VERTICAL );
			addView( mText );
		}
		
		//-----------------------------------------------------------------------------
		// リスト用のデータの設定
		//-----------------------------------------------------------------------------
		public void	setData( SoundLogListData data )
		{
			// 再生が無い場合
			if(data.s32Code == 0){
				// A zero code is shown as an empty slot.
				mText.setText(" --   ");
			}
			// プラスのコードは即ち再生ｉｄ
			else if(data.s32Code > 0){
				// Only these three sources set a colour. Any other reqSrc value leaves the current
				// colour.
				switch(data.reqSrc){
					case ESND_REQ_SRC_PRG : mText.setTextColor( Color.argb( 255, 0x00, 0x90, 0xFF ) ); break;
					case ESND_REQ_SRC_ANM : mText.setTextColor( Color.argb( 255, 0xFF, 0x00, 0x00 ) ); break;
					case ESND_REQ_SRC_CHG : mText.setTextColor( Color.argb( 255, 0x20, 0xFF, 0x20 ) ); break;
				}
				
				// A vibe code wins first, then a group, then the plain id. Each range branch
				// prints the same text, so code 50 with group 3 reads " G50" and with group 0
				// reads " 50".
				if( data.s32VibeCode > 0 ){
					if(data.s32VibeCode < 100){
						mText.setText(" V" + String.valueOf(data.s32VibeCode));
					}
					else if(data.s32VibeCode < 1000){
						mText.setText(" V" + String.valueOf(data.s32VibeCode));
					}
					else if(data.s32VibeCode < 10000){
						mText.setText(" V" + String.valueOf(data.s32VibeCode));
					}
					else{
						mText.setText(" V" + String.valueOf(data.s32VibeCode));
					}
				}
				else if(data.s32Grp > 0){
					if(data.s32Code < 100){
						mText.setText(" G" + String.valueOf(data.s32Code));
					}
					else if(data.s32Code < 1000){
						mText.setText(" G" + String.valueOf(data.s32Code));
					}
					else if(data.s32Code < 10000){
						mText.setText(" G" + String.valueOf(data.s32Code));
					}
					else{
						mText.setText(" G" + String.valueOf(data.s32Code));
					}			
				}
				else{
					if(data.s32Code < 100){
						mText.setText(" " + String.valueOf(data.s32Code));
					}
					else if(data.s32Code < 1000){
						mText.setText(" " + String.valueOf(data.s32Code));
					}
					else if(data.s32Code < 10000){			
						mText.setText(" " + String.valueOf(data.s32Code));
					}
					else{
						mText.setText(" " + String.valueOf(data.s32Code));
					}
				}
				
			}
			// マイナスのコードは特殊系
			else{
				// Any value not listed here, including the N3D code, shows " ???  ".
				switch( data.s32Code ){
					case DDBGSND_LOG_CODE_VIBE_ON:
					// Vibe rows are magenta. With a positive s32VibeCode the number is shown;
					// otherwise the tag tells on from off.
					case DDBGSND_LOG_CODE_VIBE_OFF:  mText.setTextColor( Color.argb( 255, 0xFF, 0x00, 0xFF ) );
						if( data.s32VibeCode > 0 )
						{
							if(data.s32VibeCode < 100){
								mText.setText(" V" + String.valueOf(data.s32VibeCode));
							}
							else if(data.s32VibeCode < 1000){
								mText.setText(" V" + String.valueOf(data.s32VibeCode));
							}
							else if(data.s32VibeCode < 10000){
								mText.setText(" V" + String.valueOf(data.s32VibeCode));
							}
							else{
								mText.setText(" V" + String.valueOf(data.s32VibeCode));
							}
						}
						else if( data.s32Code == DDBGSND_LOG_CODE_VIBE_ON )
						{
							mText.setText("VBON  ");
						}
						else
						{
							mText.setText("VBOFF ");
						}
					break;
					
					case DDBGSND_LOG_CODE_OFFCH: 
						// The channel is shown one-based, so s32Ch 0 prints "1OFF ".
						mText.setText(String.valueOf(data.s32Ch  + 1) + "OFF ");
					break;
					case DDBGSND_LOG_CODE_OFFGRP:
						// The group is shown as stored, so s32Grp 4 prints "G4OFF ".
						mText.setText("G" + String.valueOf(data.s32Grp) + "OFF ");
					break;
					case DDBGSND_LOG_CODE_OFFCODE: mText.setText("IXOFF ");break;
					case DDBGSND_LOG_CODE_OFFID: mText.setText("IDOFF ");break;
					case DDBGSND_LOG_CODE_OFFCHANY: mText.setText("AYOFF ");break;
					case DDBGSND_LOG_CODE_OFFALL: mText.setText("ALOFF ");break;
					case DDBGSND_LOG_CODE_PAUSE: mText.setText("PAUSE ");break;
					case DDBGSND_LOG_CODE_RSTART: mText.setText("START ");break;
					case DDBGSND_LOG_CODE_FADEIN: mText.setText("FDIN  ");break;
					case DDBGSND_LOG_CODE_FADEOUTM: mText.setText("FDOM  ");break;
					case DDBGSND_LOG_CODE_FADEOUTO: mText.setText("FDOO  ");break;
					case DDBGSND_LOG_CODE_FADEOUTS: mText.setText("FDOS  ");break;
					case DDBGSND_LOG_CODE_RST_PWAIT: mText.setText("RSTPW ");break;
					
					case DDBGSND_LOG_CODE_CMV:
					// The two volume-set codes share one tag, as do the two fade-in codes and the
					// two fade-out codes below.
					case DDBGSND_LOG_CODE_CMVCHANY: mText.setText("CVOL  ");break;
					
					case DDBGSND_LOG_CODE_CMVFDIN:  
					case DDBGSND_LOG_CODE_CMVFDI_ANY: mText.setText("CVFDI ");break;
					
					case DDBGSND_LOG_CODE_CMVFDOUT:
					case DDBGSND_LOG_CODE_CMVFDO_ANY: mText.setText("CVFDO ");break;
					
					default: mText.setText(" ???  ");break;
				}
			}
			
			// Every path reaches this line, so the row number always leads. Row 3 with code 120
			// and no group or vibe reads "3: 120".
			mText.setText(data.mIndex + ":" + mText.getText());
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
	}
}
