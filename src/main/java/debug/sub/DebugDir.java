/*
 * Shows a debug screen with a header row (left arrow, current item text, right arrow) above a list
 * that outside code fills through the static methods, all of which act on the last constructed
 * instance held in smInstance. Each user action ends in the native dispatchSelectItem(index,
 * change): a list tap sends the row position with change 0, an arrow tap sends the selected index
 * with -1 or +1, and holding an arrow starts a LongPress thread that repeats that call until the
 * finger lifts. ListDataView reads smInstance.mSelectIndex and the header views while binding
 * rows, so the constructor must have run before any row is shown.
 */
package debug.sub;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import debug.Lib.AbstractDebugLayout;
import debug.Lib.CustomListView;
import debug.Lib.DebugUtil;

public final class DebugDir
	extends AbstractDebugLayout
	implements
		View.OnClickListener,
		View.OnLongClickListener,
		View.OnTouchListener,
		AdapterView.OnItemClickListener
	{
		/**
		 * Bound to the main looper so that LongPress, which runs on its own thread, can post its
		 * dispatchSelectItem calls onto the UI thread.
		 */
		static final Handler smHandler = new Handler( Looper.getMainLooper() );

		/**
		 * Type codes compared with ListData.type; ListDataView treats 0 as an adjustable parameter
		 * row and 3 as an exit row.
		 */
		static final int EIK_Param		= 0;
		private static final int EIK_String		= 1;
		private static final int EIK_Parent		= 2;
		static final int EIK_Exit		= 3;
		private static final int EIK_End		= 4;
		
		private CustomListView	mListView	= null;
		private LongPress mLongPressTask; 
		/**
		 * Selected item index, written by moveTabelIndex and read by the arrow handlers and by
		 * ListDataView to pick the highlighted row.
		 */
		int	mSelectIndex;
		TextView	mCurrentItemTextView	= null;
		Button mLeftButton			= null;
		Button mRightButton			= null;
		
		public DebugDir( Context context )
		{
			super( context );
			// タイトル
			super.setTitle("[ 実機移植 ] 演出選択");

			// Built before the list is added, so the header row sits ahead of the list in this
			// layout.
			initSelectItemView();

			mListView = new CustomListView( context );
			mListView.setBackgroundDrawable( DebugUtil.createDrawable() );
			mListView.setScrollingCacheEnabled( false );
			mListView.setPadding(3,3,3,3);
			mListView.setOnItemClickListener( this );
			mListView.setFastScrollEnabled( true );

			//テーブル分表示
			mListView.setItemHeight( 50 );
			mListView.setItemPadding( 3,3,3,3 );
			
			super.addView( mListView );
			
			// Set last, so the static helpers stay no-ops until the list exists.
			smInstance = this;
		}
		
		//データ追加
		static DebugDir smInstance=null;
		/**
		 * Does nothing if no DebugDir has been constructed yet; otherwise appends a row carrying
		 * the given index, type code and text.
		 */
		public static void addItem(int index, int type, String str)
		{
			if (smInstance!=null) {
				ListData data = new ListData(index, type, str);
				smInstance.mListView.add(data);
			}
		}
		
		public static void setTitle(String title)
		{
		}

		//テーブルリフレッシュ
		public static void refresh()
		{
			if (smInstance!=null) {
				smInstance.mListView.setScrollingCacheEnabled(false);
			}
		}

		//ボタン作成
		private Button createButton( String text )
		{
			Button button;

			button = new Button( getContext() );
			button.setText(text);
			// Both arrows share these handlers; each handler compares the view with mLeftButton
			// and mRightButton to choose the direction.
			button.setOnClickListener( this );
			button.setOnLongClickListener( this );
			button.setOnTouchListener( this );

			return button;
		}

		//選択データ設定画面
		private void initSelectItemView()
		{
			LinearLayout.LayoutParams			params;
			LinearLayout						linear;

			params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT );
			params.setMargins(20,0,20,10);

			linear = new LinearLayout( getContext() );
			linear.setBackgroundDrawable(DebugUtil.createDrawable());
			linear.setLayoutParams(params);
			linear.setGravity(Gravity.CENTER_VERTICAL);
			linear.setPadding(10,5,10,5);
			super.addView(linear);
			
			//デバッグパラメーター部分を作成
			mLeftButton = createButton("<-");
			linear.addView(mLeftButton);

			//テキスト
			params = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.WRAP_CONTENT , 2 );
			mCurrentItemTextView = new TextView( getContext() );
			mCurrentItemTextView.setGravity(Gravity.CENTER);
			mCurrentItemTextView.setTextColor(Color.BLACK);
			mCurrentItemTextView.setLayoutParams(params);
			linear.addView(mCurrentItemTextView);

			mRightButton = createButton("->");
			linear.addView(mRightButton);		
		}
		
		//選択対象となる項目のインデックスを外部から指定
		public static void moveTabelIndex( int index )
		{
			if (smInstance!=null) {
				// Scrolls the list to the row and records it as selected; rows show the highlight
				// when they are next bound.
				smInstance.mListView.setSelection(index);
				smInstance.mSelectIndex = index;
			}
		}

		//リストデータクリア
		public static void resetList()
		{
			if (smInstance!=null) {
				smInstance.mListView.clear();
			}
		}

		//アイテムが選択されたことをネイティブ側へ通知
		final native void dispatchSelectItem( int index, int changeValue );

		//ボタンクリック処理
		@Override
		public final void onClick( View v )
		{
			if( mLeftButton == v ) {
				// Reports a step of -1 for the selected index; the right arrow reports +1.
				smInstance.dispatchSelectItem( mSelectIndex, -1 );
			} else if( mRightButton == v ) {
				smInstance.dispatchSelectItem( mSelectIndex, +1 );
			}
		}

		//リストがクリックされたときの処理
		@Override
		public final synchronized void onItemClick( AdapterView adapterView, View v, int position, long id )
		{
			// A tap sends the row position with change 0, a selection without a value step.
			dispatchSelectItem( position , 0 );
		}

		//ボタン長押し処理
		@Override
		public final boolean onLongClick( View v )
		{
			// Stops any repeat still running so that at most one LongPress thread is posting at a
			// time.
			if( mLongPressTask != null ) {
				mLongPressTask.cancel();
				mLongPressTask = null;
			}
			
			if( mLeftButton == v ) {
				// The thread keeps the index selected at press time, so the repeat targets that
				// item even if the selection changes later.
				mLongPressTask = new LongPress( mSelectIndex,  -1 );
			} else if( mRightButton == v ) {
				mLongPressTask = new LongPress( mSelectIndex, +1 );
			}

			if( mLongPressTask != null ) {
				mLongPressTask.start();
			}

			// Not consuming the long click leaves the normal click handling in place.
			return false;
		}
		
		//ボタンから指が離れた処理
		@Override
		public final synchronized boolean onTouch( View v , MotionEvent event )
		{
			// Up, cancel and outside end a repeat; the event is not consumed, so clicks still work.
			if( ( event.getAction() == MotionEvent.ACTION_UP ) || ( event.getAction() == MotionEvent.ACTION_CANCEL ) || ( event.getAction() == MotionEvent.ACTION_OUTSIDE ) ) {
				if( mLongPressTask != null ) {
					mLongPressTask.cancel();
					mLongPressTask = null;
				}
			}

			return false;
		}
	}
