/*
 * Shows a scrollable list of image rows over a translucent backdrop image and a close button,
 * driven by native code through object ids. Native code appends rows with callAddItem. create
 * queues a task that builds the backdrop, the close button and the inflated list view, all hidden,
 * and setVisible later shows or hides them together. Each row's alpha comes from a native color
 * query, and a tapped row is reported to native code, whose answer decides whether the list hides
 * itself.
 */
package util;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tellenix.ue0245.R;
import com.tellenix.ue0245.SlotMainActivity;

public class ForceList extends AbstractScrollView {
	public ForceList(int objId) {
		super(objId);
		setDisposeTask(new DisposeTaskEx(this));
	}

	/**
	 * Native-facing entry point: the id is resolved through the inherited instance lookup, and an
	 * unknown id is ignored instead of failing.
	 */
	public static void callAddItem(int objId, String resID, String text) {
		ForceList obj = (ForceList) getInstance(objId);
		if (obj != null) {
			obj.addItem(resID, text);
		}
	}

	public void addItem(String resID, String text) {
		Item item = new Item(resID, text);
		addItemObject(item);
	}

	/**
	 * Asks native code for a row's color; getView uses only its alpha channel.
	 */
	private native int getViewColor(int objID, int position);

	private float m_width;
	private float m_height;
	private float m_fscale;
	private boolean m_isWlarger;

	/**
	 * Fits a 320x480 design area onto the screen. Height/width below 1.5 counts as wide and scales
	 * by height; otherwise it scales by width, and the spare space is split evenly. Example:
	 * 1080x1920 gives ratio 1.78, scale 3.375, m_height (1920 - 1620)/2 = 150 and m_width 0.
	 * 1200x1600 gives ratio 1.33, scale ≈ 3.33, m_width ≈ 66.7 and m_height 0.
	 */
	final void calcMarginParam() {
		WindowManager manager = (WindowManager) mMainActivity
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();

		manager.getDefaultDisplay().getMetrics(dm);

		m_isWlarger = false;
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		if (((double) h / (double) w) < ((double) 3 / (double) 2))
			m_isWlarger = true;

		m_fscale = (float) w / 320;
		if (m_isWlarger) {
			m_fscale = (float) h / 480;
		}
		m_height = (dm.heightPixels - 480 * m_fscale) / 2;
		m_width = 0;
		if (m_isWlarger) {
			m_height = 0;
			m_width = (dm.widthPixels - 320 * m_fscale) / 2;
		}
	}

	private final int BACK_COLOR_WHITE = Color.argb(0x40, 0xFF, 0xFF, 0xFF);
	private final int BACK_COLOR_TRANSPARENT = Color.argb(0x00, 0xFF, 0xFF,
			0xFF);
	ImageView mImageView = null;

	CloseButton mCloseButton = null;

	/**
	 * Read from the activity's static instance when this object is built.
	 */
	private SlotMainActivity mMainActivity = SlotMainActivity.smInstance;

	/**
	 * Native handler for a tapped row; it returns true when the list should close.
	 */
	final native boolean onItemClick(int objID, int position);

	@Override
	public int getResId(String name) {
		return mMainActivity.getResources().getIdentifier(name, "drawable",
				mMainActivity.getPackageName());
	}

	public static final class Item {
		public final String mResID;
		public final String mText;

		public Item(String resID, String text) {
			mResID = resID;
			mText = text;
		}
	}

	private class ItemClickListener implements ListView.OnItemClickListener {
		@Override
		public final void onItemClick(AdapterView parent, View v,
				int position, long id) {
			boolean isClose = false;
			// The native call runs while holding the system manager's lock, and hiding starts only
			// after the lock is released.
			synchronized (mActivity.getSysMng()) {
				isClose = ForceList.this.onItemClick(mObjID, position);
			}
			if (isClose) {
				setVisible(false);
			}
		}
	}

	private class DisposeTaskEx extends DisposeTask {
		DisposeTaskEx(ForceList context) {
			super(context);
		}

