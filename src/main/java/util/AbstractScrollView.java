/*
 * Base for list-backed overlay panels. Each instance registers itself in a static map by id, and
 * the static call methods look it up and forward to it. View work is wrapped in Runnable tasks
 * posted to a main-looper Handler: creation through the task stored with setCreateTask, item adds,
 * visibility changes and disposal. Pending create and add tasks are tracked in a shared list, and
 * the panel marks itself active when an add empties that list. Layout helpers scale margins by
 * mFScale.
 */
package util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellenix.ue0245.SlotMainActivity;

import debug.LOG;

import java.util.HashMap;
import java.util.LinkedList;

public abstract class AbstractScrollView extends ArrayAdapter {

	/**
	 * Holds a panel's requested size and margins. Subclasses supply run(), which callCreate posts
	 * to the main-looper handler.
	 */
	public static abstract class AbstractCreateTask implements Runnable {

		protected int mHeight;
		protected int mMarginBottom;
		protected int mMarginLeft;
		protected int mMarginRight;
		protected int mMarginTop;
		protected int mWidth;
		final AbstractScrollView scrollView;

		public AbstractCreateTask(
				AbstractScrollView scrollView,
				int width, int height,
				int marginLeft, int marginTop,
				int marginRight, int marginBottom) {
			this.scrollView = scrollView;
			this.initialize(width, height, marginLeft, marginTop, marginRight, marginBottom);
		}

		public RelativeLayout.LayoutParams createLayoutParams() {
			return createLayoutParams(
					this.mWidth, this.mHeight,
					this.mMarginLeft, this.mMarginTop,
					this.mMarginRight, this.mMarginBottom);
		}

		/**
		 * Derives the right and bottom margins so the box plus its margins spans the 320x480
		 * reference screen. Example: width 100 with marginLeft 20 gives a right margin of
		 * 320-120=200; height 50 with marginTop 30 gives a bottom margin of 480-80=400.
		 */
		public RelativeLayout.LayoutParams createLayoutParams(
				int width, int height,
				int marginLeft, int marginTop) {
			return scrollView.mDisplayData.update().createLayoutParam(
					width, height,
					marginLeft, marginTop,
					(int) SCREEN_WIDTH - (marginLeft + width),
					(int) SCREEN_HEIGHT - (marginTop + height));
		}

		public RelativeLayout.LayoutParams createLayoutParams(
				int width, int height,
				int marginLeft, int marginTop,
				int marginRight, int marginBottom) {
			return scrollView.mDisplayData.update().createLayoutParam(
					width, height,
					marginLeft, marginTop,
					marginRight, marginBottom);
		}

		public void initialize(
				int width, int height,
				int marginLeft, int marginTop,
				int marginRight, int marginBottom) {
			this.mWidth = width;
			this.mHeight = height;
			this.mMarginLeft = marginLeft;
			this.mMarginTop = marginTop;
			this.mMarginRight = marginRight;
			this.mMarginBottom = marginBottom;
		}
	}

	/**
	 * Adds one row on the handler's thread and refreshes bound views. It then drops itself from
	 * the pending list, which may mark the panel active.
	 */
	public static class AddItemTask implements Runnable {

		private final Object mRow;
		final AbstractScrollView scrollView;

		public AddItemTask(AbstractScrollView scrollView, Object row) {
			this.scrollView = scrollView;
			this.mRow = row;
		}

		@Override
		public void run() {
			this.scrollView.add(this.mRow);
			this.scrollView.notifyDataSetChanged();
			this.scrollView.removeTaskList(this);
		}
	}

	public static class DisposeTask implements Runnable {

		final AbstractScrollView scrollView;

		protected DisposeTask(AbstractScrollView scrollView) {
			this.scrollView = scrollView;
		}

		@Override
		public void run() {
			// mView is nulled below, so a second run does nothing.
			if (this.scrollView.mView != null) {

				// The view is detached first, then releaseView drops drawable references across
				// the detached tree before the adapter rows are cleared.
				this.scrollView.mActivity.mViewGroup.removeView(this.scrollView.mView);
				AbstractScrollView.releaseView(this.scrollView.mView);

				this.scrollView.mView = null;
				this.scrollView.clear();
				System.gc();

				scrollView.mActiveFlag = false;
			}
		}
	}

	public static class VisibleChangeTask implements Runnable {
		final AbstractScrollView scrollView;

		private final int mVisibleFlag;

