package debug;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellenix.ue0245.R;
import com.tellenix.ue0245.SlotMainActivity;

import debug.Lib.AbstractDebugLayout;
import debug.Lib.AbstractDebugList;
import debug.Lib.CustomListView;
import debug.Lib.DebugUtil;
import debug.Lib.TextListData;
import debug.sub.DebugDir;
import debug.sub.DebugForce;
import debug.sub.DebugLamp;
import debug.sub.DebugMaxChk;
import debug.sub.DebugProd;
import debug.sub.DebugSelect;
import debug.sub.DebugSoundTest;
import debug.sub.Sdip;
import debug.sub.DrawLayerList;
import debug.sub.CheckedChangeListener;

import java.util.ArrayList;

/**
 * Root debug overlay: the top toggle buttons, the speed control, and a menu that switches between
 * debug panels.
 */
public final class DebugRoot extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, CheckedChangeListener {
	/**
	 * verified state.
	 */
	public static final boolean VALIDATE = false;
	/**
	 * size of subtraction number.
	 */
	private static final int SUBTRACTION_NUM = 50;
	/**
	 * speed state OFF.
	 */
	private static final int SPEED_OFF = 0;
	/**
	 * speed state "ON".
	 */
	private static final int SPEED_ON = 1;
	/**
	 * background color when speed state is OFF.
	 */
	private static final int SPEED_OFF_COLOR = Color.argb(0xFF, 0xFF, 0xFF, 0xFF);
	/**
	 * background color when speed state is "ON".
	 */
	private static final int SPEED_ON_COLOR = Color.argb(0xFF, 0x64, 0x64, 0xFF);
	/**
	 * speed range x8 - 1/8.
	 */
	private static final SpeedData[] SPEED_TBL = { new SpeedData(1, "1/8"), new SpeedData(2, "1/4"), new SpeedData(4, "1/2"), new SpeedData(8, " x1"), new SpeedData(16, " x2"), new SpeedData(32, " x4"), new SpeedData(64, " x8") };
	/**
	 * base speed(Frame) range<br>
	 * x1
	 */
	private static final int BASE_SPEED = 8;
	/**
	 * Index of the x1 entry in SPEED_TBL. It must stay the position of the entry whose value
	 * equals BASE_SPEED.
	 */
	private static final int BASE_SPEED_INDEX = 3;
	/**
	 * sdip check id to menu list index.
	 */
	private static final int[][] SDIP_LIST_MAPPING = {{2, 1},{4, 2},};
	/**
	 * top layout.
	 */
	public LinearLayout mTopLayout = null;
	/**
	 * main layout.
	 */
	private LinearLayout mMainLayout = null;
	/**
	 * menu layout.
	 */
	private LinearLayout mMenu = null;
	/**
	 * menu list.
	 */
	private CustomListView mListView = null;
	/**
	 * debug list.
	 */
	private ArrayList mDebugList = new ArrayList();
	/**
	 * "Open debug function".
	 */
	private ToggleButtonEx mMainButton = null;
	/**
	 * "Temporary suspension".
	 */
	private ToggleButtonEx mPauseButton = null;
	/**
	 * total number of games.
	 */
	private ToggleButtonEx mTotalButton = null;
	/**
	 * "Speed / accelerated".
	 */
	private FrameSpeed mFrameSpeed = null;
	/**
	 * class for select.
	 */
	private DebugSelect mDebugSelect = null;
	/**
	 * parent layout class for select.
	 */
	private LinearLayout mDebugSelectLayout = null;
	/**
	 * speed state.
	 */
	private int mSpeedState = SPEED_OFF;
	/**
	 * speed.
	 */
	private int mSpeed = BASE_SPEED_INDEX;
	/**
	 * frame counter for fast forward speed less x1.
	 */
	private int mFrameCounter = 0;
    /**
     * Sends the total-games toggle state and SUBTRACTION_NUM to native code.
     */
    private native void dispatchData(boolean isChecked, int subtractionNum);

	/**
	 * constructor.
	 * @param context context
	 */
	public DebugRoot(Context context) {
		super(context);

		init();
	}

