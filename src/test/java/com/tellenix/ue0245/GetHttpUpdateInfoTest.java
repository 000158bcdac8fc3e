/*
 * Checks GetHttpUpdateInfo against a local NewsServer while the game runs. Each test points the
 * system property ue0245.update.url at a server path, runs the task through fetch and reads its
 * result array. The first test loads the saved date and fetches with it twice: a newer site date
 * is shown once, and the second fetch reports no update. The other tests cover an HTTP error
 * status, a server that is no longer running and an empty body.
 */
package com.tellenix.ue0245;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.NewsServer;

/** The special site's update info, fetched from the news-server stand-in, and its saved date, with the game running. */
@RunWith(RobolectricTestRunner.class)
public class GetHttpUpdateInfoTest {
	private ActivityController<SlotMainActivity> main;
	private NewsServer server;

	@Before
	public void start() throws Exception {
		server = new NewsServer();
		// The property is set before the game starts, so every fetch in a test goes to this server
		// unless the test sets another path.
		System.setProperty("ue0245.update.url", server.url() + NewsServer.UPDATE_PATH);
		main = Device.startGame();
	}

	@After
	public void end() {
		Device.end(main);
		server.stop();
	}

	private static String[] fetch(String date) {
		GetHttpUpdateInfo info = new GetHttpUpdateInfo();
		info.execute(date);
		// execute runs the task off the test thread. idleUntil keeps the main looper turning until
		// getIsFinished is true and fails the test after 10000 ms, so getResult is read only once
		// the task has finished.
		assertTrue(Device.idleUntil(info::getIsFinished, 10000));
		return info.getResult();
	}

	@Test
	public void aNewerUpdateIsShownAndItsDateSavedSoItIsNotShownAgain() {
		server.siteDate = "201601020304";
		server.siteUrl = server.url() + "site";
		server.siteText = new String[] { "新機種の特設ページを公開しました。", "ぜひご覧ください。" };
		// No date has been saved yet, so LoadUpdate_Date gives twelve zeros. That is older than
		// 201601020304, so the fetch treats the site as updated.
		GetHttpUpdateInfo.LoadUpdate_Date(main.get());
		assertEquals("000000000000", GetHttpUpdateInfo.updated_date);
		String[] result = fetch(GetHttpUpdateInfo.updated_date);
		assertArrayEquals(new String[] { "特設サイト更新", server.siteUrl, "201601020304", "新機種の特設ページを公開しました。", "ぜひご覧ください。" },
				Arrays.copyOf(result, 5));
		// The static field is cleared here, so the value the next load returns must come from what
		// the first fetch saved.
		GetHttpUpdateInfo.updated_date = "000000000000";
		GetHttpUpdateInfo.LoadUpdate_Date(main.get());
		assertEquals("201601020304", GetHttpUpdateInfo.updated_date);
		result = fetch(GetHttpUpdateInfo.updated_date);
		// The saved date now equals the site's date, so the text slot holds the no-update message.
		assertEquals("サイト更新はありません", result[GetHttpUpdateInfo.RESULT_TEXT]);
	}

	@Test
	public void aFailedRequestReportsAConnectionErrorWithItsCode() {
		System.setProperty("ue0245.update.url", server.url() + "missing");
		String[] result = fetch("201601020304");
		assertEquals("通信エラー", result[GetHttpUpdateInfo.RESULT_TITLE]);
		assertEquals("特設サイトへのアクセスに失敗しました。\nエラーコード:404", result[GetHttpUpdateInfo.RESULT_TEXT]);
		server.stop();
		// With the server stopped there is no HTTP status, and the message ends in code -1 instead
		// of a status number.
		assertTrue(fetch("201601020304")[GetHttpUpdateInfo.RESULT_TEXT].endsWith("エラーコード:-1"));
	}

	@Test
	public void anEmptyAnswerReportsThatTheInfoCouldNotBeHad() {
		server.files.put("empty", new byte[0]);
		System.setProperty("ue0245.update.url", server.url() + "empty");
		assertEquals("更新情報取得失敗", fetch("201601020304")[GetHttpUpdateInfo.RESULT_TITLE]);
	}
}
