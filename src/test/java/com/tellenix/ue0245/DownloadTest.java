/*
 * Drives the launcher's ResourceDownload screen under Robolectric through each outcome it leaves
 * in uk_SystemModule.downloadResult, which the tests read as 1, -1 and -2 to -7. Each test seeds
 * the resource folder or the stub server's files, then starts through launch or start, which sign
 * the launcher and build the ResourceDownload child it starts. It then taps dialog buttons through
 * Device and checks the result and the alert that follows. Whatever a test changes on the shared
 * Device.server (a hold latch, corrupted pieces, removed files) is recorded in served or reset in
 * end, so the next test meets the server as it was.
 */
package com.tellenix.ue0245;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;

import lordetro.uk_SystemModule;
import sns.lib.net.NetworkManager;
import stub.ResourceServer;

/** ResourceDownload from the launcher: its dialogs, the download's branches and each result's dialog. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * Names the stored files take in Device.resDir; the same name with ".tmp" appended is the
	 * partly downloaded form that the resume tests seed.
	 */
	private static final String MAIN = "main.1.com.tellenix.ue0245.obb";
	private static final String PATCH = "patch.1.com.tellenix.ue0245.obb";
	/**
	 * The tests expect the finished main file to equal these 10000 bytes, and build stored copies
	 * (short, partial or whole) from them.
	 */
	private static final byte[] MAIN_DATA = ResourceServer.pattern(10000, 0);
	/**
	 * Original bytes of each server path a test replaced or removed, keyed by path, so end can put
	 * them back.
	 */
	private final Map<String, byte[]> served = new HashMap<String, byte[]>();
	private ActivityController<SlotMainActivity> main;
	private ActivityController<ResourceDownload> download;

	/**
	 * Counting down a latch still set lets any request waiting on it finish before the latch is
	 * dropped. Device.server is null after the test that stops the server, and then nothing is
	 * restored.
	 */
	@After
	public void end() throws Exception {
		if (Device.server != null) {
			if (Device.server.hold != null) {
				Device.server.hold.countDown();
			}
			Device.server.hold = null;
			Device.server.held = 0;
			Device.server.files.putAll(served);
		}
		Device.end(main);
	}

	/** Makes the server answer this piece of the main file with other bytes, until the test ends. */
	private void corrupt(int piece) {
		String path = "ue0245/main.obb." + piece;
		// putIfAbsent keeps the first original, so corrupting the same piece twice never records
		// the already blanked bytes as the original.
		served.putIfAbsent(path, Device.server.files.get(path));
		// Zeroed bytes of the same length keep the piece's size right while changing its content,
		// so only a content check can notice.
		Device.server.files.put(path, new byte[served.get(path).length]);
	}

	/**
	 * Creates the resource folder first, since a fresh device has none.
	 */
	private static void store(String name, byte[] data) throws Exception {
		Device.resDir().mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(Device.resDir(), name))) {
			out.write(data);
		}
	}

	/** A signed launch with this much free storage, up to the start of ResourceDownload. */
	private void launch(long freeBytes) throws Exception {
		Device.prepare(80, freeBytes);
		start();
	}

	/**
	 * Split from launch so a test can change the server address between Device.prepare and the
	 * launch. Up to 10 s is allowed for the launcher to queue its next activity before startChild
	 * builds that activity.
	 */
	private void start() throws Exception {
		main = Device.launch();
		Device.sign(main.get());
		assertTrue(Device.idleUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null, 10000));
		download = Device.startChild(main);
		assertNotNull(download);
	}

	/** Waits for ResourceDownload to finish and the launcher to resume; gives the result. */
	private int result() {
		// Allows up to 20 s for the download activity to finish and the launcher to resume.
		assertTrue(Device.finishChild(main, download, 20000));
		return uk_SystemModule.getInstance().downloadResult;
	}

	private static String message() {
		return shadowOf(Device.alert()).getMessage().toString();
	}

	private static String title() {
		return shadowOf(Device.alert()).getTitle().toString();
	}

	@Test
	public void storageChoiceOffersTheVolumesWithRoomAndItsCancelEndsTheApp() throws Exception {
		// 1L << 30 is 1 GiB free, room enough for every file. Robolectric's default shadow reports
		// one volume, so only the first choice is enabled.
		launch(1L << 30);
		assertTrue(message().startsWith("リソースファイルの保存先を選択してください。"));
		RadioButton first = Device.alert().findViewById(R.id.radiobutton1);
		RadioButton second = Device.alert().findViewById(R.id.radiobutton2);
		assertTrue(first.isEnabled() && first.isChecked());
		assertFalse(second.isEnabled());
		Device.tap(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(-1, result());
		assertEquals("ダウンロードをキャンセルしました。", message());
		// After OK on the cancel message the launcher finishes, and the result then reads 0.
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, uk_SystemModule.getInstance().downloadResult);
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void wifiDialogsCancelGivesMinusOne() throws Exception {
		launch(1L << 30);
		// OK on the storage choice leads to the Wifi dialog, and cancelling there must leave no
		// .tmp file behind.
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertTrue(message().contains("Wifi接続を推奨します"));
		Device.tap(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(-1, result());
		assertFalse(new File(Device.resDir(), MAIN + ".tmp").exists());
	}

	@Test
	public void theDownloadShowsItsProgressAndItsCancelStopsIt() throws Exception {
		launch(1L << 30);
		// Set before the download starts, so the server keeps the transfer open on this latch
		// while the progress dialog is checked. It is released after the cancel so the server's
		// thread can end.
		Device.server.hold = new CountDownLatch(1);
		Device.chooseStorageAndDownload();
		assertTrue(Device.idleUntil(() -> ResourceDownload.progressDialog != null && ResourceDownload.progressDialog.isShowing(), 5000));
		ProgressDialog progress = ResourceDownload.progressDialog;
		assertEquals("キャンセル", progress.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Device.server.hold.countDown();
		assertEquals(-1, result());
		assertFalse(new File(Device.resDir(), MAIN).exists());
		assertEquals("ダウンロードをキャンセルしました。", message());
	}

	@Test
	public void aNetworkFailureAfterTheCancelGivesMinusTwo() throws Exception {
		launch(1L << 30);
		// Kept in a local as well, because Device.server is set to null below and the latch must
		// still be released.
		CountDownLatch hold = Device.server.hold = new CountDownLatch(1);
		Device.chooseStorageAndDownload();
		// Waits until the server holds a request, so the cancel lands in the middle of a transfer.
		assertTrue(Device.idleUntil(() -> Device.server.held > 0, 5000));
		ResourceDownload.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// stop runs on its own thread because the held request is only released by the countDown
		// in the finally block. Clearing Device.server makes end skip its restore.
		new Thread(Device.server::stop).start();
		Device.server = null;
		try {
			assertEquals(-2, result());
		} finally {
			hold.countDown();
		}
		assertEquals("ネットワークエラー", title());
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void filesAlreadyPresentGiveOneAtOnce() throws Exception {
		// Both files stored whole, so the launch needs no dialog and the download activity
		// finishes at once with 1.
		store(MAIN, MAIN_DATA);
		store(PATCH, ResourceServer.pattern(3000, 128));
		launch(1L << 30);
		assertTrue(download.get().isFinishing());
		assertEquals(1, result());
		assertNotNull(main.get().getSysMng());
	}

	@Test
	public void aStoredFileOfTheWrongSizeIsDownloadedAgain() throws Exception {
		// One byte short of MAIN_DATA's 10000, so the size no longer matches and the main file is
		// fetched again. The first dialog here is already the Wifi one.
		store(MAIN, Arrays.copyOf(MAIN_DATA, 9999));
		store(PATCH, ResourceServer.pattern(3000, 128));
		launch(1L << 30);
		assertTrue(message().contains("Wifi接続を推奨します"));
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, result());
		assertArrayEquals(MAIN_DATA, Files.readAllBytes(new File(Device.resDir(), MAIN).toPath()));
	}

	@Test
	public void aDownloadResumesFromItsTmpFile() throws Exception {
		// The .tmp holds exactly the first 4096-byte piece, and that piece is corrupted on the
		// server. The finished file still equals MAIN_DATA, which shows the download went on after
		// the stored bytes without fetching piece 0 again.
		store(MAIN + ".tmp", Arrays.copyOf(MAIN_DATA, 4096));
		corrupt(0);
		launch(1L << 30);
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, result());
		assertArrayEquals(MAIN_DATA, Files.readAllBytes(new File(Device.resDir(), MAIN).toPath()));
	}

	@Test
	public void oldDataIsDeletedBeforeTheDownload() throws Exception {
		store(MAIN + ".tmp", Arrays.copyOf(MAIN_DATA, 4096));
		// A main file with an older version number brings up the delete dialog before the Wifi
		// dialog.
		store("main.0.com.tellenix.ue0245.obb", new byte[10]);
		launch(1L << 30);
		assertTrue(message().contains("古いデータの削除を行います"));
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(Device.resDir(), "main.0.com.tellenix.ue0245.obb").exists());
		assertTrue(message().contains("Wifi接続を推奨します"));
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, result());
	}

	@Test
	public void aCrcMismatchGivesMinusFourAndItsRetryDownloadsAgain() throws Exception {
		// Piece 1 keeps its size but not its content, so the data check fails with -4.
		corrupt(1);
		launch(1L << 30);
		Device.chooseStorageAndDownload();
		assertEquals(-4, result());
		assertEquals("データチェック失敗", title());
		// Restored before OK, so the retried download gets good data.
		Device.server.files.putAll(served);
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		// The retry is a new ResourceDownload, so the controller is replaced before its Wifi
		// dialog is tapped.
		download = Device.startChild(main);
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, result());
		assertArrayEquals(MAIN_DATA, Files.readAllBytes(new File(Device.resDir(), MAIN).toPath()));
	}

	@Test
	public void aPartlyReceivedPieceGivesMinusFiveAndIsCutBackToItsStart() throws Exception {
		// 5000 bytes is one whole 4096-byte piece plus 904 bytes of the next. The size check gives
		// -5, and the .tmp is cut back to 4096 so the next run restarts at a piece boundary.
		store(MAIN + ".tmp", Arrays.copyOf(MAIN_DATA, 5000));
		launch(1L << 30);
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertEquals(-5, result());
		assertEquals(4096, new File(Device.resDir(), MAIN + ".tmp").length());
		assertEquals("サイズチェック失敗", title());
		Device.tap(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("ダウンロードをキャンセルしました。", message());
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void aNetworkErrorGivesMinusThreeAndItsRetryStartsTheDownloadAgain() throws Exception {
		Device.prepare(80, 1L << 30);
		// Binds a free loopback port and closes it at once, so the URL names a port with nothing
		// listening and every request fails to connect.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			NetworkManager.serverUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		start();
		Device.chooseStorageAndDownload();
		assertEquals(-3, result());
		assertEquals("通信失敗", title());
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		Intent retry = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ResourceDownload.class.getName(), retry.getComponent().getClassName());
	}

	@Test
	public void aFileTheServerAnswersWithAnErrorGivesMinusThreeAndNoEmptyFile() throws Exception {
		Device.prepare(80, 1L << 30);
		// The patch file is taken off the server, so its request is answered with an error.
		// Keeping it in served lets end put it back.
		served.put("ue0245/patch.obb", Device.server.files.remove("ue0245/patch.obb"));
		start();
		Device.chooseStorageAndDownload();
		assertEquals(-3, result());
		assertFalse(new File(Device.resDir(), PATCH).exists());
	}

	@Test
	public void noFreeSpaceGivesMinusSeven() throws Exception {
		// With zero bytes free, the download ends at once with -7 before any choice is offered.
		launch(0);
		assertTrue(download.get().isFinishing());
		assertEquals(-7, result());
		assertTrue(message().startsWith("内部ストレージに最低"));
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.get().isFinishing());
	}

	/** A device with a second storage volume (an SD card), which Robolectric's own shadow never reports. */
	@Implements(className = "android.app.ContextImpl")
	public static class TwoVolumes extends ShadowContextImpl {
		@Implementation
		protected File[] getExternalFilesDirs(String type) {
			// Keeps the default first volume and appends a directory that ShadowEnvironment adds,
			// so the storage choice sees two volumes.
			return new File[] { super.getExternalFilesDirs(type)[0], ShadowEnvironment.addExternalDir("sdcard1") };
		}
	}

	@Test
	@Config(shadows = TwoVolumes.class)
	public void noFreeSpaceOnEitherVolumeGivesMinusSix() throws Exception {
		// With zero bytes free and two volumes, the result is -6 and the message names both the SD
		// card and internal storage.
		launch(0);
		assertEquals(-6, result());
		assertTrue(message().startsWith("SDカードまたは内部ストレージに最低"));
	}
}