		public VisibleChangeTask(AbstractScrollView scrollView, boolean isVisible) {
			this.scrollView = scrollView;
			// INVISIBLE keeps the view's layout space, unlike GONE.
			this.mVisibleFlag = isVisible ? View.VISIBLE : View.INVISIBLE;
		}

		public int getVisibleState() {
			return this.mVisibleFlag;
		}

		@Override
		public void run() {
			if (this.scrollView.mView != null) {
				this.scrollView.mView.setVisibility(getVisibleState());
			}
			// Runs even when no view exists yet.
			this.scrollView.notifyDataSetChanged();
		}
	}

	// 定数
	protected static final float SCREEN_HEIGHT = 480F;
	/**
	 * Reference screen size used to derive the right and bottom margins in createLayoutParams.
	 */
	protected static final float SCREEN_WIDTH = 320F;

	/**
	 * Maps Integer id to instance; a later instance created with the same id replaces the earlier
	 * entry.
	 */
	protected static HashMap instanceMap = new HashMap();
	/**
	 * Static and reassigned by every constructor, so all instances post to one main-looper
	 * handler.
	 */
	protected static Handler mHandler;
	/**
	 * Shared by all instances; each constructor replaces it with a new empty list.
	 */
	protected static LinkedList mTaskList = new LinkedList();

	/**
	 * Static, so it holds the task most recently set by any instance.
	 */
	private static AbstractCreateTask mCreateTask;

	protected float m_height;
	protected float m_width;
	protected View mView;
	protected final int mObjID;
	protected float mFScale;
	protected boolean m_isWlarger;
	protected final SlotMainActivity mActivity;
	protected DisplayData mDisplayData;
	protected LayoutInflater mLayoutInflater;
	protected final int FONTTYPE = Typeface.NORMAL; // フォントの種類設定
	private Runnable mDisposeTask;
	/**
	 * Becomes true when an AddItemTask leaves the pending list empty; DisposeTask sets it back to
	 * false.
	 */
	protected boolean mActiveFlag = false;

	public AbstractScrollView(int id) {
		// Uses ArrayAdapter with resource id 0.
		super(SlotMainActivity.smInstance, 0);
		mActivity = SlotMainActivity.smInstance;
		mObjID = id;
		mHandler = new Handler(Looper.getMainLooper());
		mLayoutInflater = mActivity.getLayoutInflater();
		this.setDisposeTask(new AbstractScrollView.DisposeTask(this));
		instanceMap.put(new Integer(id), this);
		mDisplayData = new DisplayData(mActivity);
		mTaskList = new LinkedList();
	}

	private void calcMarginParam() {
		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		disp.getMetrics(metrics);

		m_isWlarger = false;

		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		double tate = ((double) screenHeight / (double) screenWidth);

		if (tate < 1.5) {
			m_isWlarger = true;
		}

		mFScale = (float) screenWidth / SCREEN_WIDTH;

		if (m_isWlarger) {
			mFScale = (float) screenHeight / SCREEN_HEIGHT;
		}

		m_height = (metrics.heightPixels - (SCREEN_HEIGHT * mFScale)) / 2F;
		m_width = 0F;

		if (m_isWlarger) {
			m_height = 0F;
			m_width = (metrics.widthPixels - (SCREEN_WIDTH * mFScale)) / 2F;
		}
	}

	/**
	 * An unknown id is ignored. create runs on the caller's thread; whatever mCreateTask holds
	 * afterwards is recorded as pending and posted, so the view is built on the main thread.
	 */
	public static void callCreate(int id, int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom) {
		AbstractScrollView instance = getInstance(id);
		if (instance == null) {
			return;
		}
		instance.create(width, height, marginLeft, marginTop, marginRight, marginBottom);
		mTaskList.add(mCreateTask);
		mHandler.post(mCreateTask);
		Thread.yield();
	}

	/**
	 * The map entry is removed at once while teardown is only posted, so getInstance and isActive
	 * see nothing for this id even before DisposeTask runs.
	 */
	public static void callDispose(int id) {
		Integer key = new Integer(id);
		AbstractScrollView instance = (AbstractScrollView) instanceMap.get(key);
		if (instance != null) {
			instance.dispose();
			instanceMap.remove(key);
		}
	}

	/**
	 * Returns false for an unknown id, or while the instance has no visible view.
	 */
	public static boolean callGetVisible(int id) {
		AbstractScrollView instance = getInstance(id);
		if (instance != null) {
			return instance.getVisible();
		}
		return false;
	}

	public static void callSetVisible(int id, boolean visible) {
		AbstractScrollView instance = getInstance(id);
		if (instance != null) {
			instance.setVisible(visible);
		}
	}

