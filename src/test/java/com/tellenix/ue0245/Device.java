package com.tellenix.ue0245;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.RadioButton;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import app.security.SecurityCheck;
import lordetro.uk_SystemController;
import lordetro.uk_SystemModule;
import sns.lib.net.NetworkManager;
import stub.Engine;
import stub.ResourceServer;

/**
 * Does the host's part for tests and the launcher: what a device gives the app (battery state,
 * storage, the resource server on this machine) and what the system does with its activities.
 */
public final class Device {
	public static ResourceServer server;

	private Device() {
	}

	/** Battery at the given level, free storage in bytes, and a fresh player on the SNS stand-in. */
	public static Application prepare(int batteryLevel, long freeBytes) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Sticky, so the app gets the level whenever it registers for it; level 80 of scale 100 is
		// 80%.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, batteryLevel).putExtra(BatteryManager.EXTRA_SCALE, 100));
		String volume = app.getExternalFilesDirs(null)[0].getPath().replace("/files", "");
		// StatFs is keyed by the volume path, which is the files dir without /files. Counts are in
		// 4096-byte blocks: 1 GiB gives 262144 free blocks and one more in total.
		ShadowStatFs.registerStats(volume, (int) (freeBytes / 4096) + 1, (int) (freeBytes / 4096), (int) (freeBytes / 4096));
		// One server serves the whole run; it is made on first use.
		if (server == null) {
			server = new ResourceServer();
		}
		NetworkManager.newPlayer();
		NetworkManager.serverUrl = server.url();
		return app;
	}

	/** Gives the package the certificate the security check expects, as a signed release build has. */
	public static void sign(Activity activity) throws Exception {
		Field hex = SecurityCheck.class.getDeclaredField("certificateHex");
		hex.setAccessible(true);
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[] { new Signature((String) hex.get(new SecurityCheck(activity))) };
	}

	/** Starts the launcher as the system does: create, start, resume, window focus. */
	public static ActivityController<SlotMainActivity> launch() {
		ActivityController<SlotMainActivity> main = Robolectric.buildActivity(SlotMainActivity.class).setup();
		main.windowFocusChanged(true);
		return main;
	}

	/** Runs the main looper, with time for the app's other threads, until the condition holds. */
	public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
		// Wall-clock time, since the app's other threads run for real and not on the looper's
		// clock.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// The sleep lets those threads run between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt counts as a timeout.
				return false;
			}
		}
	}

	/** Starts the activity the launcher asked for (ResourceDownload), pausing the launcher as the system does. */
	public static ActivityController<ResourceDownload> startChild(ActivityController<SlotMainActivity> main) {
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		if (next == null || !ResourceDownload.class.getName().equals(next.getComponent().getClassName())) {
			return null;
		}
		// The launcher is paused before the child is set up, in the order the system uses.
		main.pause();
		return Robolectric.buildActivity(ResourceDownload.class, next).setup();
	}

	/** Waits for the child to finish, then ends it and resumes the launcher; false on a timeout. */
	public static boolean finishChild(ActivityController<SlotMainActivity> main, ActivityController<? extends Activity> child, long timeoutMs) {
		if (!idleUntil(() -> child.get().isFinishing(), timeoutMs)) {
			return false;
		}
		child.pause().stop().destroy();
		main.resume();
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	/** Ends the game an earlier test left running, whose thread would go on posting its frames into this test. */
	public static void endEarlierGame() {
		SlotMainActivity last = SlotMainActivity.smInstance;
		if (last != null && !last.isDestroyed()) {
			last.onDestroy();
			// Gives its thread 100 ms to stop posting.
			idleUntil(() -> false, 100);
		}
	}

	/** The dialog showing last, if it is an AlertDialog still showing. */
	public static AlertDialog alert() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null rather than a dismissed dialog, so callers can assert that nothing is
		// showing.
		return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	/** Taps a button of the AlertDialog showing last. */
	public static void tap(int which) {
		alert().getButton(which).performClick();
		// Idles after the click so whatever the handler posted has run before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the game as StartTest does: a signed launch, the resource download, then SysMng and the
	 * game thread; null on a timeout. Each test's device starts without the resources.
	 */
	public static ActivityController<SlotMainActivity> startGame() throws Exception {
		prepare(80, 1L << 30);
		// Cleared so the launch takes the download path.
		uk_SystemController.setUKResDLFlg(0);
		ActivityController<SlotMainActivity> main = launch();
		// Signed before the looper is idled again, so the start-up chain sees the certificate.
		sign(main.get());
		return download(main) ? main : null;
	}

	/** Takes a signed launch on through its start-up chain and the resource download to the running game; false on a timeout. */
	public static boolean download(ActivityController<SlotMainActivity> main) {
		// peek leaves the intent queued for startChild to take.
		if (!idleUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null, 10000)) {
			return false;
		}
		ActivityController<ResourceDownload> download = startChild(main);
		chooseStorageAndDownload();
		if (!finishChild(main, download, 20000)) {
			return false;
		}
		int frames = Engine.frames();
		// More than two new frames shows that the game thread is running.
		idleUntil(() -> Engine.frames() > frames + 2, 5000);
		return true;
	}


	/** Answers the first download's dialogs as a player does: the first storage, then OK. */
	public static void chooseStorageAndDownload() {
		((RadioButton) alert().findViewById(R.id.radiobutton1)).setChecked(true);
		// Two taps: the storage choice, then the download confirmation.
		tap(DialogInterface.BUTTON_POSITIVE);
		tap(DialogInterface.BUTTON_POSITIVE);
	}

	/** The folder of the first storage where ResourceDownload keeps the resource files. */
	public static File resDir() {
		return new File(RuntimeEnvironment.getApplication().getExternalFilesDirs(null)[0].getPath().replace("/files", "") + "/res/");
	}


	/**
	 * Ends the launcher as the system does and waits for its game thread; then clears what the app
	 * keeps in statics, as a new process would start.
	 */
	public static void end(ActivityController<SlotMainActivity> main) {
		// Reset even with no launcher, so the next test starts from the same module state.
		uk_SystemModule.getInstance().downloadResult = 0;
		uk_SystemModule.getInstance().active = false;
		if (main == null) {
			return;
		}
		if (!main.get().isDestroyed()) {
			main.close();
		}
		try {
			// The game thread is joined so it stops posting before the engine is disposed.
			Field field = SlotMainActivity.class.getDeclaredField("mThread");
			field.setAccessible(true);
			Thread thread = (Thread) field.get(main.get());
			if (thread != null) {
				thread.join(5000);
			}
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new AssertionError(e);
		}
		uk_SystemModule.getInstance().disposeEngine();
	}
}
