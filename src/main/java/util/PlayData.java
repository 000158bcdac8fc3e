/*
 * Builds a list view whose rows each show two stacked background images, a main text, a sub text,
 * a percent text and a small unit image, all scaled to the current screen. Static callers find an
 * instance by list id in instanceMap and queue rows through addItem. Each row is appended on the
 * handler's thread by an AddItemTask, and mActiveFlag turns true once the task list has emptied.
 * create schedules a CreateListViewTask that inflates the layout, attaches it to the activity's
 * view group and makes this object the list's adapter. getView scales every size from a 320 by 480
 * reference screen.
 */
package util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellenix.ue0245.R;

import java.util.LinkedList;

public class PlayData extends AbstractScrollView {
	/**
	 * Reference screen size in pixels; the hard-coded sizes in getView are written against it and
	 * multiplied by m_fscale.
	 */
	private final static float SCREEN_WIDTH = 320;
	private final static float SCREEN_HEIGHT = 480;
	/**
	 * Default left margin of the unit image, in reference pixels; getView uses 192 instead when
	 * the row's sub text is empty.
	 */
	static final int VIEWXPOSBASE = 270;
	private float m_fscale;
	private boolean m_isWlarger;

	/**
	 * Chooses the scale from the display size. Example: 1080 by 1920 gives a ratio of 1.78, not
	 * below 1.5, so the scale is 1080/320 = 3.375. 1200 by 1600 gives 1.33, so the scale is
	 * 1600/480 ≈ 3.33 instead of 3.75, which keeps rows from outgrowing the height.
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
		
		m_fscale = dispWidth / SCREEN_WIDTH;
		
		if(m_isWlarger){
			m_fscale = dispHeight / SCREEN_HEIGHT;
		}
	}

	/**
	 * Row tasks that have been posted but have not yet run; changed only inside this object's
	 * synchronized methods.
	 */
	private LinkedList mTaskList = new LinkedList();
	/**
	 * isActive reads this without the lock, so it is volatile to make writes from other threads
	 * visible.
	 */
	private volatile boolean mActiveFlag = false;

	/**
	 * Does nothing when no instance is registered under listViewId; the unit argument becomes
	 * Item.mBackground_two, the unit image's drawable name.
	 */
	public static void callAddItem(int listViewId, String mainText, String subText, String pertext, String back, String back2,
			String unit) {
		PlayData view = (PlayData) instanceMap.get(new Integer(listViewId));
		if (view != null) {
			view.addItem(new Item(mainText, subText, pertext, back, back2, unit));
		}
	}

	/**
	 * False both for an unknown id and while any queued row task is still pending.
	 */
	public static boolean isActive(int listViewId) {
		PlayData view = (PlayData) instanceMap.get(new Integer(listViewId));
		if (view != null) {
			return view.mActiveFlag;
		}
		return false;
	}

	/**
	 * Matches by identity, removes at most one entry, then marks the list active once nothing is
	 * pending; each task calls it as its last step.
	 */
	final synchronized void removeTaskList(Runnable task) {
		int len = mTaskList.size();

		for (int i = 0; i < len; ++i) {
			if (mTaskList.get(i) == task) {
				mTaskList.remove(i);
				break;
			}
		}

		if (mTaskList.isEmpty()) {
			mActiveFlag = true;
		}
	}

	public PlayData(int listViewId) {
		super(listViewId);
	}

	/**
	 * Clearing the flag before posting keeps isActive false until this task and every earlier one
	 * has run; the yield only hints the scheduler to let other threads run.
	 */
	protected final synchronized void addItem(Object data) {
		AddItemTask task = new AddItemTask(this, data);
		mActiveFlag = false;
		mTaskList.add(task);
		mHandler.post(task);
		Thread.yield();
	}

	/**
	 * Returns the mDisplayData scale, which is separate from m_fscale used in getView.
	 */
	public float calcRatio() {
		return mDisplayData.getScale();
	}

