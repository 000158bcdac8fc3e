/*
 * Serves a news file and a PNG from a local NewsServer and points TitleNews at it through a system
 * property before the game starts. show() then yields either a dialog with title, body, image and
 * three buttons, or a setTitleNewsState report and no dialog. The show helper tells the two apart
 * by whether a new state call arrived. Tests cover the buttons and sounds, each rejected file, a
 * missing file, the back key and clearing before the fetch ends.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenix.ue0245.Device;
import com.tellenix.ue0245.R;
import com.tellenix.ue0245.SlotMainActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.Engine;
import stub.NewsServer;

/** The title news the engine shows, fetched from the news-server stand-in, with the game running. */
@RunWith(RobolectricTestRunner.class)
public class TitleNewsTest {
	private static final String NEWS = "sp/in_app_news/245a.dat";
	/**
	 * Prefix of the state report; states() counts these calls, and the values 1, 2 and 3 appear
	 * below.
	 */
	private static final String STATE = "util_JniBridge_setTitleNewsState(";
	// a window holding any day the clock may give (under Robolectric, Time.setToNow in Asia/Tokyo gives 1970-01-01)
	private static final String FIRST = "19700101", LAST = "29991231";
	private ActivityController<SlotMainActivity> main;
	private NewsServer server;
	private String image;
	private String page;
	private int imageSize;