	protected static AbstractScrollView getInstance(int id) {
		return (AbstractScrollView) instanceMap.get(new Integer(id));
	}

	/**
	 * Returns false for unknown ids, including ids already passed to callDispose.
	 */
	public static boolean isActive(int id) {
		Integer key = new Integer(id);
		AbstractScrollView scrollView = (AbstractScrollView) instanceMap.get(key);
		if (scrollView != null) {
			return scrollView.mActiveFlag;
		}
		return false;
	}

	/**
	 * Walks the tree depth-first. It clears image, progress and thumb drawables where present and
	 * the background of every view, then recurses into the children of any ViewGroup.
	 */
	public static void releaseView(View view) {
		if (view != null) {

			if (view instanceof ImageButton) {

				ImageButton btn = (ImageButton) view;
				btn.setImageDrawable(null);

			} else if (view instanceof ImageView) {
				ImageView iView = (ImageView) view;
				iView.setImageDrawable(null);

			} else if (view instanceof SeekBar) {
				SeekBar seek = (SeekBar) view;
				seek.setProgressDrawable(null);
				seek.setThumb(null);
			}

			view.setBackgroundDrawable(null);

			if (view instanceof ViewGroup) {

				ViewGroup parent = (ViewGroup) view;
				int childCount = parent.getChildCount();

				for (int j = 0; j < childCount; j++) {
					View child = parent.getChildAt(j);
					AbstractScrollView.releaseView(child);
				}
			}
		}
	}

	/**
	 * Matches by identity and removes only the first match. If the list is then empty, even
	 * because the task was never in it, the panel is marked active.
	 */
	private void removeTaskList(Runnable task) {
		int size = mTaskList.size();

		for (int i = 0; i < size; i++) {
			if (mTaskList.get(i) == task) {
				mTaskList.remove(i);
				break;
			}
		}
		if (mTaskList.isEmpty()) {
			this.mActiveFlag = true;
		}
	}

	/**
	 * An interrupt or other exception simply ends the sleep early.
	 */
	protected static void threadSleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Scales the size into pixels: with mFScale 2.0, 110x15 becomes 220x30. The same params object
	 * is modified and returned.
	 */
	protected ViewGroup.LayoutParams ChangeParams(ViewGroup.LayoutParams param, int width, int height) {
		param.width = (int) (mFScale * width);
		param.height = (int) (mFScale * height);
		return param;
	}

	/**
	 * The row is added through a posted task, so the adapter changes on the handler's thread.
	 */
	protected final void addItemObject(Object row) {
		startTask(new AddItemTask(this, row));
	}

	protected abstract void create(int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom);

	/**
	 * Posts the DisposeTask set in the constructor, unless setDisposeTask has replaced it.
	 */
	public void dispose() {
		startTask(mDisposeTask);
	}

	public float getRatio() {
		return mDisplayData.getScale();
	}

	/**
	 * Returns 0 when no drawable of that name exists.
	 */
	public int getResId(String resName) {
		return mActivity.getResources().getIdentifier(resName, "drawable", mActivity.getPackageName());
	}

	/**
	 * Returns false before a view exists, after disposal, and when the view is INVISIBLE or GONE.
	 */
	public boolean getVisible() {
		boolean isVisible = false;
		if ((this.mView != null) && (this.mView.getVisibility() == View.VISIBLE)) {
			isVisible = true;
		}
		return isVisible;
	}