	@Override
	public void create(int width, int height, int left, int top, int right, int bottom) {
		setCreateTask(new CreateListViewTask(this, width, height, left, top, right, bottom));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Sizes are computed only when a row is inflated; recycled views keep their sizes and are
		// reached through the ViewHolder tag.
		if (convertView == null) {
			calcMarginParam();
			convertView = mActivity.getLayoutInflater().inflate(R.layout.playdata_list_item, null);
			ImageView back = (ImageView) convertView.findViewById(R.id.back);
			ImageView back2 = (ImageView) convertView.findViewById(R.id.back2);
			TextView mainTxt = (TextView) convertView.findViewById(R.id.main);
			TextView subTxt = (TextView) convertView.findViewById(R.id.sub);
			TextView perTxt = (TextView) convertView.findViewById(R.id.percent);
			ImageView unit_image = (ImageView) convertView.findViewById(R.id.unit_image);

			// Both backgrounds share one params object of 157 by 25 reference pixels, which is 529
			// by 84 pixels at scale 3.375.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (157 * m_fscale), (int) (25 * m_fscale));
			back.setLayoutParams(param);
			back2.setLayoutParams(param);
			mainTxt.setPadding(0, 0, (int) (90*m_fscale), 0);
			// Text sizes are in raw pixels, so the scale factor alone decides them, not the system
			// font scale.
			mainTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14*m_fscale);
			subTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14*m_fscale);
			perTxt.setPadding(0, 0, (int)(5*m_fscale), 0);
			perTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14*m_fscale);
			viewHolder = new ViewHolder();
			viewHolder.back = back;
			viewHolder.back2 = back2;
			viewHolder.mainTxt = mainTxt;
			viewHolder.subTxt = subTxt;
			viewHolder.perTxt = perTxt;
			viewHolder.unit_image = unit_image;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Item row = (Item) getItem(position);
		int unitMergin = VIEWXPOSBASE;
		
		if (viewHolder.back != null) {
			viewHolder.back.setImageResource(getResId(row.mBackground));
			// An empty sub text moves the unit image left: at scale 3.375 the margin becomes 648
			// pixels instead of 911.
			if(row.mSubText.equals("")) unitMergin=192;
			// With a second background present, the first moves up by 10 reference pixels through
			// negative top padding while back2 is padded 10 down, so the two stack.
			if(row.mBackground2.equals("")){
				viewHolder.back.setPadding(0, 0, 0, 0);
			}else{
				viewHolder.back.setPadding(0, (int)(-10 * m_fscale), 0, 0);
			}
		}
		if (viewHolder.back2 != null) {
			viewHolder.back2.setImageResource(getResId(row.mBackground2));
			viewHolder.back2.setPadding(0, (int)(10 * m_fscale), 0, 0);
		}
		if (viewHolder.mainTxt != null) {
			viewHolder.mainTxt.setText(row.mMainText);
		}
		if (viewHolder.subTxt != null) {
			viewHolder.subTxt.setText(row.mSubText);
			viewHolder.subTxt.setPadding(0, 0, (int) (20 * m_fscale), 0);
		}
		if (viewHolder.perTxt != null) {
			viewHolder.perTxt.setText(row.mPercentText);
		}
		// Params are rebuilt for every row because the left margin depends on that row's sub text.
		if (viewHolder.unit_image != null) {
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					(int) (34 * m_fscale),
					(int) (17 * m_fscale));
			param.setMargins((int)(unitMergin*m_fscale), (int) (7 * m_fscale), 0, 0);
			viewHolder.unit_image.setLayoutParams(param);
			viewHolder.unit_image.setImageResource(getResId(row.mBackground_two));
		}
		return convertView;
	}

	@Override
	public int getResId(String str) {
		return (mActivity.getResources().getIdentifier(str, "drawable", mActivity.getPackageName()));

	}

	/**
	 * Runs on the handler's thread. It appends the row and refreshes the list before
	 * deregistering, so isActive turns true only after the row is in the data.
	 */
	public static class AddItemTask
	implements Runnable
	{
		private final Object mRow;
		final PlayData playData;

		public AddItemTask(PlayData data, Object obj) {
			playData = data;
			mRow = obj;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run()
		{
			playData.add(mRow);
			playData.notifyDataSetChanged();
			playData.removeTaskList(this);
		}
	}

	static class CreateListViewTask
	extends AbstractScrollView.AbstractCreateTask
	{
		final PlayData playData;

		public CreateListViewTask(PlayData data, int width, int height, int marginLeft, int marginTop,
				int marginRight, int marginBottom) {
			// Parameters arrive in the order left, top, right, bottom, as PlayData.create passes them.
			super(data, width, height, marginLeft, marginTop, marginRight, marginBottom);
			playData = data;
		}

		@Override
		public RelativeLayout.LayoutParams createLayoutParams(
				int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom)
		{
			// update() refreshes mDisplayData before the params are built from it.
			return playData.mDisplayData.update().createLayoutParam(width, height, marginLeft, marginTop, marginRight, marginBottom);
		}

		@Override
		public void run()
		{
			// Inflates the list layout by numeric resource id and attaches it with params from
			// createLayoutParams.
			playData.mView = playData.mActivity.getLayoutInflater().inflate(2130903048, null);
			playData.mActivity.mViewGroup.addView(playData.mView, createLayoutParams(super.mWidth, super.mHeight, super.mMarginLeft, super.mMarginTop, super.mMarginRight, super.mMarginBottom));
			ListView listview = (ListView)playData.mView.findViewById(2131361826);
			// A fully transparent selector leaves touched rows without a highlight.
			listview.setSelector(new PaintDrawable(Color.argb(0, 0, 0, 0)));
			listview.setSelected(false);
			listview.setAdapter(playData);
			listview.setScrollingCacheEnabled(false);
			playData.removeTaskList(this);
		}
	}

	/**
	 * Immutable row data; the three image fields hold drawable names resolved through getResId.
	 */
	public static final class Item
	{
		public final String mMainText;
		public final String mSubText;
		public final String mPercentText;
		public final String mBackground;
		public final String mBackground2;
		public final String mBackground_two;

		public Item(String mainText, String subText, String percentText, String background,
				String background2, String backgroundTwo)
		{
			mMainText = mainText;
			mSubText = subText;
			mPercentText = percentText;
			mBackground = background;
			mBackground2 = background2;
			mBackground_two = backgroundTwo;
		}
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder
	{
		ImageView back;
		ImageView back2;
		ImageView unit_image;
		TextView mainTxt;
		TextView perTxt;
		TextView subTxt;

		ViewHolder() {}
	}
}