	@Before
	public void start() throws Exception {
		server = new NewsServer();
		// Reads the PNG from the test classpath. Its byte length is kept because each shown news
		// reports it through dispatchIconSave.
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("res/drawable/apy_frm_01.png")) {
			byte[] png = in.readAllBytes();
			imageSize = png.length;
			server.files.put("news.png", png);
		}
		image = server.url() + "news.png";
		page = server.url() + "site";
		// Set before startGame so the news fetch reaches the local server.
		System.setProperty("ue0245.news.url", server.url() + NEWS);
		main = Device.startGame();
		Engine.reset();
	}

	@After
	public void end() {
		Device.end(main);
		server.stop();
	}

	/** Puts a news file on the server: its lines are a header, type, first and last day, message, image and page. */
	private void serve(String... lines) {
		// Joins with CRLF and adds no trailing line break.
		server.files.put(NEWS, String.join("\r\n", lines).getBytes(StandardCharsets.UTF_8));
	}

	private void serve(String type, String first, String last, String message, String image, String page) {
		// Every well-formed file starts with the header 245.
		serve("245", type, first, last, message, image, page);
	}

	private static long states() {
		return Engine.reported().stream().filter(call -> call.startsWith(STATE)).count();
	}

	/** Shows the news as the engine does and waits until it shows (the dialog) or reports a state (null). */
	private static Dialog show(TitleNews news) {
		// The earlier dialog is snapshotted so only a new, showing one counts. If a state report
		// arrives, null is returned even when a dialog also appeared. The wait gives up after
		// 10000 ms and fails the assertion.
		Dialog before = ShadowDialog.getLatestDialog();
		long reported = states();
		news.show();
		assertTrue(Device.idleUntil(() -> states() > reported
				|| ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 10000));
		return states() > reported ? null : ShadowDialog.getLatestDialog();
	}

	@Test
	public void newsShowsWithItsImageAndEachButtonReportsToNative() {
		// The Java literal holds backslash-r-backslash-n as text, and the body shows a real CR LF,
		// so the escape becomes a line break.
		serve("android", FIRST, LAST, "新台入荷！\\r\\nお楽しみに", image, page);
		Dialog dialog = show(new TitleNews());
		assertEquals("サンプルゲームス最新情報", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertEquals("新台入荷！\r\nお楽しみに", ((TextView) dialog.findViewById(R.id.body)).getText().toString());
		assertNotNull(((ImageView) dialog.findViewById(R.id.img)).getDrawable());
		// After 500 ms the dialog is gone and an ACTION_VIEW intent opens the page URL. In the
		// report, OK plays sound 111 and sets state 2.
		dialog.findViewById(R.id.okBtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(dialog.isShowing());
		Intent opened = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(page, opened.getDataString());
		// Cancel plays 108, reports setTitleNewsEnd(1) and state 1. Close plays 108 and state 2.
		// Every show first reports dispatchSaveData(7) and the PNG size.
		show(new TitleNews()).findViewById(R.id.cancelBtn).performClick();
		show(new TitleNews()).findViewById(R.id.closeBtn).performClick();
		String saved = "util_TitleNews_dispatchSaveData(7)", icon = "util_TitleNews_dispatchIconSave(" + imageSize + ")";
		assertEquals(Arrays.asList(saved, icon, "util_TitleNews_dispatchSoundPlay(111)", STATE + "2)",
				saved, icon, "util_TitleNews_dispatchSoundPlay(108)", "util_JniBridge_setTitleNewsEnd(1)", STATE + "1)",
				saved, icon, "util_TitleNews_dispatchSoundPlay(108)", STATE + "2)"), Engine.reported());
	}

	@Test
	public void newsFailingAnyCheckIsNotShownAndReportsAnError() {
		// Each file fails one check in turn: platform ios, empty message, 47 characters, a window
		// ending before FIRST, a window starting long after the clock's day, ftp image, ftp page,
		// image missing on the server, no page line.
		String[][] bad = {
				{ "245", "ios", FIRST, LAST, "お知らせ", image, page },
				{ "245", "android", FIRST, LAST, "", image, page },
				{ "245", "android", FIRST, LAST, "あ".repeat(47), image, page },
				{ "245", "android", "19690101", "19691231", "お知らせ", image, page },
				{ "245", "android", "29990101", "29991231", "お知らせ", image, page },
				{ "245", "android", FIRST, LAST, "お知らせ", "ftp://127.0.0.1/news.png", page },
				{ "245", "android", FIRST, LAST, "お知らせ", image, "ftp://127.0.0.1/site" },
				{ "245", "android", FIRST, LAST, "お知らせ", server.url() + "missing.png", page },
				{ "245", "android", FIRST, LAST, "お知らせ", image } };
		for (String[] lines : bad) {
			serve(lines);
			assertNull(Arrays.toString(lines), show(new TitleNews()));
		}
		// With no file at all, dispatchLoadData(7) is reported and state 3 follows, making 9 + 1 =
		// 10 error reports.
		server.files.remove(NEWS);
		assertNull(show(new TitleNews()));
		assertTrue(Engine.reported().contains("util_TitleNews_dispatchLoadData(7)"));
		assertEquals(bad.length + 1, Engine.reported().stream().filter(call -> call.equals(STATE + "3)")).count());
		// Platform common and 46 characters pass, so 46 is the longest message accepted.
		serve("common", FIRST, LAST, "あ".repeat(46), image, page);
		assertNotNull(show(new TitleNews()));
	}

	@Test
	public void backKeyClosesTheNewsAndReportsItsEnd() {
		serve("android", FIRST, LAST, "お知らせ", image, page);
		Dialog dialog = show(new TitleNews());
		// Back down and up close the dialog, with state 2 as the final report.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());
		assertEquals(STATE + "2)", Engine.reported().get(Engine.reported().size() - 1));
	}

	@Test
	public void newsWithADateThatIsNoNumberReportsAnError() {
		// A first day written with slashes is not a number, so state 3 is reported and no dialog
		// appears.
		serve("android", "1970/01/01", LAST, "お知らせ", image, page);
		assertNull(show(new TitleNews()));
		assertEquals(STATE + "3)", Engine.reported().get(Engine.reported().size() - 1));
	}

	@Test
	public void newsClearedBeforeItArrivesEndsWithoutShowing() {
		serve("android", FIRST, LAST, "お知らせ", image, page);
		Dialog before = ShadowDialog.getLatestDialog();
		TitleNews news = new TitleNews();
		news.show();
		// Cleared before the fetch completes, the news reports state 2 and opens no dialog.
		news.clear();
		assertTrue(Device.idleUntil(() -> states() > 0, 10000));
		assertEquals(STATE + "2)", Engine.reported().get(Engine.reported().size() - 1));
		assertTrue(ShadowDialog.getLatestDialog() == before);
	}
}
