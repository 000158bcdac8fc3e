/*
 * Shows a modal event window made of a text area, an event list, an OK button and a close button,
 * and acts as the list's adapter for Event rows. OpenEventView attaches the window to the game
 * layout, starts the open animation and fills the adapter with event texts from the network
 * manager. The shared animation listener makes the window visible when opening starts and fills
 * the text area when opening ends. Either button calls CloseEventView; the close animation ends in
 * Remove, which detaches the window, clears the rows, re-enables input and resumes the game.
 * isOpenWindow and isWindowAnimation decide which of these calls are accepted.
 */
package util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.dialog.GameController;


import sys.ImageButton2;

/**
 * Passes resource 0 to the ArrayAdapter constructor; every row is built by the getView override
 * instead, from the row layout looked up by name.
 */
public class EventView extends ArrayAdapter{
	
	/**
	 * Activity used for resource lookups by name and for inflating rows.
	 */
	private Activity mContext = null;
	
	/**
	 * Root of the window; it is null after Dispose, and later calls that touch it would then fail.
	 */
	RelativeLayout mEventView = null;
	
	// イベントデータ
	sys.CustomText eventData = null;
	
 	// OKボタン
    private ImageButton2 okButton = null;
    
    private ImageButton2 Cancel = null;
	
	// イベントを表示するリスト
    private ListView list = null;
    
    /**
     * True from the start of the open animation until Remove runs.
     */
    boolean isOpenWindow = false; 
    /**
     * True while either animation runs; OpenEventView and CloseEventView ignore requests while it
     * is set, so a double tap starts no second animation.
     */
    boolean isWindowAnimation = false;
    // ウインドウのアニメーション
    Animation OpenAnim = null;
	Animation CloseAnim = null;
	/**
	 * One listener serves both animations, so each callback compares its argument with OpenAnim
	 * and CloseAnim by identity to pick the branch.
	 */
	private Animation.AnimationListener EventViewAnimation = new Animation.AnimationListener()
	{
		@Override
		public void onAnimationEnd(Animation animation) 
		{
			isWindowAnimation = false;
			// The text is filled only once opening has finished, from whatever event info the
			// network manager holds at that moment.
			if( animation == OpenAnim )
			{
				// イベントデータを取得
				if( GameController.instance.networkManager.getEventInfo() != null ){
					// 存在すれば表示する
					eventData.setText( GameController.instance.networkManager.getEventInfo().message );
				}else{
					// 何もない
					eventData.setText( "イベント情報が存在しません。" );
				}
			}
			
			// 閉じるアニメーション
			if( animation == CloseAnim ) Remove();
		}
		@Override
		public void onAnimationRepeat(Animation animation) { }
		@Override
		public void onAnimationStart(Animation animation) 
		{
			isWindowAnimation = true;
			// The window was created INVISIBLE, so it appears only when the open animation begins.
			if( animation == OpenAnim )
			{
				// 表示
				mEventView.setVisibility( View.VISIBLE );
				isOpenWindow = true;
			}
		}
	};
	/**
	 * Row layout and text view ids are resolved by name with getIdentifier, which returns 0 when
	 * the name is missing.
	 */
	private int eventlistID;
	private int achieveTextID;
	
	public EventView( Activity context ){
		super(context, 0);
		this.mContext = context;
		eventlistID = this.mContext.getResources().getIdentifier("eventlist_row", "layout", this.mContext.getPackageName());
		achieveTextID = this.mContext.getResources().getIdentifier("achieveText", "id", this.mContext.getPackageName());
		// init reads mContext, so it must run after the field is set.
		init();
	}
	
	private void init(){
		
		// イベントウインドウの表示
		mEventView = new RelativeLayout(mContext);
		mEventView.setLayoutParams( GameController.instance.createLayoutParams( 640, 960, 0, 0, 0, true ) );
		mEventView.setBackgroundDrawable( new BitmapDrawable( BitmapLoader.load( GameController.instance.classLoader.getResource( "res/drawable/eve_waku_0.png" ) ) ) );
		// Hidden until the open animation's start callback shows it.
		mEventView.setVisibility( View.INVISIBLE );
			
		// 土台リスト
		list = new ListView( mContext );
		list.setVerticalFadingEdgeEnabled( false );
		// This adapter feeds the list, so rows added with AddItem appear in it.
		list.setAdapter(this);
		mEventView.addView( list, GameController.instance.createLayoutParams( 638, 575, 2, 273, 0, true ) );
	
		// イベントデータ
		eventData = new sys.CustomText( mContext, 5, 0 );
		eventData.setTextColor( Color.WHITE );
		mEventView.addView( eventData, GameController.instance.createLayoutParams( 630, 150, 90, 70, 0, true ) );
		
		// OKボタン
		okButton = new ImageButton2( mContext, BitmapLoader.load( GameController.instance.resourceLoader.okButtonImage ), true );
		okButton.SetClickEventListener( new sys.ClickListener(){
			// クリックしたときに呼ばれます
			@Override
			public void ClickEvent( View view )
			{
				CloseEventView();
			}
		} );
		
		// バツボタン
		Cancel = new ImageButton2( mContext, BitmapLoader.load( GameController.instance.classLoader.getResource( "res/drawable/btn_itm_close_1.png" ) ), false );
		Cancel.SetClickEventListener( new sys.ClickListener()
		{
			// キャンセルボタンがクリックされたとき
			@Override
			public void ClickEvent(View view) 
			{
				CloseEventView();
			}
		} );
		Cancel.SetFilterColor( Color.TRANSPARENT );
		
		// イベントウインドウにボタンをはる
		mEventView.addView( okButton, GameController.instance.createLayoutParams( 184, 68, 220, 870, 0, true ) );
		mEventView.addView( Cancel, GameController.instance.createLayoutParams( 84, 82, 557, -2, 0, true ) );
		
		// Both animations are resolved by resource name at runtime, so renaming the anim resources
		// breaks these lookups.
		int openAnimId = mContext.getResources().getIdentifier("open_dialog", "anim", mContext.getPackageName());
		OpenAnim = AnimationUtils.loadAnimation( mContext, openAnimId );
		OpenAnim.setAnimationListener( EventViewAnimation );
		
		int closeAnimId = mContext.getResources().getIdentifier("close_dialog", "anim", mContext.getPackageName());
		CloseAnim = AnimationUtils.loadAnimation( mContext, closeAnimId );
		CloseAnim.setAnimationListener( EventViewAnimation );
	}
	
