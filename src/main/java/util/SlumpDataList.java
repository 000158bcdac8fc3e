/*
 * Builds a list whose rows each pair an image, named by the row's title string, with right-aligned
 * text, sized from a 320 by 480 reference screen. Rows are queued the same way as in PlayData:
 * callAddItem finds the instance by id, addItem posts an AddItemTask, and mActiveFlag turns true
 * once no task is pending. create schedules a CreateListViewTask that builds a LinearLayout
 * holding a ListView in code, sets a divider and makes this object the adapter. getView builds row
 * views in code through the setImageLayout and setCustomTextLayout overrides, which turn reference
 * sizes, margins and rule lists into RelativeLayout params.
 */
package util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;

public class SlumpDataList extends AbstractScrollView {
	private final static float SCREEN_WIDTH = 320;
	private final static float SCREEN_HEIGHT = 480;
	/**
	 * Each inner array lists RelativeLayout rules, and the layout setters skip zero entries;
	 * getView passes rules[0] for both the title and the text.
	 */
	final int[][] rules = {{RelativeLayout.ALIGN_LEFT},{RelativeLayout.ALIGN_RIGHT}};
	/**
	 * Left, top, right and bottom margins in reference pixels, the first for the title image and
	 * the second for the text. At scale 3.375 the text margins become 607, 30, 27 and 23 pixels.
	 */
	final int[][] marginData = {{5,0,0,0},{180,9,8,7}};
	final int FONTTYPE = 0;
	private float mFScale;
	private boolean m_isWlarger;

