/*
 * Shows a banner for each achievement item taken from the network manager's queue: it drops in
 * from above, waits, slides out and hides. OpenPopView takes one item, picks the frame by item
 * type, sets the text and starts startanim. The listener callbacks then chain startanim to endanim
 * and endanim to Remove, with isAnimation marking that whole span. Each open reposts PopUpRunnable
 * after 4000 ms, which asks GameController to show the pop view again, so the queue is drained
 * until it returns no item. Tapping the banner hides it and moves the next poll to 1000 ms.
 */
package util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;


import app.dialog.GameController;

import achieve.AchieveItem;

public class PopView
implements Animation.AnimationListener
{
	/**
	 * Boxes in the units taken by GameController.createLayoutParams; the text box sits inside the
	 * frame at offset 56, 8.
	 */
	private static final int WINDOW_X = 24;
	private static final int WINDOW_Y = 157;
	private static final int WINDOW_WIDTH = 592;
	private static final int WINDOW_HEIGHT = 140;
	private static final int TEXT_X = 56;
	private static final int TEXT_Y = 8;
	private static final int TEXT_WIDTH = 480;
	private static final int TEXT_HEIGHT = 120;
	private static final int WIDTH = 640;
	private Activity mContext;
	private RelativeLayout mAchieveView;
	private ImageView iv;
	private sys.CustomText tv;
	/**
	 * True from the start of startanim until Remove; while it is true, OpenPopView only
	 * reschedules the poll.
	 */
	private boolean isAnimation;
	private Animation startanim;
	private Animation endanim;
	/**
	 * Public so the click listener can cancel and repost this same runnable.
	 */
	public Runnable PopUpRunnable;

	public PopView(Activity act) {
		mContext = null;
		mAchieveView = null;
		iv = null;
		tv = null;
		isAnimation = false;
		startanim = null;
		endanim = null;
		PopUpRunnable = new PopUpPoll(this);
		mContext = act;
		init();
	}

	private void init()
	{
		mAchieveView = new RelativeLayout(mContext);
		// Starts hidden; onAnimationStart makes it visible.
		mAchieveView.setVisibility(View.GONE);
		mAchieveView.setLayoutParams(GameController.instance.createLayoutParams(WINDOW_WIDTH, WINDOW_HEIGHT, WINDOW_X, WINDOW_Y, 0, true));
		mAchieveView.setOnClickListener(new BannerClickListener(this));
		iv = new ImageView(mContext);
		iv.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/menu_wak_gol_00.png"))));
		tv = new sys.CustomText(mContext, 4, 0);
		mAchieveView.addView(iv, GameController.instance.createLayoutParams(WINDOW_WIDTH, WINDOW_HEIGHT, 0, 0, 0, true));
		mAchieveView.addView(tv, GameController.instance.createLayoutParams(TEXT_WIDTH, TEXT_HEIGHT, TEXT_X, TEXT_Y, 0, true));
		// Drops 200 pixels from above into place over 800 ms with a bounce; fillAfter holds the
		// end position until endanim starts.
		startanim = new TranslateAnimation(0.0F, 0.0F, -200F, 0.0F);
		startanim.setDuration(800L);
		startanim.setFillAfter(true);
		startanim.setAnimationListener(this);
		startanim.setInterpolator(new BounceInterpolator());
		// slide_out is looked up by name; its 2000 ms start offset holds the banner still for two
		// seconds before it leaves.
		int i = mContext.getResources().getIdentifier("slide_out", "anim", mContext.getPackageName());
		endanim = AnimationUtils.loadAnimation(mContext, i);
		endanim.setStartOffset(2000L);
		endanim.setAnimationListener(this);
	}

	/**
	 * Afterwards getLayout returns null and Remove does nothing.
	 */
	public void Dispose()
	{
		if(mAchieveView != null)
		{
			mAchieveView.removeAllViews();
			mAchieveView = null;
		}
	}

	public void OpenPopView()
	{
		if(!isAnimation)
		{
			// Takes one item off the queue; on null nothing is shown and no further poll is
			// posted.
			AchieveItem achieveitem = GameController.instance.networkManager.popAchieveItem();
			if(achieveitem != null)
			{
				// Only types 1 and 2 change the frame; any other type keeps the frame set last.
				switch(achieveitem.getType())
				{
				case 1:
					iv.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/menu_wak_sil_00.png"))));
					break;
				case 2:
					iv.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/menu_wak_gol_00.png"))));
					break;
				}
				tv.setText(achieveitem.getMessage());
				tv.padText();
				mAchieveView.startAnimation(startanim);
				GameController.instance.mHandler.postDelayed(PopUpRunnable, 4000L);
			}
		} else
		{
			// a popup is still showing, try again later
			GameController.instance.mHandler.postDelayed(PopUpRunnable, 4000L);
		}
	}

	/**
	 * Clearing isAnimation lets the next OpenPopView show a new item.
	 */
	public void Remove()
	{
		if(mAchieveView != null)
		{
			mAchieveView.clearAnimation();
			mAchieveView.setVisibility(View.GONE);
			iv.setVisibility(View.GONE);
			tv.setText("");
			isAnimation = false;
		}
	}

	public RelativeLayout getLayout()
	{
		return mAchieveView;
	}

	/**
	 * Reapplies the same sizes through createLayoutParams, so the result follows GameController's
	 * current scaling.
	 */
	public void initLayout()
	{
		mAchieveView.setLayoutParams(GameController.instance.createLayoutParams(WINDOW_WIDTH, WINDOW_HEIGHT, WINDOW_X, WINDOW_Y, 0, true));
		iv.setLayoutParams(GameController.instance.createLayoutParams(WINDOW_WIDTH, WINDOW_HEIGHT, 0, 0, 0, true));
		tv.setLayoutParams(GameController.instance.createLayoutParams(TEXT_WIDTH, TEXT_HEIGHT, TEXT_X, TEXT_Y, 0, true));
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		if(animation == startanim)
			mAchieveView.startAnimation(endanim);
		if(animation == endanim)
			Remove();
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		if(animation == startanim)
		{
			isAnimation = true;
			mAchieveView.setVisibility(View.VISIBLE);
			iv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each run asks GameController to show the pop view.
	 */
	private static class PopUpPoll
	implements Runnable
	{
		final PopView popView;

		PopUpPoll(PopView popview) {
			popView = popview;
		}

		@Override
		public synchronized void run()
		{
			GameController.instance.showPopView();
		}
	}

	private static class BannerClickListener
	implements android.view.View.OnClickListener
	{
		final PopView popView;

		BannerClickListener(PopView popview) {
			popView = popview;
		}

		@Override
		public void onClick(View view)
		{
			// Hides the banner at once, without waiting for the slide-out.
			popView.Remove();
			// The poll already waiting is replaced, so taps do not add poll chains.
			GameController.instance.mHandler.removeCallbacks(popView.PopUpRunnable);
			GameController.instance.mHandler.postDelayed(popView.PopUpRunnable, 1000L);
		}
	}
}
