/*
 * Shows a native-driven settings list whose rows pair a title image with a button that cycles
 * through several images on each tap. Native code adds rows through callAddItem. Each row becomes
 * an AddItemTask posted to the handler and tracked in mTaskList, and mActiveFlag turns true once
 * the pending tasks finish, so isActive can report that loading is done. Button taps advance the
 * row's index and report it to native code.
 */
package util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.LinkedList;

import debug.LOG;

public class MenuList extends AbstractScrollView implements View.OnClickListener {

	/** 画面の幅 */
	private static final float SCREEN_WIDTH = 320f;

	/** 画面の高さ */
	private static final float SCREEN_HEIGHT = 480f;

	private float m_width;
	private float m_height;
	private float mFScale;
	private boolean m_isWlarger;

	/**
	 * Fits a 320x480 area: height/width below 1.5 scales by height, otherwise by width. Of these
	 * fields this class reads only mFScale; a 1080-wide portrait screen gives 3.375.
	 */
	private void calcMarginParam() {
		WindowManager manager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();

		manager.getDefaultDisplay().getMetrics(dm);

		m_isWlarger = false;
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		if (((double) h / (double) w) < ((double) 3 / (double) 2))
			m_isWlarger = true;

		mFScale = (float) w / SCREEN_WIDTH;
		if (m_isWlarger) {
			mFScale = (float) h / SCREEN_HEIGHT;
		}
		m_height = (dm.heightPixels - SCREEN_HEIGHT * mFScale) / 2;
		m_width = 0;
		if (m_isWlarger) {
			m_height = 0;
			m_width = (dm.widthPixels - SCREEN_WIDTH * mFScale) / 2;
		}
	}

	/** [0] … タイトル画像のマージン [1] … ボタンのマージン */
	final int marginData[][] = {{5, 0, 0, 0}, {180, 0, 0, 0}};

	private static class ViewHolder {
		ImageView title;
		ImageButton button;
	}

	/** Beanクラス：設定項目のデータクラス */
	public static final class Item {
		public final int mId;

		public final String mTitle;

		public final String[] mButton;

		/**
		 * The current position in mButton, changed by onClick; it must stay a valid index for
		 * getView.
		 */
		public int mIndex;

		public Item(int id, String title, String[] button, int index) {
			mId = id;
			mTitle = title;
			mButton = button;
			mIndex = index;
		}
	}

	/** [0] … RelativeLayout.ALIGN_LEFT [1] … RelativeLayout.ALIGN_RIGHT */
	final int rules[][] = { {RelativeLayout.ALIGN_LEFT}, {RelativeLayout.ALIGN_RIGHT}};

	public MenuList(int objId) {
		super(objId);
	}

	public static void callAddItem(int objId, int id, String btn_title, String[] btn_resid, int btn_idx) {
		// An unknown id is ignored; a known id gets its row queued, not added at once.
		MenuList obj = (MenuList) instanceMap.get(new Integer(objId));
		if (obj != null) {
			obj.addItem(new Item(id, btn_title, btn_resid, btn_idx));
		}
	}

	@Override
	public int getResId(String name) {
		return mActivity.getResources().getIdentifier(name, "drawable", mActivity.getPackageName());
	}

	/** ActiveFlag mActiveFlag = trueのとき、すべてのaddItem処理が完了したことを示す */
	private volatile boolean mActiveFlag = false;

	public static boolean isActive(int objId) {
		MenuList list = (MenuList) instanceMap.get(new Integer(objId));
		// Read without the lock, which is why mActiveFlag is volatile; an unknown id counts as
		// inactive.
		return (list != null) ? list.mActiveFlag : false;
	}

	/** フォントの種類 */
	final int FONTTYPE = 0;

	private LinkedList mTaskList = new LinkedList();