		@Override
		public void run() {
			// Base disposal runs first; the backdrop and close button are then detached, and the
			// fields are cleared even when they were never created.
			super.run();
			if (ForceList.this.mImageView != null) {
				ForceList.this.mActivity.mViewGroup.removeView(ForceList.this.mImageView);
				ForceList.releaseView(ForceList.this.mImageView);
			}
			ForceList.this.mImageView = null;
			ForceList.this.mActivity.mViewGroup.removeView(ForceList.this.mCloseButton);
			ForceList.this.mCloseButton = null;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// リスト項目のViewを生成
			view = mLayoutInflater.inflate(R.layout.listitem, null);
		}
		Item item = (Item) getItem(position);
		// Rows are 500x44 units scaled by the inherited ratio. A recycled view keeps its inflated
		// layout and only gets new params, a new image and a new alpha.
		final float ratio = getRatio();
		int viewColor = getViewColor(mObjID, position);
		ImageView im = (ImageView) view.findViewById(R.id.imageitem);
		if (im != null) {
			im.setLayoutParams(new RelativeLayout.LayoutParams(
					(int) (500 * ratio), (int) (44 * ratio)));
			im.setImageResource(getResId(item.mResID));
			// 現状は透過率のみ設定OK
			im.setAlpha(Color.alpha(viewColor));
		}
		return view;
	}

	@Override
	public void setVisible(boolean visible) {
		// Until the create task has built the list and the backdrop, visibility requests are
		// dropped, not queued.
		if (mView == null || mImageView == null) {
			return;
		}
		startTask(new VisibleChangeTaskEx(this, visible));
	}

	public class VisibleChangeTaskEx extends VisibleChangeTask {
		public VisibleChangeTaskEx(ForceList context, final boolean visible) {
			super(context, visible);
		}

		@Override
		public void run() {
			// The backdrop and the close button switch before the inherited task does its own
			// visibility work.
			if (ForceList.this.mImageView != null) {
				ForceList.this.mImageView.setVisibility(getVisibleState());
			}
			if (ForceList.this.mCloseButton != null) {
				ForceList.this.mCloseButton.setVisibility(getVisibleState());
			}
			super.run();
		}
	} /* VisibleChangeTaskEx */

	@Override
	protected void create(int width, int height, int marginLeft, int marginTop,
			int marginRight, int marginBottom) {
		setCreateTask(new CreateListViewTask(this, width, height, marginLeft,
				marginTop, marginRight, marginBottom));
	}

	private class CreateListViewTask extends AbstractCreateTask {
		public CreateListViewTask(ForceList context, int width, int height,
				int marginLeft, int marginTop, int marginRight, int marginBottom) {
			super(context, width, height, marginLeft, marginTop, marginRight,
					marginBottom);
		}

		@Override
		public void run() {
			ForceList ctx = ForceList.this;
			ctx.calcMarginParam();
			ctx.mImageView = new ImageView(ctx.mActivity);
			ctx.mImageView
					.setImageResource(R.drawable.sys_cpl_spool);
			// The backdrop is 592x652 and uses half of each list margin, moved 2 units outward at
			// the sides and 10 down: a top margin of 100 puts it at 60 and a bottom margin of 100
			// at 40.
			ctx.mActivity.mViewGroup.addView(ctx.mImageView,
					createLayoutParams(592, 652, mMarginLeft / 2 - 2,
							mMarginTop / 2 + 10, mMarginRight / 2 - 2,
							mMarginBottom / 2 - 10));
			ctx.mImageView.setVisibility(View.GONE);
			
			ctx.mCloseButton = new CloseButton(ctx.mActivity);
			// The close button sits at a fixed left offset of 253, 20 units below half the top
			// margin.
			RelativeLayout.LayoutParams cparams = createLayoutParams(24, 24, 253, mMarginTop / 2 + 20);
			ctx.mActivity.mViewGroup.addView(ctx.mCloseButton, cparams);
			ctx.mCloseButton.setVisibility(View.GONE);

			ctx.mView = ctx.mActivity.getLayoutInflater().inflate(
					R.layout.force_listview, null);
			// The list is raised 25 units above its requested top margin.
			ctx.mActivity.mViewGroup.addView(ctx.mView, createLayoutParams(
					mWidth, mHeight, mMarginLeft, mMarginTop - 25,
					mMarginRight, mMarginBottom));
			// The lookup goes through the layout inflated just above, not an earlier list's.
			ListView listView = (ListView) ctx.mView
					.findViewById(R.id.listview);
			// The transparent background lets the backdrop show through; this object is the
			// adapter, so its rows come from getView.
			listView.setBackgroundColor(Color.argb(0x00, 0x00, 0x00, 0x00));
			listView.setAdapter(ctx);
			listView.setScrollingCacheEnabled(false);
			listView.setOnItemClickListener(ctx.new ItemClickListener());
			// All three views start hidden until setVisible reveals them.
			ctx.mView.setVisibility(View.GONE);
		}
	}
}