	/**
	 * size is taken as raw pixels, while margins are multiplied by mFScale: a margin of 10 with
	 * mFScale 1.5 becomes 15.
	 */
	public ImageButton setButtonLayout(ImageButton button, String resName, int[] size, int[] margin, int[] align) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size[0], size[1]);
		params.setMargins((int) (margin[0] * mFScale), (int) (margin[1] * mFScale), (int) (margin[2] * mFScale), (int) (margin[3] * mFScale));

		for (int i = 0; i < align.length; i++) {
			if (align[i] != 0) {
				// A zero entry in align is skipped; others are RelativeLayout verb rules applied
				// to the parent with anchor RelativeLayout.TRUE.
				params.addRule(align[i], RelativeLayout.TRUE);
			}
		}

		button.setLayoutParams(params);

		int resId = getResId(resName);
		// A missing name gives id 0, which removes the background.
		button.setBackgroundResource(resId);
		return button;
	}

	protected final void setCreateTask(AbstractCreateTask task) {
		mCreateTask = task;
	}

	/**
	 * Applies the non-zero align rules, then styles the text once the index passes the array's
	 * end. Text size is 15 reference pixels times mFScale, so 30px at mFScale 2.0.
	 */
	public CustomText setCustomTextLayout(CustomText text, String string, int[] size, int[] margin, int[] align) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size[0], size[1]);
		params.setMargins((int) (mFScale * margin[0]), (int) (mFScale * margin[1]), (int) (mFScale * margin[2]), (int) (mFScale * margin[3]));
		int i = 0;

		do {
			if (i >= align.length) {
				text.setLayoutParams(params);
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15.0F * mFScale);
				text.SetTextNum(1, FONTTYPE);
				text.setText(string);
				text.setGravity(Gravity.RIGHT);
				text.setTextColor(Color.WHITE);
				text.resize();
				return text;
			}
			if (align[i] != 0) {
				params.addRule(align[i], RelativeLayout.TRUE);
			}
			i += 1;
		} while (true);
	}

	protected final void setDisposeTask(Runnable task) {
		mDisposeTask = task;
	}

	public ImageView setImageLayout(ImageView imageView, String resName, int[] size, int[] margin, int[] align) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size[0], size[1]);

		params.setMargins(
				(int) (margin[0] * mFScale),
				(int) (margin[1] * mFScale),
				(int) (margin[2] * mFScale),
				(int) (margin[3] * mFScale));

		for (int i = 0; i < align.length; i++) {
			if (align[i] != 0) {
				params.addRule(align[i], RelativeLayout.TRUE);
			}
		}

		imageView.setLayoutParams(params);
		int resId = getResId(resName);
		imageView.setImageResource(resId);
		return imageView;
	}

	/**
	 * Text size is 15 times mFScale in pixels with right gravity; unlike the other overloads, this
	 * one leaves the text colour unchanged.
	 */
	public TextView setTextLayout(TextView text, String string, int[] size, int[] margin, int[] align) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size[0], size[1]);
		params.setMargins(
				(int) (margin[0] * mFScale),
				(int) (margin[1] * mFScale),
				(int) (margin[2] * mFScale),
				(int) (margin[3] * mFScale));

		for (int i = 0; i < align.length; i++) {
			if (align[i] != 0) {
				params.addRule(align[i], RelativeLayout.TRUE);
			}
		}

		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15.0F * mFScale);
		text.setGravity(Gravity.RIGHT);
		text.setLayoutParams(params);
		text.setText(string);

		return text;
	}

	/**
	 * The caller chooses the text size unit and value, so no mFScale scaling is applied to the
	 * text.
	 */
	public TextView setTextLayout(TextView textView, String text, int[] size, int[] margin, int[] align, int sizeType, float sizeVal) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size[0], size[1]);
		params.setMargins(
				(int) (margin[0] * mFScale),
				(int) (margin[1] * mFScale),
				(int) (margin[2] * mFScale),
				(int) (margin[3] * mFScale));

		for (int i = 0; i < align.length; i++) {
			if (align[i] != 0) {
				params.addRule(align[i], RelativeLayout.TRUE);
			}
		}

		textView.setLayoutParams(params);
		textView.setTextSize(sizeType, sizeVal);
		LOG.I("FlagHistory", "Set_Text" + text);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);

		return textView;
	}

	public CustomText setTextLayout(CustomText cText, String text, int[] size, int[] margin, int[] align) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size[0], size[1]);

		params.setMargins(
				(int) (margin[0] * mFScale),
				(int) (margin[1] * mFScale),
				(int) (margin[2] * mFScale),
				(int) (margin[3] * mFScale));

		for (int i = 0; i < align.length; i++) {
			if (align[i] != 0) {
				params.addRule(align[i], RelativeLayout.TRUE);
			}
		}

		// ChangeParams overwrites the width and height from size with 110x15 scaled by mFScale,
		// keeping the margins and rules; with mFScale 2.0 the result is 220x30.
		cText.setLayoutParams(ChangeParams(params, 110, 15));
		cText.SetTextNum(1, FONTTYPE);
		cText.setText(text);
		cText.setTextColor(Color.WHITE);
		cText.resize();

		return cText;
	}

	/**
	 * Ignored until a view exists.
	 */
	public void setVisible(boolean visible) {
		if (this.mView != null) {
			startTask(new VisibleChangeTask(this, visible));
		}
	}

	/**
	 * A null task is ignored. Thread.yield only hints the scheduler and does not wait for the task
	 * to run.
	 */
	protected final void startTask(Runnable task) {
		if (task != null) {
			mHandler.post(task);
			Thread.yield();
		}
	}
}