	class CreateListViewTask extends AbstractCreateTask {
		public CreateListViewTask(int width, int height, int marginLeft,
				int marginTop, int marginRight, int marginBottom) {
			super(MenuList.this, width, height, marginLeft, marginTop,
					marginRight, marginBottom);
		}

		@Override
		public RelativeLayout.LayoutParams createLayoutParams(int width, int height, int marginLeft, int marginTop,
				int marginRight, int marginBottom) {
			// Layout params come from the display data, refreshed on each call, instead of from
			// the inherited method.
			return MenuList.this.mDisplayData.update().createLayoutParam(width, height, marginLeft, marginTop,
					marginRight, marginBottom);
		}

		@Override
		public void run() {
			MenuList ctx = MenuList.this;
			// The views are built under the lock of the system manager so native code cannot
			// touch this list halfway through setup.
			synchronized (ctx.mActivity.mSysMng) {
				LinearLayout back = new LinearLayout(ctx.mActivity);
				ListView listView = new ListView(ctx.mActivity);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				back.setLayoutParams(layoutParams);
				back.setOrientation(LinearLayout.VERTICAL);
				listView.setSelector(new PaintDrawable(Color.argb(0x00, 0x00, 0x00, 0x00)));
				listView.setLongClickable(false);
				listView.setDivider(ctx.mActivity.getResources().getDrawable(ctx.getResId("cpl_line")));
				listView.setSelected(false);
				listView.setVerticalScrollBarEnabled(true);
				listView.setHorizontalScrollBarEnabled(false);
				listView.setLayoutParams(layoutParams);
				back.addView(listView);
				ctx.mView = back;
				ctx.mActivity.mViewGroup.addView(ctx.mView, createLayoutParams(mWidth, mHeight, mMarginLeft, mMarginTop, mMarginRight, mMarginBottom));
				listView.setAdapter(ctx);
				listView.setScrollingCacheEnabled(false);
			}
			LOG.D("MenuJava", "Create end");
			// If no add tasks are pending when the build ends, this call marks the list active.
			ctx.removeTaskList(this);
		}
	}

	@Override
	public void create(int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom) {
		setCreateTask(new CreateListViewTask(width, height, marginLeft, marginTop, marginRight, marginBottom));
	}

	public class AddItemTask implements Runnable {
		public AddItemTask(Object row) {
			mRow = row;
		}

		@Override
		public void run() {
			// Runs on the handler's thread: the row is appended, the adapter refreshed, and the
			// task then removed, so the last task to finish sets mActiveFlag.
			add(mRow);
			notifyDataSetChanged();
			removeTaskList(this);
		}

		private final Object mRow;
	}

	final synchronized void removeTaskList(Runnable target) {
		// Matches by identity and removes at most one entry; the flag is set whenever the list
		// ends empty, even if target was absent.
		int size = mTaskList.size();
		for (int i = 0; i < size; i++) {
			if (mTaskList.get(i) == target) {
				mTaskList.remove(i);
				break;
			}
		}
		if (mTaskList.isEmpty()) {
			mActiveFlag = true;
		}
	}

	protected final synchronized void addItem(Object row) {
		AddItemTask task = new AddItemTask(row);
		// The flag drops before queuing, so isActive reports false until every pending add has
		// run.
		mActiveFlag = false;
		mTaskList.add(task);
		mHandler.post(task);
		// Lets other threads run between consecutive adds.
		Thread.yield();
	}

	public float calcRatio() {
		return mDisplayData.getScale();
	}