	/**
	 * Same selection as in PlayData. Example: 720 by 1280 has a ratio of 1.78, so mFScale is
	 * 720/320 = 2.25.
	 */
	private void calcMarginParam(){
		WindowManager wm = (WindowManager) mActivity.getSystemService(Activity.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		m_isWlarger = false;
		int dispWidth = dm.widthPixels;
		int dispHeight = dm.heightPixels;
		if((double)dispHeight / (double)dispWidth < (double)3/2 ){
			m_isWlarger = true; // wider than 2:3, so scale by height
		}
		
		mFScale = dispWidth / SCREEN_WIDTH;
		if(m_isWlarger){
			mFScale = dispHeight / SCREEN_HEIGHT;
		}
	}

	/**
	 * Posted row tasks not yet run; changed only inside synchronized methods.
	 */
	private LinkedList mTaskList = new LinkedList();
	/**
	 * Volatile because isActive reads it without taking the lock.
	 */
	private volatile boolean mActiveFlag = false;

	/**
	 * Does nothing when no instance is registered under listViewId.
	 */
	public static void callAddItem(int listViewId, String title, String text) {
		SlumpDataList view = (SlumpDataList) instanceMap.get(new Integer(listViewId));
		if (view != null) {
			view.addItem(new Item(title,text));
		}
	}
	
	/**
	 * False for an unknown id and while any row task is pending.
	 */
	public static boolean isActive(int listViewId) {
		SlumpDataList view = (SlumpDataList) instanceMap.get(new Integer(listViewId));
		if (view != null) {
			return view.mActiveFlag;
		}
		return false;
	}

	/**
	 * Removes the first entry identical to task; once the list is empty, the list counts as
	 * active.
	 */
	final synchronized void removeTaskList(Runnable task) {
		int len = mTaskList.size();

		for(int i = 0; i < len; ++i) {
			if(mTaskList.get(i) == task) {
				mTaskList.remove(i);
				break;
			}
		}

		if(mTaskList.isEmpty()) {
			mActiveFlag = true;
		}
	}
	
	public SlumpDataList(int listViewId) {
		super(listViewId);
	}

	/**
	 * The flag is cleared before the post, so isActive reports false until the queue drains.
	 */
	protected final synchronized void addItem(Object data) {
		AddItemTask task = new AddItemTask(this, data);
		mActiveFlag = false;
		mTaskList.add(task);
		mHandler.post(task);
		Thread.yield();
	}

	public float calcRatio() {
		return mDisplayData.getScale();
	}

	/**
	 * Changes the passed object in place, using the factor from the last calcMarginParam call.
	 * Example: 100 by 50 at scale 2.25 becomes 225 by 112.
	 */
	@Override
	public ViewGroup.LayoutParams ChangeParams(ViewGroup.LayoutParams layoutparams, int width, int height)
	{
		layoutparams.width = (int)((float)width * mFScale);
		layoutparams.height = (int)((float)height * mFScale);
		return layoutparams;
	}

	@Override
	public void create(int width, int height, int left, int top, int right, int bottom) {
		setCreateTask(new CreateListViewTask(this, width, height, left, top, right, bottom));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		
		// Unlike PlayData, the scale is recomputed on every call, before any branch.
		calcMarginParam();

		Item row = (Item) getItem(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// sizes[0] is full width by 40 reference pixels and goes to the text; sizes[1] is
			// wrap-content and goes to the title image.
			final int[][] sizes = {{AbsListView.LayoutParams.FILL_PARENT,(int)(40*mFScale)},{AbsListView.LayoutParams.WRAP_CONTENT,AbsListView.LayoutParams.WRAP_CONTENT},{(int)(72*mFScale),(int)(28*mFScale)}};

			RelativeLayout rl = new RelativeLayout(mActivity);
			convertView = rl;
			// Each row is 40 reference pixels tall, which is 90 pixels at scale 2.25.
			rl.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, (int)(40*mFScale)));
			
			viewHolder.title = new ImageView(mActivity);
			viewHolder.text = new CustomText(mActivity);

			viewHolder.title = setImageLayout(viewHolder.title, row.mTitle, sizes[1], marginData[0], rules[0]);
			viewHolder.text = setCustomTextLayout(viewHolder.text, row.mText, sizes[0],marginData[1],rules[0]);
			
			rl.addView(viewHolder.title);
			rl.addView(viewHolder.text);

			rl.setClickable(false);
			
			convertView.setTag(viewHolder);
		} else {
			// Recycled rows keep the sizes from creation; only the image and text change.
			viewHolder = (ViewHolder) convertView.getTag();
			// A title with no matching drawable gives id 0 from getResId.
			viewHolder.title.setImageResource(getResId(row.mTitle));
			viewHolder.text.setText(row.mText);
		}
		return convertView;
	}

	@Override
	public int getResId(String str){
		return (mActivity.getResources().getIdentifier(str, "drawable",
				mActivity.getPackageName()));
			
	}

	/**
	 * Scales the margins by mFScale and adds each non-zero rule with RelativeLayout.TRUE.
	 */
	@Override
	public CustomText setCustomTextLayout(CustomText tView, String str, int[] size, int[] margin, int[] alignId) {
		RelativeLayout.LayoutParams params;
		
		params = new RelativeLayout.LayoutParams(size[0], size[1]);
		params.setMargins((int)(margin[0]*mFScale), (int)(margin[1]*mFScale), (int)(margin[2]*mFScale), (int)(margin[3]*mFScale));
		for (int i = 0; i < alignId.length; i++) {
			if (alignId[i] == 0) {
				continue;
			}
			params.addRule(alignId[i], RelativeLayout.TRUE);
		}
		tView.setLayoutParams(params);
		tView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15*mFScale);
		tView.SetTextNum(1, 0);
		tView.setText(str);
		tView.setGravity(Gravity.RIGHT);
		tView.setTextColor(Color.WHITE);
		tView.resize();
		return tView;
	}

	/**
	 * Same params as setCustomTextLayout, but for a plain TextView; here the text size is set
	 * before the params.
	 */
	@Override
	public TextView setTextLayout(TextView tView, String str, int[] size, int[] margin, int[] alignId) {
		RelativeLayout.LayoutParams params;
		
		params = new RelativeLayout.LayoutParams(size[0], size[1]);
		params.setMargins((int)(margin[0]*mFScale), (int)(margin[1]*mFScale), (int)(margin[2]*mFScale), (int)(margin[3]*mFScale));
		for (int i = 0; i < alignId.length; i++) {
			if (alignId[i] == 0) {
				continue;
			}
			params.addRule(alignId[i], RelativeLayout.TRUE);
		}

		tView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15*mFScale);
		tView.setGravity(Gravity.RIGHT);
		tView.setLayoutParams(params);
		tView.setText(str);
		return tView;
	}

	/**
	 * The image is looked up by name through getResId, so an unknown name gives resource id 0.
	 */
	@Override
	public ImageView setImageLayout(ImageView iView, String fileName,
			int[] size, int[] margin, int[] alignId) {
		RelativeLayout.LayoutParams params;
		params = new RelativeLayout.LayoutParams(size[0], size[1]);
		params.setMargins((int)(margin[0]*mFScale), (int)(margin[1]*mFScale), (int)(margin[2]*mFScale), (int)(margin[3]*mFScale));
		for (int i = 0; i < alignId.length; i++) {
			if (alignId[i] == 0) {
				continue;
			}
			params.addRule(alignId[i], RelativeLayout.TRUE);
		}
		iView.setLayoutParams(params);
		iView.setImageResource(getResId(fileName));
		return iView;
	}

	/**
	 * Runs on the handler's thread; it appends, refreshes and only then deregisters, so isActive
	 * turns true after the row is in the data.
	 */
	public static class AddItemTask
	implements Runnable
	{
		private final Object mRow;
		final SlumpDataList dataList;

		public AddItemTask(SlumpDataList list, Object obj) {
			dataList = list;
			mRow = obj;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run()
		{
			dataList.add(mRow);
			dataList.notifyDataSetChanged();
			dataList.removeTaskList(this);
		}
	}

	static class CreateListViewTask
	extends AbstractScrollView.AbstractCreateTask
	{
		/**
		 * The list this task fills; create passes it in.
		 */
		final SlumpDataList dataList;

		public CreateListViewTask(SlumpDataList list, int width, int height, int marginLeft, int marginTop,
				int marginRight, int marginBottom) {
			// Passes on the constructor's left, top, right, bottom order, in which create supplies them.
			super(list, width, height, marginLeft, marginTop, marginRight, marginBottom);
			dataList = list;
		}

		@Override
		public RelativeLayout.LayoutParams createLayoutParams(
				int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom)
		{
			// update() refreshes mDisplayData before the params are derived.
			return dataList.mDisplayData.update().createLayoutParam(width, height, marginLeft, marginTop, marginRight, marginBottom);
		}

		@Override
		public void run()
		{
			// Holds the SysMng lock while the view tree is changed.
			synchronized(dataList.mActivity.mSysMng)
			{
				LinearLayout linearlayout = new LinearLayout(dataList.mActivity);
				ListView listview = new ListView(dataList.mActivity);
				// The same params object is shared by the container and the list.
				LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				linearlayout.setLayoutParams(layoutparams);
				linearlayout.setOrientation(LinearLayout.VERTICAL);
				listview.setSelector(new PaintDrawable(Color.argb(0, 0, 0, 0)));
				listview.setLongClickable(false);
				// The row divider is the drawable named cpl_line.
				listview.setDivider(dataList.mActivity.getResources().getDrawable(dataList.getResId("cpl_line")));
				listview.setSelected(false);
				listview.setVerticalScrollBarEnabled(false);
				listview.setHorizontalScrollBarEnabled(false);
				listview.setLayoutParams(layoutparams);
				linearlayout.addView(listview);
				dataList.mView = linearlayout;
				// The container is attached to the activity's view group before the adapter is
				// set, so rows are built inside the attached tree.
				dataList.mActivity.mViewGroup.addView(dataList.mView, createLayoutParams(super.mWidth, super.mHeight, super.mMarginLeft, super.mMarginTop, super.mMarginRight, super.mMarginBottom));
				listview.setAdapter(dataList);
				listview.setScrollingCacheEnabled(false);
			}
			// Deregistering happens after the lock is released, under this list's own lock
			// instead.
			dataList.removeTaskList(this);
		}
	}

	/**
	 * Immutable row data: mTitle is a drawable name and mText is the displayed string.
	 */
	public static final class Item
	{
		public final String mTitle;
		public final String mText;

		public Item(String title, String text) {
			mTitle = title;
			mText = text;
		}
	}

	/**
	 * Holds the two child views of a code-built row so they can be reused.
	 */
	static class ViewHolder
	{
		CustomText text;
		ImageView title;

		ViewHolder() {}
	}
}
