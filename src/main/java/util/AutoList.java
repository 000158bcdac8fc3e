/*
 * Shows a scrollable list of image rows over a background image, with close, OK and auto-touch
 * buttons, while native code supplies each row's colours and decides what a tap does. create()
 * only registers a CreateListViewTask, which builds the background, the three buttons and the
 * inflated list layout, all hidden, and makes this object the list's adapter. Items arrive through
 * callAddItem and addItem. setVisible does nothing until both the list layout and the background
 * exist, and DisposeTaskEx removes the views added here after the base dispose.
 */
package util;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tellenix.ue0245.R;
import com.tellenix.ue0245.SlotMainActivity;

import debug.LOG;

public class AutoList extends AbstractScrollView
{
	/**
	 * Resolves the name among the activity's drawables; Resources.getIdentifier returns 0 when no
	 * drawable has that name.
	 */
	@Override
	public int getResId(String resName)
	{
		return mMainActivity.getResources().
		getIdentifier(resName, "drawable", mMainActivity.getPackageName());
	}
	
	
	/**
	 * Read from the static activity instance when this object is constructed, so that instance
	 * must already be set by then.
	 */
	private	SlotMainActivity	mMainActivity	= SlotMainActivity.smInstance;
	
	
	private final		int	BACK_COLOR_WHITE			= Color.argb(64, 255, 255, 255);	// 0x40FFFFFF
	private final		int	BACK_COLOR_TRANSPARENT		= Color.argb(0, 255, 255, 255);		// 0x00FFFFFF
	private final		int	BACK_COLOR_BULE				= Color.argb(128, 0, 0, 255);		// 0x800000FF
	private final		int	BACK_COLOR_BLACK			= Color.argb(0  , 0, 0, 0);			// 0x00000000
	
	/**
	 * Both are looked up by object ID and row; getView uses only the alpha of the first and uses
	 * the second as the row image's background.
	 */
	private native int  getViewColor(int obj, int position);
	private native int	getViewBackGroundColor(int obj, int position);
	
	
	
	//
	//	Unit
	//
	
	public AutoList(int objID)
	{
		super(objID);
		
		// Swaps in a dispose task that also removes the background and buttons built in
		// CreateListViewTask.
		setDisposeTask(new DisposeTaskEx());
		
		// Only the most recently constructed list is kept, so closeWindow cannot reach a list
		// built earlier.
		mInstance = this;
	}
	
	private static AutoList mInstance = null;
	
	
	//
	//リスト
	//
	public final static class Item
	{
		/**
		 * Drawable name, resolved through getResId each time the row is drawn.
		 */
		public final String	mResID;
		public final String	mText;
		
		public Item(String resID, String text)
		{
			mResID		= resID;
			mText		= text;
		}
	}
	
	
	
	//
	//フレーム
	//
	
	ImageView  		mImageView		= null;
	/**
	 * Set in CreateListViewTask and cleared by DisposeTaskEx, which is why VisibleChangeTaskEx
	 * checks each one for null.
	 */
	CloseButton		mCloseButton	= null;
	OkButton		mOkButton		= null;
	AutoTouchButton	mAutoTouchButton= null;

	
	// ListView
	ListView		mListView		= null;
	
	//
	//	create()
	//
	@Override
	protected void create(final int width, final int height,
	final int marginLeft, final int marginTop,
	final int marginRight, final int marginBottom)
	{
		// Nothing is built here; the task keeps the size and margins and creates the views when it
		// runs.
		setCreateTask(new CreateListViewTask(
		width, height, marginLeft, marginTop, marginRight,
		marginBottom));
	}
	
	
	
	//
	//	Utils
	//
	
	public void addItem(String resID, String text)
	{
		// An item with a null name or text is dropped silently, so getView never resolves a null
		// name.
		if ((resID == null) || (text == null))
			return;
		
		addItemObject(new Item(resID, text));
	}
	
	
	/**
	 * Native handler for a tapped row; a true result means the window should close.
	 */
	final native boolean onItemClick(int object, int position);
	
