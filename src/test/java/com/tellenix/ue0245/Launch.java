/*
 * Runs the app's start-up the way a device does and records what ends up on screen. It prepares
 * the device, launches the app and waits for the child activity that the start-up chain asks for.
 * It then takes ResourceDownload through the storage choice and the download, prints the activity
 * and the alert dialogs that are showing, and writes a PNG of the latest showing dialog, or else
 * of the activity window. Nothing is asserted, and the idleUntil results are ignored, so a timeout
 * does not stop the run before the screenshot.
 */
package com.tellenix.ue0245;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (mvn -q test -Dtest=Launch): starts the app as a device does, lets the
 * download run against the resource-server stand-in, then prints what shows and writes
 * target/launch.png. It does not pass the security gate.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Device.prepare(80, 1L << 30);
		ActivityController<SlotMainActivity> main = Device.launch();
		Device.idleUntil(() -> Shadows.shadowOf(main.get()).peekNextStartedActivity() != null, 10000);
		ActivityController<ResourceDownload> download = Device.startChild(main);
		// The download steps run only when startChild hands back a controller for the requested
		// child.
		if (download != null) {
			System.out.println("started: " + download.get().getClass().getName());
			show(download.get());
			Device.chooseStorageAndDownload();
			Device.finishChild(main, download, 30000);
		}
		// The condition is never true, so idleUntil runs the looper for the full 2000 ms and lets
		// work posted after the download run.
		Device.idleUntil(() -> false, 2000);
		show(main.get());
		Dialog dialog = ShadowDialog.getLatestDialog();
		View window = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : main.get().getWindow().getDecorView();
		// Math.max keeps each side at least 1, because createBitmap rejects a width or height of
		// zero, which a window that was never laid out has.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/launch.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/launch.png");
	}

	private static void show(Activity activity) {
		System.out.println("activity: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// getShownDialogs also lists dialogs that were shown earlier, so isShowing limits the
			// output to those still open.
			if (dialog.isShowing() && dialog instanceof android.app.AlertDialog) {
				ShadowAlertDialog shadow = Shadows.shadowOf((android.app.AlertDialog) dialog);
				System.out.println("dialog: " + shadow.getTitle() + " / " + shadow.getMessage());
			}
		}
	}
}