	private void init()	{
		final Context context = getContext();

		setOrientation(LinearLayout.VERTICAL);

		mTopLayout = new LinearLayout(context);	// top layout.
		mTopLayout.setGravity(Gravity.RIGHT);
		addView(mTopLayout);

		mMainButton = createToggleButton("デバッグ機能", R.id.debug_root_main_button);	// main button pipe.
		mTopLayout.addView(mMainButton);

		mPauseButton = createToggleButton("一時停止", R.id.debug_root_pause_button);	// pause button pipe.
		mTopLayout.addView(mPauseButton);

		mFrameSpeed = createFrameSpeed();	// create frame speed components.
		mTopLayout.addView(mFrameSpeed);

		mTotalButton = createToggleButton("規定ゲーム数-" + SUBTRACTION_NUM + "到達", R.id.debug_root_total_num_button);	// total number button pipe.
		mTotalButton.setVisibility(View.GONE);
		mTopLayout.addView(mTotalButton);

		mMainLayout = new LinearLayout(context);	// main layout
		mMainLayout.setVisibility(View.GONE);
		addView(mMainLayout);

		// The whole top bar starts hidden, along with the main layout.
		mTopLayout.setVisibility(View.GONE);

		// for select.
		mDebugSelectLayout = new LinearLayout(context);
		mDebugSelectLayout.setGravity(Gravity.LEFT);
		addView(mDebugSelectLayout);
		// DebugSelect gets its own layout, added outside mMainLayout, so it stays visible while
		// the debug screen is closed.
		mDebugSelect = new DebugSelect(context, this, mDebugSelectLayout);

		// add a debug.
		mDebugList.add( (new Sdip(context)).setListener(this) );	// sdip.
		mDebugList.add(new DebugDir(context));						// test direction mode.
		mDebugList.add(new DebugLamp(context));						// lamp test mode.
		mDebugList.add(new DebugSoundTest(context));				// sound test mode.
		mDebugList.add(new DebugForce(context));					// forced trigger occurs.
		mDebugList.add(new DebugProd(context));					// proof
		mDebugList.add(new DrawLayerList(context));
		// Menu positions follow this add order. onItemClick indexes mDebugList by list position,
		// and SDIP_LIST_MAPPING refers to positions 1 and 2.
		mDebugList.add(new DebugMaxChk(context));

		// add a debug to main layout of DebugRoot.
		for (int i=0; i < mDebugList.size(); i++) {
			// Every entry must be an AbstractDebugLayout, because the list is raw and the cast is
			// unchecked.
			AbstractDebugLayout d = (AbstractDebugLayout)mDebugList.get(i);
			mMainLayout.addView(d);										// debug add
			d.setVisibility(View.GONE);
			d.setReturnListener(this);
		}

		// create and add debug menu select screen.
		mMenu = createMenu();			// menu of debug function.
		// The menu is added last, so it sits below the panels. Only one of the menu and the panels
		// is shown at a time.
		mMainLayout.addView(mMenu);
		mMenu.setVisibility(View.VISIBLE);

		((TextListData)mListView.getItem(1)).setSelectable(false);
	}

	/**
	 * create the debug menu.
	 * @return debug menu(LinearLayout class).
	 */
	private LinearLayout createMenu()	{
		// define layout "LayoutParams" parameter.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,		// horizontal size.
					LinearLayout.LayoutParams.WRAP_CONTENT		// vertical size.
					);			// layout parameter.

		// alignment margin.
		param.setMargins(30, 0, 30, 0);								// layout margins.

		// create layout of menu.
		LinearLayout result = new LinearLayout(getContext());	// menu pipe.
		result.setOrientation(LinearLayout.VERTICAL);				// vertical.
		result.setBackgroundDrawable(DebugUtil.createDrawable());	// background.
		result.setLayoutParams(param);
		result.setPadding(10, 10, 10, 10);