	private native void onButtonClick(int objID, int id, int index);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/* サイズ計算 */
		calcMarginParam();
		Item item = (Item) getItem(position);
		ViewHolder viewHolder = null;
		// Row height is 40 units, which is 135 px at scale 3.375.
		int[][] size = new int[][] {{LayoutParams.MATCH_PARENT, (int) (40 * mFScale)},
				{LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT},
				{(int) (96 * mFScale), (int) (40 * mFScale)}};
		RelativeLayout back;
		if (convertView == null) { /* Viewがない場合のみ、Viewの生成を行う */
			viewHolder = new ViewHolder();

			/* 背景 */
			back = new RelativeLayout(mActivity);
			convertView = back;

			back.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * mFScale)));
			viewHolder.title = new ImageView(mActivity);
			viewHolder.button = new ImageButton(mActivity);
			viewHolder.title = setImageLayout(viewHolder.title,
					item.mTitle, size[1], marginData[0], rules[0]);
			// The button sits 180 units from the left (607 px at scale 3.375) and the title 5;
			// both use wrap-content size and ALIGN_LEFT from rules[0].
			viewHolder.button = setButtonLayout(viewHolder.button,
					item.mButton[item.mIndex], size[1], marginData[1], rules[0]);
			viewHolder.button.setId(item.mId);
			viewHolder.button.setOnClickListener(this);
			back.addView(viewHolder.title);
			back.addView(viewHolder.button);
			back.setClickable(false);
			convertView.setTag(viewHolder);
		} else { /* Viewが存在する場合 */
			// A recycled row keeps its layout params and listener; only its images and button id
			// are refreshed.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.title.setImageResource(getResId(item.mTitle));
			viewHolder.button.setBackgroundResource(getResId(item.mButton[item.mIndex]));
			// onClick passes this id to getItem as a position, so each item's mId must equal its
			// index in the adapter.
			viewHolder.button.setId(item.mId);
		}
		return convertView;
	}

	@Override
	public void onClick(View view) {
		Item item = (Item) getItem(view.getId());
		// Advances and wraps the state: with three images, index 2 becomes 3 and wraps to 0. The
		// new background is then shown and native code receives the id and the index.
		item.mIndex++;
		if ((item.mButton.length) <= item.mIndex) {
			item.mIndex = 0;
		}
		view.setBackgroundResource(getResId(item.mButton[item.mIndex]));
		onButtonClick(mObjID, view.getId(), item.mIndex);
	}

	@Override
	public ImageButton setButtonLayout(ImageButton btn, String src, int[] size,
			int[] inputData, int[] _rules) {
		// Margins are scaled by mFScale, zero rules are skipped, and the drawable becomes the
		// button's background, not its content.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size[0], size[1]);
		layoutParams.setMargins((int) (inputData[0] * mFScale),
				(int) (inputData[1] * mFScale),
				(int) (inputData[2] * mFScale),
				(int) (inputData[3] * mFScale));
		for (int i = 0; i < _rules.length; i++) {
			if (_rules[i] != 0) {
				// Rules that take no anchor view are set with RelativeLayout.TRUE.
				layoutParams.addRule(_rules[i], RelativeLayout.TRUE);
			}
		}
		btn.setLayoutParams(layoutParams);
		btn.setBackgroundResource(getResId(src));
		return btn;
	}

	@Override
	public ImageView setImageLayout(ImageView img, String src, int[] size, int[] inputData, int[] _rules) {
		// The same steps as setButtonLayout, but the drawable is set as the image content.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size[0], size[1]);
		layoutParams.setMargins((int) (inputData[0] * mFScale),
				(int) (inputData[1] * mFScale),
				(int) (inputData[2] * mFScale),
				(int) (inputData[3] * mFScale));
		for (int i = 0; i < _rules.length; i++) {
			if (_rules[i] != 0) {
				layoutParams.addRule(_rules[i], RelativeLayout.TRUE);
			}
		}
		img.setLayoutParams(layoutParams);
		img.setImageResource(getResId(src));
		return img;
	}

	@Override
	public LayoutParams ChangeParams(LayoutParams Formatlp, int w, int h) {
		// Scales the given params in place and returns the same object: w 96 at scale 2 gives a
		// width of 192.
		Formatlp.width = (int) (mFScale * w);
		Formatlp.height = (int) (mFScale * h);
		return Formatlp;
	}

}