	/**
	 * After native code handles the tap, every row is redrawn so getView fetches fresh colours for
	 * each position.
	 */
	final class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public final void onItemClick(AdapterView<?> parent, View view,
		int position, long id)
		{
			boolean closeFlag;
			// The native call holds the system manager's lock; hiding and redrawing happen after
			// it is released.
			synchronized (mActivity.getSysMng())
			{
				closeFlag = AutoList.this.onItemClick(mObjID, position);
			}
			
			if(closeFlag)
					setVisible(false);						
			
			((BaseAdapter)mListView.getAdapter()).notifyDataSetChanged();
			}
		}
		
	
	
	
	
	/**
	 * Reuses convertView when given and inflates the row layout otherwise; both colours are
	 * fetched from native code on every call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = mLayoutInflater.inflate(R.layout.list_item, null);
		Item item = (Item)getItem(position);
		
		final float RATIO = getRatio();
		
		final int COLOR = getViewColor(mObjID, position);
		
		ImageView  imageView = (ImageView)convertView.findViewById(R.id.scroll_View);
		
		if (imageView != null) {
			
			// Row size is a 500 by 44 base times getRatio, e.g. a ratio of 1.5 gives 750 by 66
			// pixels.
			imageView.setLayoutParams(
			new RelativeLayout.LayoutParams(
			(int)(500 * RATIO), (int)(44 * RATIO)));
			
			
			imageView.setImageResource(getResId(item.mResID));
			// Only the alpha byte is applied, e.g. a colour 0x80FF0000 gives 128, about half
			// opacity.
			imageView.setAlpha(Color.alpha(COLOR));
			imageView.setBackgroundColor(getViewBackGroundColor(mObjID, position));
		}
		
		return convertView;
	}
	
	
	
	
	//
	//	Tasks
	//
	
	final class CreateListViewTask extends AbstractCreateTask
	{
		public CreateListViewTask(final int width, final int height,
		final int marginLeft, final int marginTop, final int marginRight,
		final int marginBottom)
		{
			super(AutoList.this, width, height, marginLeft, marginTop, marginRight, marginBottom);
		}
		
		
		/**
		 * Every view is built under the draw manager's lock and added hidden; setVisible needs
		 * mView and mImageView set here before it acts.
		 */
		@Override
		public final void run()
		{
			synchronized (mActivity.mSysMng.drawMng)
			{
				// Background
				mImageView = new ImageView(mActivity);
				mImageView.setImageResource(2130837513);
				// Background margins are half the list's with small shifts, e.g. marginTop 100
				// puts its top at 60.
				mActivity.mViewGroup.addView(mImageView, createLayoutParams(
				592, 652, mMarginLeft/2-2, mMarginTop/2+10, mMarginRight/2-2,
				mMarginBottom/2-10));
				mImageView.setVisibility(View.GONE);
				
				
				// Close Button作成
				mCloseButton = new CloseButton(mActivity);
				// Button tops are offset from half the list's top margin: with marginTop 100 the
				// close, auto-touch and OK buttons sit at 70, 330 and 375.
				RelativeLayout.LayoutParams closeLayout = createLayoutParams(24, 24, 253, mMarginTop/2+20);
				mActivity.mViewGroup.addView(mCloseButton, closeLayout);
				mCloseButton.setVisibility(View.GONE);
				// OK Button作成
				mOkButton = new OkButton(mActivity);
				RelativeLayout.LayoutParams okLayout =  createLayoutParams(86, 36, 118, mMarginTop/2+325);
				mActivity.mViewGroup.addView(mOkButton, okLayout);
				mOkButton.setVisibility(View.GONE);					
				// Auto Touch Button作成
				mAutoTouchButton = new AutoTouchButton(mActivity);
				mActivity.mViewGroup.addView(mAutoTouchButton, createLayoutParams(AutoTouchButton.WIDTH, AutoTouchButton.HEIGHT, 112, mMarginTop/2+280));
				mAutoTouchButton.setVisibility(View.GONE);
				
				// View.
				mView = mActivity.getLayoutInflater().inflate(R.layout.acti_main, null);
				// The list layout sits 25 higher than the top margin it was given.
				mActivity.mViewGroup.addView(mView, createLayoutParams(
				mWidth, mHeight, mMarginLeft, mMarginTop-25, mMarginRight,
				mMarginBottom)); 
				
				LOG.D("AutList", "mHeight:"+mHeight+" mWidth:" +mWidth +" mMarginLeft:" +mMarginLeft +" mMarginTop:" +mMarginTop +" mMarginRight:" +mMarginRight +" mMarginBottom:" +mMarginBottom );
				// The list is found in the layout inflated just above, not in an earlier list's.
				mListView = (ListView)mView.findViewById(R.id.listview);
				// Transparent so the background image added earlier shows through the rows.
				mListView.setBackgroundColor(Color.argb(0, 0, 0, 0));
				mListView.setAdapter(AutoList.this);
				mListView.setScrollingCacheEnabled(false);
				mListView.setOnItemClickListener(new ItemClickListener());
				mView.setVisibility(View.GONE);
			}
		}
	}
	
	
	
	
	class DisposeTaskEx extends DisposeTask
	{
		DisposeTaskEx() { super(AutoList.this); }
		@Override
		public void run()
		{
			// The base dispose runs first; then the views this class added are removed and their
			// references cleared, so VisibleChangeTaskEx skips them.
			super.run();
			
			// The reference is cleared even when the view was never created, so a second dispose
			// does nothing. The buttons are detached with it.
			if (mImageView != null)
			{
				mActivity.mViewGroup.removeView(mImageView);
				releaseView(mImageView);
			}
			mImageView = null;
			mActivity.mViewGroup.removeView(mCloseButton);
			mActivity.mViewGroup.removeView(mOkButton);
			mActivity.mViewGroup.removeView(mAutoTouchButton);
			mCloseButton = null;
			mOkButton = null;
			mAutoTouchButton = null;
		}
	}
	
	
	public static void callAddItem(int obj, String resID, String text)
	{
		// An ID with no registered object is ignored.
		AutoList autoList = (AutoList)getInstance(obj);
		if (autoList != null)
			autoList.addItem(resID, text);
	}
	
	
	public static void closeWindow()
	{
		if (mInstance != null)
			mInstance.setVisible(false);
	}
	
	
	//
	//	Overrides
	//
	
	@Override
	public void setVisible(boolean isVisible)
	{
		
		// Calls before creation, or after dispose has cleared the background, are dropped rather
		// than deferred.
		if (mView == null || mImageView == null)
			return;
		
		startTask(new VisibleChangeTaskEx(isVisible));	
		
	}
	
	
	public class VisibleChangeTaskEx extends VisibleChangeTask
	{
		public VisibleChangeTaskEx(boolean isVisible)
		{
			super(AutoList.this, isVisible);
		}
		
		@Override
		public void run()		
		{			
			// The background and buttons take the same state before the base task's own step runs.
			if (mImageView != null)
				mImageView.setVisibility(getVisibleState());
			if (mCloseButton != null)
				mCloseButton.setVisibility(getVisibleState());
			if (mOkButton != null)
				mOkButton.setVisibility(getVisibleState());
			if (mAutoTouchButton != null)
				mAutoTouchButton.setVisibility(getVisibleState());
			
			super.run();
			
		}
		
		
		
		
	}
	
}
