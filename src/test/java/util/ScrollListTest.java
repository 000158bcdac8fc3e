/*
 * Builds the engine's scroll lists the way the engine does: construct one under an id, then drive
 * it through the static call* methods. Setup starts the game and resets Engine, so reported calls
 * start empty. Lists post their layout and rows to the main looper, so tests idle before checking
 * the screen, visibility or isActive. Helpers search the activity's view group depth-first, read
 * the resource id a drawable came from, and send raw touch events. Rows and buttons are checked
 * against R.drawable ids, and taps against Engine's reported call strings.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellenix.ue0245.Device;
import com.tellenix.ue0245.R;
import com.tellenix.ue0245.SlotMainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stub.Engine;

/** The engine's scroll lists and their buttons, built and driven by the static calls the engine makes, with the game running. */
@RunWith(RobolectricTestRunner.class)
public class ScrollListTest {
	private ActivityController<SlotMainActivity> main;

	@Before
	public void start() throws Exception {
		main = Device.startGame();
		Engine.reset();
	}

	@After
	public void end() {
		Device.end(main);
	}

	private static void idle() {
		// Runs every task due now on the main looper without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Places the list the engine made under id where the engine puts it. */
	private static void create(int id) {
		AbstractScrollView.callCreate(id, 300, 200, 10, 100, 10, 180);
	}

	private static void setVisible(int id, boolean visible) {
		AbstractScrollView.callSetVisible(id, visible);
		idle();
	}

	private <T extends View> T onScreen(Class<T> type) {
		// Searches from the activity's mViewGroup, so with several lists attached the first match
		// in tree order is returned.
		return find(main.get().mViewGroup, type);
	}

	/**
	 * Pre-order depth-first search: the view itself is tested before its children, and the first
	 * match wins, or null if none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private View row(int position) {
		return onScreen(ListView.class).getChildAt(position);
	}

	/**
	 * Collects TextView texts in pre-order; a FlagHistory row yields BIG, REG, 3.
	 */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	private static int drawn(Drawable drawable) {
		// Robolectric's shadow returns the resource id the drawable was created from, compared
		// here with R.drawable constants.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are all 0; only action and position matter to the
		// buttons.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A list that only shows rows: active once its tasks ran, shown; its first row. */
	private View filled(int id, IntPredicate isActive) {
		idle();
		assertTrue(isActive.test(id));
		setVisible(id, true);
		assertTrue(AbstractScrollView.callGetVisible(id));
		return row(0);
	}

	/** Hidden, then disposed: off the screen and no longer active. */
	private void gone(int id, IntPredicate isActive) {
		setVisible(id, false);
		assertFalse(AbstractScrollView.callGetVisible(id));
		AbstractScrollView.callDispose(id);
		idle();
		assertNull(onScreen(ListView.class));
		assertFalse(isActive.test(id));
	}

	@Test
	public void autoListShowsRowsColouredByNativeWithItsButtonsAndReportsTaps() {
		// The colour's top byte becomes the image alpha, 0x80 from 0x80FFFFFF. The background
		// colour 0x400000FF is applied whole.
		Engine.answer("util_AutoList_getViewColor", 0x80FFFFFF);
		Engine.answer("util_AutoList_getViewBackGroundColor", 0x400000FF);
		new AutoList(1);
		create(1);
		AutoList.callAddItem(1, "apy_frm_01", "auto 1");
		AutoList.callAddItem(1, "cpl_line", "auto 2");
		idle();
		// A new list stays hidden until it is made visible.
		assertFalse(AbstractScrollView.callGetVisible(1));
		setVisible(1, true);
		assertTrue(AbstractScrollView.callGetVisible(1));
		ImageView second = (ImageView) row(1).findViewById(R.id.scroll_View);
		assertEquals(R.drawable.cpl_line, drawn(second.getDrawable()));
		assertEquals(0x80, second.getImageAlpha());
		assertEquals(0x400000FF, ((ColorDrawable) second.getBackground()).getColor());
		for (Class<? extends View> part : Arrays.asList(CloseButton.class, OkButton.class, AutoTouchButton.class)) {
			assertEquals(View.VISIBLE, onScreen(part).getVisibility());
		}
		// An item click reports list id and position, (1,1), and an AutoList stays visible
		// afterwards.
		onScreen(ListView.class).performItemClick(row(1), 1, 1);
		idle();
		assertEquals(Arrays.asList("util_AutoList_onItemClick(1,1)"), Engine.reported());
		assertTrue(AbstractScrollView.callGetVisible(1));
		// closeWindow hides the list and makes AutoTouchButton INVISIBLE, not GONE. The list stays
		// on screen until disposed.
		AutoList.closeWindow();
		idle();
		assertFalse(AbstractScrollView.callGetVisible(1));
		assertEquals(View.INVISIBLE, onScreen(AutoTouchButton.class).getVisibility());
		AbstractScrollView.callDispose(1);
		idle();
		assertNull(onScreen(ListView.class));
	}

	@Test
	public void forceListShowsRowsByNativeAlphaAndClosesWhenNativeSaysSo() {
		Engine.answer("util_ForceList_getViewColor", 0x60FFFFFF);
		// Answering 1 to onItemClick makes the ForceList hide itself after reporting the click,
		// unlike the AutoList above.
		Engine.answer("util_ForceList_onItemClick", 1);
		new ForceList(2);
		create(2);
		ForceList.callAddItem(2, "stg_btn_05_01", "force 1");
		ForceList.callAddItem(2, "stg_btn_05_02", "force 2");
		idle();
		setVisible(2, true);
		ImageView second = (ImageView) row(1).findViewById(R.id.imageitem);
		assertEquals(R.drawable.stg_btn_05_02, drawn(second.getDrawable()));
		assertEquals(0x60, second.getImageAlpha());
		assertEquals(View.VISIBLE, onScreen(CloseButton.class).getVisibility());
		onScreen(ListView.class).performItemClick(row(1), 1, 1);
		idle();
		assertEquals(Arrays.asList("util_ForceList_onItemClick(2,1)"), Engine.reported());
		assertFalse(AbstractScrollView.callGetVisible(2));
		AbstractScrollView.callDispose(2);
		idle();
		assertNull(onScreen(ListView.class));
	}

	@Test
	public void disposedAutoListTakesItsButtonsAlong() {
		new AutoList(1);
		create(1);
		idle();
		AbstractScrollView.callDispose(1);
		idle();
		assertNull(onScreen(CloseButton.class));
		assertNull(onScreen(OkButton.class));
	}

	@Test
	public void aSecondAutoListBindsItsOwnRows() {
		// The row added under id 2 must land in list 2. It is searched inside that instance's
		// mView, because onScreen would return list 1 first.
		new AutoList(1);
		create(1);
		new AutoList(2);
		create(2);
		AutoList.callAddItem(2, "apy_frm_01", "auto 2");
		idle();
		assertEquals(1, find(AbstractScrollView.getInstance(2).mView, ListView.class).getCount());
	}

	@Test
	public void disposedForceListTakesItsCloseButtonAlong() {
		new ForceList(2);
		create(2);
		idle();
		AbstractScrollView.callDispose(2);
		idle();
		assertNull(onScreen(CloseButton.class));
	}

	@Test
	public void menuListRowButtonCyclesItsImagesAndReportsTheIndex() {
		new MenuList(3);
		create(3);
		// Three images with index 1 as the start. Each click advances the index and reports it, 1
		// to 2 and then wrapping to 0, and the button background follows.
		MenuList.callAddItem(3, 0, "apy_frm_01", new String[] { "stg_btn_05_01", "stg_btn_05_02", "stg_btn_05_01_ov" }, 1);
		assertFalse(MenuList.isActive(3));
		ImageButton button = find(filled(3, MenuList::isActive), ImageButton.class);
		assertEquals(R.drawable.stg_btn_05_02, drawn(button.getBackground()));
		button.performClick();
		assertEquals(R.drawable.stg_btn_05_01_ov, drawn(button.getBackground()));
		button.performClick();
		assertEquals(R.drawable.stg_btn_05_01, drawn(button.getBackground()));
		assertEquals(Arrays.asList("util_MenuList_onButtonClick(3,0,2)", "util_MenuList_onButtonClick(3,0,0)"), Engine.reported());
		gone(3, MenuList::isActive);
	}

	@Test
	public void flagHistoryShowsItsRows() {
		new FlagHistory(4);
		create(4);
		// Of the texts passed, only BIG, REG and 3 are displayed, in that order.
		FlagHistory.callAddItem(4, "120", "3", "apy_frm_01", 0, "BIG", 0, "REG");
		View row = filled(4, FlagHistory::isActive);
		assertEquals(Arrays.asList("BIG", "REG", "3"), texts(row));
		assertEquals(R.drawable.apy_frm_01, drawn(find(row, ImageView.class).getDrawable()));
		gone(4, FlagHistory::isActive);
	}

	@Test
	public void playDataShowsItsRows() {
		new PlayData(5);
		create(5);
		// The empty fifth argument leaves nothing checked. The first and last names fill the back
		// and unit_image views.
		PlayData.callAddItem(5, "差枚", "+1200", "98%", "apy_frm_01", "", "cpl_line");
		View row = filled(5, PlayData::isActive);
		assertEquals(Arrays.asList("差枚", "+1200", "98%"), texts(row));
		assertEquals(R.drawable.apy_frm_01, drawn(((ImageView) row.findViewById(R.id.back)).getDrawable()));
		assertEquals(R.drawable.cpl_line, drawn(((ImageView) row.findViewById(R.id.unit_image)).getDrawable()));
		gone(5, PlayData::isActive);
	}

	@Test
	public void slumpDataListShowsItsRows() {
		new SlumpDataList(6);
		create(6);
		SlumpDataList.callAddItem(6, "apy_frm_01", "+2500");
		View row = filled(6, SlumpDataList::isActive);
		assertEquals(Arrays.asList("+2500"), texts(row));
		assertEquals(R.drawable.apy_frm_01, drawn(find(row, ImageView.class).getDrawable()));
		gone(6, SlumpDataList::isActive);
	}

	@Test
	public void listButtonsShowTheirPressAndReportOnlyAReleaseNearIt() {
		new AutoList(7);
		create(7);
		idle();
		setVisible(7, true);
		CloseButton close = onScreen(CloseButton.class);
		// A press shows the push image and a release restores it. A release at (10,10) stays near
		// the press and reports once. A release WIDTH to the right reports nothing, so one click
		// per button appears below. AutoTouchButton reports 0 even though its state was answered
		// as 1.
		touch(close, MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(R.drawable.list_close_button_push, drawn(close.getDrawable()));
		touch(close, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(R.drawable.list_close_button, drawn(close.getDrawable()));
		touch(close, MotionEvent.ACTION_DOWN, 5, 5);
		touch(close, MotionEvent.ACTION_UP, 5 + CloseButton.WIDTH, 5);
		OkButton ok = onScreen(OkButton.class);
		touch(ok, MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(R.drawable.sys_cpl_ok_tapped, drawn(ok.getDrawable()));
		touch(ok, MotionEvent.ACTION_UP, 20, 20);
		assertEquals(R.drawable.sys_cpl_ok, drawn(ok.getDrawable()));
		touch(ok, MotionEvent.ACTION_DOWN, 5, 5);
		touch(ok, MotionEvent.ACTION_UP, 5 + OkButton.WIDTH, 5);
		Engine.answer("util_AutoTouchButton_getAutoTouchState", 1);
		AutoTouchButton auto = onScreen(AutoTouchButton.class);
		touch(auto, MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(R.drawable.stg_btn_05_01_ov, drawn(auto.getDrawable()));
		touch(auto, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(R.drawable.stg_btn_05_01, drawn(auto.getDrawable()));
		assertEquals(Arrays.asList("util_CloseButton_dispatchClick()", "util_OkButton_dispatchClick()",
				"util_AutoTouchButton_dispatchClick(0)"), Engine.reported());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void listsScaleByWidthOnATallScreen() {
		// xhdpi makes the screen 720 by 1280 px. 720/320 = 2.25 is below 1280/480, about 2.67, so
		// width sets the ratio and a 500 by 44 row becomes 1125 by 99.
		assertRatio(720f / 320);
	}

	@Test
	@Config(qualifiers = "w600dp-h800dp-mdpi")
	public void listsScaleByHeightOnAWideScreen() {
		// mdpi gives 600 by 800 px. 800/480, about 1.667, is below 600/320 = 1.875, so height sets
		// the ratio and the row becomes 833 by 73 after truncation.
		assertRatio(800f / 480);
	}

	/** The ratio the engine asks each list for, and an AutoList row (500 x 44) scaled by it. */
	private void assertRatio(float ratio) {
		assertEquals(ratio, new PlayData(8).calcRatio(), 0.001f);
		assertEquals(ratio, new SlumpDataList(9).calcRatio(), 0.001f);
		assertEquals(ratio, new FlagHistory(10).calcRatio(), 0.001f);
		assertEquals(ratio, new MenuList(11).calcRatio(), 0.001f);
		new AutoList(12);
		create(12);
		AutoList.callAddItem(12, "apy_frm_01", "auto");
		idle();
		setVisible(12, true);
		ViewGroup.LayoutParams size = row(0).findViewById(R.id.scroll_View).getLayoutParams();
		// The int casts truncate, so 44 times about 1.667 gives 73, not 74.
		assertEquals((int) (500 * ratio), size.width);
		assertEquals((int) (44 * ratio), size.height);
	}
}
