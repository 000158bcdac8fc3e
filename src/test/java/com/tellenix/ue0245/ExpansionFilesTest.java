/*
 * Tests ExpansionFilesActivity along two paths. Along the first it downloads through
 * MyDownloaderService, created in-process and bound by download(), and in these tests the
 * service's answer is the unlicensed status. Along the second it finds a prepared expansion zip on
 * external storage, copies it to the SD card's obb folder and extracts its entries there. device
 * resets the game and storage before each test, and end tears the activities down and deletes the
 * whole card folder so nothing carries over. start builds the screen with or without the launcher
 * as caller, and result hands the screen's result back to the launcher.
 */
package com.tellenix.ue0245;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import lordetro.uk_SystemController;

/**
 * The expansion-file screen started by intent: its download through the Play downloader service,
 * and the copy and install of an expansion zip found on the external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpansionFilesTest {
	/**
	 * The expansion file name for the current version code; OLD is one version lower, the kind of
	 * file an install deletes.
	 */
	private static final String NAME = "main." + MyDownloaderService.latestVerCode + ".com.tellenix.ue0245.obb";
	private static final String OLD = "main." + (MyDownloaderService.latestVerCode - 1) + ".com.tellenix.ue0245.obb";

	private Application app;
	/** The SD card Helpers.getStorageRootPath looks for, and the obb folders there and on the external storage. */
	private final File card = new File(System.getenv("SECONDARY_STORAGE"));
	private File cardObb;
	private File externalObb;
	private ActivityController<SlotMainActivity> main;
	private ActivityController<ExpansionFilesActivity> screen;
	/**
	 * Starts as the intent the screen was built from; download replaces it with the intent the
	 * screen started the service with, and result passes it as the request intent.
	 */
	private Intent started;
	private ServiceController<MyDownloaderService> service;

	@Before
	public void device() throws Exception {
		// The card's obb folder is not created here; card() creates only the card root, and tests
		// make the obb folder when they need it.
		Device.endEarlierGame();
		app = Device.prepare(80, 1L << 30);
		uk_SystemController.setUKResDLFlg(0);
		cardObb = new File(card, "Android/obb/" + app.getPackageName());
		externalObb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName());
		externalObb.mkdirs();
	}

	@After
	public void end() throws IOException {
		// The screen goes down before the launcher that called it.
		for (ActivityController<? extends Activity> activity : Arrays.asList(screen, main)) {
			if (activity != null) {
				activity.pause().stop().destroy();
			}
		}
		if (card.exists()) {
			try (Stream<Path> files = Files.walk(card.toPath())) {
				// Reverse path order lists each directory's contents before the directory itself,
				// so every directory is empty when it is deleted.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	@Test
	public void screenAsksBeforeALargeDownloadAndNoEndsItCancelled() throws Exception {
		// With the launcher as caller, the cancelled result can be handed back to it, which
		// finishes the launcher.
		start(true);
		assertEquals("大きなサイズのデータダウンロードが発生します。よろしいですか？", message());
		Device.tap(DialogInterface.BUTTON_NEGATIVE);
		assertFinished(Activity.RESULT_CANCELED);
		result();
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void yesStartsTheServiceConnectsAndShowsTheUnlicensedEnd() throws Exception {
		download();
		// A "download" file in the files folder appears once the download is accepted; state 5 in
		// a later test removes it again.
		assertTrue(new File(app.getFilesDir(), "download").exists());
		assertEquals(MyDownloaderService.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getParcelableExtra("EPI") instanceof PendingIntent);
		assertEquals("ダウンロードを待っています", status());
		// download() does not run the service's start command itself; this call delivers the
		// intent the screen sent.
		service.withIntent(started).startCommand(0, 1);
		// An always-true condition with no wait; the call is made for the main-thread work it
		// runs, which the status check below depends on.
		Device.idleUntil(() -> true, 0);
		assertEquals("ライセンスを確認できないためダウンロードできません", status());
		assertEquals("再開", text(R.id.pauseButton));
	}

	@Test
	public void pauseButtonAsksTheServiceToGoOnAndShowsItsAnswer() throws Exception {
		download();
		service.withIntent(started).startCommand(0, 1);
		Device.idleUntil(() -> true, 0);
		screen.get().findViewById(R.id.pauseButton).performClick();
		// The button changes to the pause text at once, and the service's answer, run on the next
		// idle, turns it back.
		assertEquals("一時停止", text(R.id.pauseButton));
		Device.idleUntil(() -> true, 0);
		assertEquals("再開", text(R.id.pauseButton));
		assertEquals("ライセンスを確認できないためダウンロードできません", status());
	}

	@Test
	public void pauseBeforeTheServiceConnectsIsLeftAlone() throws Exception {
		start(false);
		Device.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs exactly one queued task, which is not enough for the screen to connect to a
		// service, and none is bound here anyway.
		shadowOf(Looper.getMainLooper()).runOneTask();
		screen.get().findViewById(R.id.pauseButton).performClick();
		assertEquals("一時停止", text(R.id.pauseButton));
	}

	@Test
	public void cancelAsksThenAbortsTheDownloadAndEndsCancelled() throws Exception {
		download();
		screen.get().findViewById(R.id.cancelButton).performClick();
		Device.idleUntil(() -> true, 0);
		assertEquals("ダウンロードを中断しアプリを終了しますか", message());
		Device.tap(DialogInterface.BUTTON_NEGATIVE);
		// No on the confirmation keeps the screen open, and the second cancel must ask again.
		assertFalse(screen.get().isFinishing());
		screen.get().findViewById(R.id.cancelButton).performClick();
		Device.idleUntil(() -> true, 0);
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertEquals("ダウンロードを中止しました", status());
		assertFinished(Activity.RESULT_CANCELED);
	}

	@Test
	public void cellularPauseOffersWifiSettingsOrResumingOverCellular() throws Exception {
		download();
		// State 8 shows the cellular approval panel, whose two buttons are tried next.
		screen.get().onDownloadStateChanged(8);
		View cellular = screen.get().findViewById(R.id.approveCellular);
		assertEquals(View.VISIBLE, cellular.getVisibility());
		screen.get().findViewById(R.id.wifiSettingsButton).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen.get()).getNextStartedActivity().getAction());
		screen.get().findViewById(R.id.resumeOverCellular).performClick();
		assertEquals(View.GONE, cellular.getVisibility());
		Device.idleUntil(() -> true, 0);
		assertEquals("ライセンスを確認できないためダウンロードできません", status());
	}

	@Test
	public void eachDownloadStateShowsItsTextDashboardAndButton() throws Exception {
		download();
		// state, status text, dashboard shown, cellular message shown, pause button text
		Object[][] states = {
				{ 2, "ダウンロード先を探しています", true, false, "一時停止" },
				{ 4, "ダウンロードしています", true, false, "一時停止" },
				{ 7, "一時停止しています", true, false, "再開" },
				{ 9, "モバイル回線でのダウンロードの許可を待っています", false, true, "再開" },
				{ 12, "ローミング中のため停止しています", true, false, "再開" },
				{ 14, "SDカードが使えないため停止しています", false, false, "再開" },
				{ 17, "SDカードの空きが足りません", false, false, "再開" },
				{ 19, "ダウンロードに失敗しました", true, false, "再開" } };
		// All rows run on the same screen in order, so each row's checks also show that a state
		// replaces the settings the row before left.
		for (Object[] state : states) {
			screen.get().onDownloadStateChanged((Integer) state[0]);
			assertEquals(state[1], status());
			assertEquals(state[2], screen.get().findViewById(R.id.downloaderDashboard).getVisibility() == View.VISIBLE);
			assertEquals(state[3], screen.get().findViewById(R.id.approveCellular).getVisibility() == View.VISIBLE);
			assertEquals(state[4], text(R.id.pauseButton));
		}
		// State 5 ends the screen with RESULT_OK and removes the download file.
		screen.get().onDownloadStateChanged(5);
		assertFalse(new File(app.getFilesDir(), "download").exists());
		assertFinished(Activity.RESULT_OK);
	}

	@Test
	public void zipOnTheExternalStorageIsCopiedToTheCardAndInstalled() throws Exception {
		card(1L << 30);
		write(new File(externalObb, NAME), zip(false));
		start(true);
		// The copy and install run off the test thread, so the test waits up to 10 s for the
		// screen to finish.
		assertTrue(Device.idleUntil(() -> screen.get().isFinishing(), 10000));
		assertFinished(Activity.RESULT_OK);
		// Entries are written to the card's obb folder under their name without the "res/" folder.
		assertArrayEquals("lamp".getBytes("UTF-8"), Files.readAllBytes(new File(cardObb, "IMG_00.BIN").toPath()));
		assertArrayEquals("sound".getBytes("UTF-8"), Files.readAllBytes(new File(cardObb, "IMG_01.BIN").toPath()));
		assertEquals("100%", text(R.id.progressAsPercentage));
		assertEquals("0.00MB / 0.00MB", text(R.id.progressAsFraction));
	}

	@Test
	public void installDeletesTheOlderVersionsAndTheCopiedSource() throws Exception {
		card(1L << 30);
		cardObb.mkdirs();
		// Old versions on the card and on external storage, plus the current zip, which is the
		// source of the copy.
		write(new File(cardObb, OLD), zip(false));
		write(new File(externalObb, OLD), zip(false));
		write(new File(externalObb, NAME), zip(false));
		start(true);
		assertTrue(Device.idleUntil(() -> screen.get().isFinishing(), 10000));
		assertFalse(new File(cardObb, OLD).exists());
		assertFalse(new File(externalObb, OLD).exists());
		assertFalse(new File(externalObb, NAME).exists());
		// The copy on the card keeps the zip's full MAIN_FSIZE length, padding comment included.
		assertEquals(MyDownloaderService.MAIN_FSIZE, new File(cardObb, NAME).length());
	}

	@Test
	public void anEmptyEntryThatCannotBeWrittenEndsTheInstallFailedThoughALaterOneIs() throws Exception {
		card(1L << 30);
		// A directory in place of the first entry's file makes writing it fail. The entry is
		// empty, and the test checks that the install still ends cancelled even though the second
		// entry could be written.
		new File(cardObb, "IMG_00.BIN").mkdirs();
		write(new File(externalObb, NAME), zip(false, ""));
		start(true);
		assertTrue(Device.idleUntil(() -> screen.get().isFinishing(), 10000));
		assertFinished(Activity.RESULT_CANCELED);
	}

	@Test
	public void damagedZipShowsTheInstallErrorAndEndsCancelled() throws Exception {
		card(1L << 30);
		write(new File(externalObb, NAME), zip(true));
		start(true);
		assertTrue(Device.idleUntil(() -> Device.alert() != null, 10000));
		// The spoilt byte in the first entry's data makes the install fail, and the message names
		// that entry.
		assertTrue(message().startsWith("EXRES filename:res/IMG_00.BIN,"));
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertEquals("データの確認に失敗しました", status());
		screen.get().findViewById(R.id.pauseButton).performClick();
		assertFinished(Activity.RESULT_CANCELED);
	}

	@Test
	public void copyWithoutRoomOnTheCardShowsTheCopyError() throws Exception {
		// card(0) registers one block in total and none free, so the copy has no room.
		card(0);
		write(new File(externalObb, NAME), zip(false));
		start(true);
		assertTrue(Device.idleUntil(() -> Device.alert() != null, 10000));
		assertEquals("空き容量が不足しています。SDカードの空き容量を確認して下さい。", message());
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertEquals("データコピー失敗", status());
		screen.get().findViewById(R.id.pauseButton).performClick();
		assertFinished(Activity.RESULT_CANCELED);
	}

	@Test
	public void expansionFileInPlaceEndsAtOnceAndTheLauncherStartsTheGame() throws Exception {
		card(1L << 30);
		cardObb.mkdirs();
		write(new File(cardObb, NAME), zip(false));
		// The launcher runs a real launch here instead of the one start would build, because start
		// reuses a non-null main.
		main = Device.launch();
		Device.sign(main.get());
		// the launcher's resource download picks the storage the game reads
		assertTrue(Device.idleUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null, 10000));
		ActivityController<ResourceDownload> resources = Device.startChild(main);
		// The expansion file is already on the card, so the screen finishes OK at once. The
		// ResourceDownload child is then torn down and the launcher resumed before the result is
		// delivered, so the launcher can go on to build the game's SysMng.
		start(true);
		assertFinished(Activity.RESULT_OK);
		resources.pause().stop().destroy();
		main.resume();
		result();
		assertNotNull(main.get().getSysMng());
	}

	@Test
	public void alarmRestartsTheDownloadService() {
		// An explicit broadcast to the receiver; the service intent it starts is read back from
		// the application's shadow.
		app.sendBroadcast(new Intent(app, MyAlarmReceiver.class));
		Device.idleUntil(() -> true, 0);
		Intent restarted = shadowOf(app).getNextStartedService();
		assertEquals(MyDownloaderService.class.getName(), restarted.getComponent().getClassName());
	}

	/** Starts the screen by intent, for a result from the launcher when fromLauncher. */
	private void start(boolean fromLauncher) throws Exception {
		Intent intent = new Intent(app, ExpansionFilesActivity.class);
		if (fromLauncher) {
			if (main == null) {
				// signed before its first resume, so the launcher's security gate shows nothing
				main = Robolectric.buildActivity(SlotMainActivity.class).create();
				Device.sign(main.get());
				main.start().postCreate(null).resume().visible().windowFocusChanged(true);
			}
			intent = new Intent(main.get(), ExpansionFilesActivity.class);
			// Records the request on the launcher's shadow so result can answer it. The screen
			// itself is built separately below, since Robolectric does not start activities from
			// this call.
			main.get().startActivityForResult(intent, 1);
		}
		started = intent;
		// setup runs create, start, postCreate, resume and makes the screen visible, so its first
		// dialog is showing on return.
		screen = Robolectric.buildActivity(ExpansionFilesActivity.class, intent).setup();
	}

	/** Answers the large-download question with YES, the download service running as the system runs it. */
	private void download() throws Exception {
		service = Robolectric.buildService(MyDownloaderService.class).create();
		// Registers the created service's binder for bindService, so the screen's binding reaches
		// this service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyDownloaderService.class),
				service.get().onBind(null));
		start(false);
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		// The screen starts the service after YES; the intent it used is kept for startCommand and
		// result.
		started = shadowOf(app).getNextStartedService();
		Device.idleUntil(() -> true, 0);
	}

	/** Gives the launcher the screen's result, as the system does. */
	private void result() {
		// Passes the screen's result code and data as onActivityResult would receive them.
		shadowOf(main.get()).receiveResult(started, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
	}

	/** The SD card, with this many bytes free. */
	private void card(long free) {
		card.mkdirs();
		// ShadowStatFs counts 4096-byte blocks, so free is turned into blocks with one more in
		// total than are free. For example, 1L << 30 gives 262145 blocks in total and 262144 free
		// and available, and 0 gives 1 in total and none free.
		ShadowStatFs.registerStats(card, (int) (free / 4096) + 1, (int) (free / 4096), (int) (free / 4096));
	}

	private void assertFinished(int result) {
		assertTrue(screen.get().isFinishing());
		assertEquals(result, shadowOf(screen.get()).getResultCode());
	}

	private String status() {
		return text(R.id.statusText);
	}

	private String text(int id) {
		return ((TextView) screen.get().findViewById(id)).getText().toString();
	}

	private static String message() {
		return ((TextView) Device.alert().findViewById(android.R.id.message)).getText().toString();
	}

	private static void write(File file, byte[] data) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
	}

	/**
	 * An expansion zip of MAIN_FSIZE bytes (its comment fills it up) with a folder and two entries;
	 * a damaged one has the first entry's data spoilt.
	 */
	private static byte[] zip(boolean damaged) throws IOException {
		return zip(damaged, "lamp");
	}

	/** The same, with this text in the first entry. */
	private static byte[] zip(boolean damaged, String lamp) throws IOException {
		// The first build, with an empty comment, only measures the zip. The second pads the
		// comment with one-byte "x" characters by the difference, and since the comment is written
		// only in the end record, the result is exactly MAIN_FSIZE bytes. MAIN_FSIZE must not be
		// below the measured size, because repeat then throws. It must also not exceed it by more
		// than 65535, because setComment then throws.
		byte[] zip = zip("", lamp);
		zip = zip("x".repeat(MyDownloaderService.MAIN_FSIZE - zip.length), lamp);
		if (damaged) {
			// A local header is 30 fixed bytes followed by the name, 14 bytes here, and these
			// entries carry no extra field. The byte at offset 44 is therefore the first byte of
			// the first entry's deflated data.
			zip[30 + "res/IMG_00.BIN".length()] = (byte) 0xFF;
		}
		return zip;
	}

	private static byte[] zip(String comment, String lamp) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// The first entry must be res/IMG_00.BIN: the damage offset and the tests that expect
			// IMG_00.BIN to fail rely on that order.
			zip.putNextEntry(new ZipEntry("res/IMG_00.BIN"));
			zip.write(lamp.getBytes("UTF-8"));
			zip.putNextEntry(new ZipEntry("res/"));
			zip.putNextEntry(new ZipEntry("res/IMG_01.BIN"));
			zip.write("sound".getBytes("UTF-8"));
			zip.setComment(comment);
		}
		return bytes.toByteArray();
	}
}