		// choice function.
		TextView title = new TextView(getContext());				// menu text.
		title.setText("機能選択");
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.BLACK);
		result.addView(title);

		// create list within.
		mListView = new CustomListView(getContext());				// list view in layout.
		mListView.setBackgroundDrawable(DebugUtil.createDrawable());
		mListView.setScrollingCacheEnabled(false);
		mListView.setPadding(3, 3, 3, 3);
		mListView.setOnItemClickListener(this);

		// set the item size of pipe line height and padding.
		mListView.setItemHeight(50);			// item's vertical size.
		mListView.setItemPadding(3, 3, 3, 3);	// item's border of padding.

		// Runs after the panels were added in init, so there is one menu row per panel, in the
		// same order.
		for (int i=0; i < mDebugList.size(); i++)	{
			mListView.add(new TextListData(((AbstractDebugLayout)mDebugList.get(i)).getTitle()));
		}

		result.addView(mListView);

		return result;
	}

	/**
	 * create ToggleButtonEx related to text and ToggleButton.
	 * @param text default string
	 * @param id id of the toggle button
	 * @return ToggleButtonEx pipe.
	 */
	private ToggleButtonEx createToggleButton(String text, int id)	{
		ToggleButtonEx result = new ToggleButtonEx(getContext());
		result.mText.setText(text);
		result.mText.setGravity(Gravity.CENTER);
		result.mText.setTextColor(Color.BLACK);
		result.mToggle.setId(id);
		result.mToggle.setOnCheckedChangeListener(this);

		return result;
	}

	/**
	 * create FrameSpeed related to TextView.
	 * @return FrameSpeed.
	 */
	private FrameSpeed createFrameSpeed()	{
		FrameSpeed result = new FrameSpeed(getContext());
		result.mText.setText("スロー/早送り");
		result.mText.setGravity(Gravity.CENTER);
		result.mText.setTextColor(Color.BLACK);

		result.mLeft.setText("<<");
		result.mLeft.setOnClickListener(this);
		result.mLeft.setId(R.id.debug_root_speed_left_button);

		result.mSelect.setText("[x1]");
		result.mSelect.setBackgroundColor(SPEED_OFF_COLOR);
		result.mSelect.setOnClickListener(this);
		result.mSelect.setId(R.id.debug_root_speed_select_button);

		result.mRight.setText(">>");
		result.mRight.setOnClickListener(this);
		result.mRight.setId(R.id.debug_root_speed_right_button);

		return result;
	}

	/**
	 * update the speed of debug function.<br>
	 * update mSpeed, mFrameSpeed.mSelect.
	 */
	private void updateSpeed(int index)	{
		// Out-of-range values wrap around: -1 becomes 6 (1/8 to x8), and 7 becomes 0.
		mSpeed = index;

		// wrap around at both ends of the table.
		if (mSpeed < 0)	{
			mSpeed = SPEED_TBL.length - 1;
		}
		else if (SPEED_TBL.length <= mSpeed)	{
			mSpeed = 0;
		}

		mFrameSpeed.mSelect.setText(SPEED_TBL[mSpeed].text);
	}

	/**getProcNum
	 * get the number of process runs per frame in the main loop.
	 */
	public final int getProcNum()	{
		// "1" no speed changes proc once in MainLoop.
		int result = 1;

		// return the number of proc in MainLoop if it's not OFF.
		if (mSpeedState != SPEED_OFF)	{
			// below base speed x1.
			if (BASE_SPEED > SPEED_TBL[mSpeed].value)	{
				// counter up speed from the minimun base speed number to x1 speed as meaning of FRAME.
				mFrameCounter += SPEED_TBL[mSpeed].value;

				// Slow speeds run one frame every BASE_SPEED/value calls. For example, at 1/4
				// (value 2) the counter goes 2, 4, 6, 8, so one run happens in four calls.
				if (BASE_SPEED <= mFrameCounter)	{
					// initialize the frame counter if it is updated x1 speed or later.
					mFrameCounter = 0;
				}
				else	{
					// skip this frame to run slower than x1 speed.
					result = 0;
				}
			}
			// above base speed x1.
			else if (BASE_SPEED < SPEED_TBL[mSpeed].value)	{
				// adjust the speeds greater than x1.
				result = SPEED_TBL[mSpeed].value / BASE_SPEED;
			}
		}

		// Fast speeds run value/BASE_SPEED steps per frame; x8 gives 64/8 = 8. At x1, or while the
		// speed is off, this is 1.
		return result;
	}

	/**isOpen
	 * get the "open debug function" checked state.
	 */

	public final boolean isOpen()	{
		return mMainButton.mToggle.isChecked();
	}

	/**isPause
	 * get the "pause" checked state.
	 */
	public final boolean isPause()	{
		return mPauseButton.mToggle.isChecked();
	}

	/**isTotal
	 * get the "total number of games" checked state.
	 */
	public final boolean isTotal()	{
		return mTotalButton.mToggle.isChecked();
	}

	@Override
	public final void onClick(View v) {
		// if you touch the button, everything synchronized lock.
		synchronized (this) {
			// Views with other ids are ignored.
			switch (v.getId())	{
				// it should write the event process of each item.
			case R.id.debug_root_speed_select_button:	// Speed on/off request.
				// if current speed status is "OFF".
				if (mSpeedState == SPEED_OFF)	{
					// Turning the speed on keeps whatever speed index was last chosen.
					mSpeedState = SPEED_ON;
					mFrameSpeed.mSelect.setBackgroundColor(SPEED_ON_COLOR);
				}
				// if current speed status is "ON".
				else	{
					mSpeedState = SPEED_OFF;
					mFrameSpeed.mSelect.setBackgroundColor(SPEED_OFF_COLOR);
					// reset to base speed (x1).
					updateSpeed(BASE_SPEED_INDEX);
				}
				break;
			case R.id.debug_root_speed_left_button:		// reduce speed rate.
				// The arrows change the index even while the speed is off. The index only takes
				// effect once the speed is on.
				updateSpeed(mSpeed - 1);
				break;
			case R.id.debug_root_speed_right_button:		// increase speed rate.
				updateSpeed(mSpeed + 1);
				break;
			// This id comes from each panel's return control, wired through setReturnListener.
			case 0x6FFF0001:	// return of menu screen.
				// update menu screen.
				mMenu.setVisibility(View.VISIBLE);
				// hide rate and all debugs.
				for (int i=0; i < mDebugList.size(); i++)	{
					((AbstractDebugLayout)mDebugList.get(i)).setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	@Override
	// onItemClick_View_Open.
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		synchronized (this) {
			// Rows marked unselectable are ignored. Row 1 starts that way and is toggled by the
			// sdip mapping.
			if (((TextListData)mListView.getItem(position)).getSelectable()) {
				// make menu screen unseen.
				mMenu.setVisibility(View.GONE);
				// appear the selected item.
				((AbstractDebugLayout)mDebugList.get(position)).setVisibility(View.VISIBLE);
			}
		}
	}

	public static SlotMainActivity getActivity() {
		return SlotMainActivity.smInstance;
	}
	/* (非 Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public final synchronized void onCheckedChanged(CompoundButton button,
			boolean isChecked)
	{
		// Event branch.
		switch (button.getId())		{
		// [Open debug function]
		 case R.id.debug_root_main_button:
	      mMainLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);	// make debug screen seen/unseen.
	      if (isChecked == true)	{
    			// The main thread is suspended before the lists refresh, so update() runs while
    			// the slot loop is stopped.
    			getActivity().mainSuspend();	// slot main thread temporary suspension.
	      	for (int i=0; i < mDebugList.size(); i++)	{
	      		if (mDebugList.get(i) instanceof AbstractDebugList)	{
		      		AbstractDebugList list = (AbstractDebugList)mDebugList.get(i);
		      		// This null check cannot fail, because instanceof is already false for null.
		      		if (list != null)	{
		      			list.update();	// update list.
		      		}
				}
      		}
	      	mTotalButton.setVisibility(View.VISIBLE);
	      }
	      else	{
	      	getActivity().mainResume();		// restart slot main thread.
	      	mTotalButton.setVisibility(View.GONE);
	      }
	      break;

		// [total number button].
	   case R.id.debug_root_total_num_button:
	   	// The toggle state is passed on each change, so unchecking sends false with the same
	   	// count.
	   	dispatchData(isChecked, SUBTRACTION_NUM);
        break;
		}

		// The 50 ms sleep runs for every toggle, whatever its id, while the object lock is held.
		try {
			Thread.sleep(50);
		} catch (Exception e)	{}
	}

	/* (非 Javadoc)
	 * @see debug.sub.CheckedChangeListener#onCheckedChanged(int, boolean)
	 */
	@Override
	public final void onCheckedChanged(int id, boolean isChecked) {
		// Maps an sdip check id to the menu row it enables. Id 2 controls row 1 and id 4 controls
		// row 2. Other ids change no row, but the list is still redrawn.
		for (int i=0; i < SDIP_LIST_MAPPING.length; i++)	{
			if (id == SDIP_LIST_MAPPING[i][0])	{
				((TextListData)mListView.getItem(SDIP_LIST_MAPPING[i][1])).setSelectable(isChecked);
			}
		}

		// show the state.
		mListView.invalidateViews();
	}
}