	/************************************************************
	 * 【機能】イベントを追加する
	 ************************************************************/
	public void AddItem( String achievement_text )
	{
		// Wraps the text in an Event so getView can read it back by position.
		add( new Event( achievement_text ) );
		notifyDataSetChanged();
	}
	
	/************************************************************
	 * 【機能】イベントウインドウを閉じる
	 ************************************************************/
	public void CloseEventView()
	{
		// Closing is accepted only while the window is open and no animation is running; Remove
		// runs later, from the close animation's end callback.
		if( isOpenWindow && !isWindowAnimation )
		{
			mEventView.startAnimation( CloseAnim );	
		}
	}
	
	/**
	 * Detaches all children and drops the root; nothing else may be called on this object
	 * afterwards, since the other methods dereference mEventView.
	 */
	public void Dispose()
	{
		if( mEventView != null )
		{
			mEventView.removeAllViews();
			mEventView = null;
		}
	}
	
	/************************************************************
	 * 【機能】イベントウインドウを開く
	 ************************************************************/
	public void OpenEventView()
	{
		// The view must be attached to the game layout before startAnimation, or the animation
		// never runs and the window never becomes visible. A second request before the animation
		// starts finds the view already attached and is ignored.
		if( !isOpenWindow && !isWindowAnimation && mEventView.getParent() == null )
		{
			GameController.instance.getGameLayout().addView( mEventView );	
			mEventView.startAnimation( OpenAnim );	
		
			// イベントを追加
			String[] eventData = GameController.instance.networkManager.getEventTexts();
			if( eventData != null )
			{
				for( int i = 0; i < eventData.length; ++i )
				{
					AddItem( eventData[i] );
				}
			}
		}	
	}
	
	/************************************************************
	 * 【機能】イベントウインドウを取り除く
	 ************************************************************/
	public void Remove()
	{
		// The isOpenWindow check makes a second Remove a no-op, so input is re-enabled and the
		// game resumed once per open.
		if( isOpenWindow )
		{
			mEventView.setVisibility( View.GONE );
			isOpenWindow = false;
			
			GameController.instance.getGameLayout().removeView( mEventView );
			// サブウインドウのアイテムを解放
			clear();
			// サブウインドウが無くなれば、ゲームを続けることができる・クリックも有効に
			GameController.instance.enableInput();
			// The game resumes only here, after the close animation has finished.
			GameController.instance.resumeGame();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row view is inflated and given its background bitmap only when no recycled view is
		// offered; reused views take their text view from the ViewHolder tag.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(eventlistID, null);
			convertView.setBackgroundDrawable( new BitmapDrawable( BitmapLoader.load( GameController.instance.classLoader.getResource( "res/drawable/itm_waku_1.png" ) ) ) );
			
			// テキスト
			sys.CustomText achieveText = (sys.CustomText) convertView.findViewById( achieveTextID );
			// Forces the text view to 630 by 80 through GameController.ChangeParams.
			achieveText.setLayoutParams( GameController.instance.ChangeParams( achieveText.getLayoutParams(), 630, 80 ) );
			
			holder = new ViewHolder();
			holder.achieveText = achieveText;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Event list = (Event) getItem(position);
		
		holder.achieveText.setTextHeightNum( 2 );
		holder.achieveText.setText( list.mAchievementText );
		
		return convertView;
	}

	/**
	 * Immutable holder for one event text.
	 */
	public static final class Event {
	    public final String mAchievementText;

	    public Event(final String achievementText) {
	        mAchievementText = achievementText;
	    }

	}

	/**
	 * 各リスト要素で表示する各ビュー群を保持するホルダー・クラス。
	 */
	static class ViewHolder
	{
		// イベントテキスト
		sys.CustomText achieveText;
	}

}
