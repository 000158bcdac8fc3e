/*
 * ImageView driven as a button by its own listeners: onTouch tints it while a press is held, and
 * onClick clears the tint, notifies GameController, then calls the ClickListener. isEnable gates
 * both paths, isLock records a press in progress, and isNotChangeFilter stops ButtonEnable from
 * changing the tint.
 */
package sys;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.dialog.GameController;

/**
 * ImageView button that darkens with a filter while pressed, can be disabled, and notifies
 * GameController before calling its listener.
 */
public class ImageButton2 extends ImageView implements View.OnClickListener, View.OnTouchListener
{	
	//色フィルター
	private int filterColor = 0x88000000;
	//無効時色フィルター
	private int enableColor = 0x88000000;
	//クリックリスナ
	public ClickListener mClickLisener = null;
	//このボタンの押下状態
	public boolean isEnable = true;
	//OKボタンかどうか
	public boolean isOKButton = false;
	//ロックしているかどうか
	public boolean isLock = false;
	//フィルター状態をかえないようにするか
	public boolean isNotChangeFilter = false;
	
	//コンストラクタ
	public ImageButton2( Context context, Bitmap image, boolean okFlag )
	{
		super( context );
		//背景に画像をセット
		this.setImageBitmap( image );
		
		// The view is its own click and touch listener, so setting other listeners on it would
		// replace this handling.
		this.setOnClickListener( this );
		this.setOnTouchListener( this );
		this.isOKButton = okFlag;
	}
	
	public void SetImageResource( int resID )
	{
		this.setImageBitmap( null );
		this.setImageResource( resID );
	}
	
	//押下時可否を設定
	public void ButtonEnable( boolean flag )
	{
		if( flag == true ){
			if(!isNotChangeFilter)
			setColorFilter(null);
			isEnable = true;
		}
		else			
		{
			// Disabling tints with enableColor and also clears isLock, so a press cut short by
			// disabling is not left recorded.
			if(!isNotChangeFilter)
			setColorFilter(enableColor);
			isEnable = false;
			isLock = false;
		}
	}
	
	//完全に削除
	public void Delete()
	{
		// Dropping both listeners leaves the view inert; a later ButtonEnable call does not bring
		// clicks back.
		this.setImageDrawable( null );
		this.setOnClickListener( null );
		this.setOnTouchListener( null );
	}
	
	//画像を差し替え
	public void SetBackgroundImage( Bitmap image )
	{
		this.setImageDrawable( null );
		this.setImageBitmap( image );		
	}
	
	//リスナを設定
	public void SetClickEventListener( ClickListener listener )
	{
		mClickLisener = listener;
	}

	@Override
	public void onClick( View view )
	{
		if( isEnable == true )
		{
			this.setColorFilter(null);
			isLock = false;
			// Without a listener the click still clears the tint but sends no GameController
			// notification.
			if( mClickLisener != null )
			{
				//OKボタンかどうかで通知を切り替える
				if( isOKButton == true ) GameController.instance.handleInterruptOpen();
				else					 GameController.instance.handleInterruptClose();
			
				mClickLisener.ClickEvent( view );
			}
		}
	}

	@Override
	public boolean onTouch( View view, MotionEvent event )
	{
		if( isEnable == true )
		{
			switch( event.getAction() ) 
			{
				//タッチしている
				case MotionEvent.ACTION_DOWN:
					this.setColorFilter(filterColor);
					isLock = true;
					// Returning false lets the view's own touch handling continue, which is what
					// produces onClick after ACTION_UP.
					return false;
	
				//離した
				case MotionEvent.ACTION_UP:
					this.setColorFilter(null);
					isLock = false;
					return false;
	
				//選択を解除した
				case MotionEvent.ACTION_CANCEL:
					this.setColorFilter(null);
					isLock = false;
					return false;
			}
		}
		// Other actions such as ACTION_MOVE, and every touch while disabled, leave the tint and
		// isLock as they are.
		return false;
	}

	public void SetEnableColor( int color )
	{
		enableColor = color;
	}

	public void SetFilterColor( int color )
	{
		filterColor = color;
	}
	
}
