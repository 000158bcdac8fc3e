package com.tellenix.ue0245;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.GameController;
import lordetro.uk_SystemController;
import lordetro.uk_SystemModule;
import sns.lib.net.api.HomeAppLauncher;
import stub.Engine;
import sys.CustomText;
import sys.ImageButton2;
import util.BitmapLoader;

/**
 * A game started as a player starts it (launched, signed, resources downloaded, game thread
 * running), for tests of what happens in play; the engine's side is the native stand-in, set and
 * read through stub.Engine.
 */
public final class InGame {
	public ActivityController<SlotMainActivity> main;

	/** A device with the battery at the given level, a fresh player and engine, and no resources yet. */
	public InGame(int battery) throws Exception {
		Engine.reset();
		Device.prepare(battery, 1L << 30);
	}

	/** Launches the app, signed; the start-up chain runs on. */
	public InGame launch() throws Exception {
		main = Device.launch();
		Device.sign(main.get());
		return this;
	}

	public GameController game() {
		return GameController.instance;
	}

	/** Waits for the start-up chain, downloads the resources and comes back to the started game. */
	public InGame play() {
		// A download that did not finish is turned into a failure with a reason.
		if (!Device.download(main)) {
			throw new AssertionError("download did not finish");
		}
		return this;
	}

	/** The engine asks for the menu bar; the game thread's next frame attaches the game views. */
	public InGame attach() {
		uk_SystemController.AddMenubar();
		// Attaching needs a frame of the game thread, so the looper is run until views appear, for
		// up to 5 s.
		if (!Device.idleUntil(() -> main.get().mViewGroup.getChildCount() > 0, 5000)) {
			throw new AssertionError("views not attached");
		}
		return this;
	}

	/** Runs the main looper with its clock moved on by the given time (animations, delays). */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the SNS stand-in answer the requests sent and those its answers lead to, running what they post. */
	public static void answer() {
		// Quiet means three things hold at once. The main looper has nothing due, isNetworkChecked
		// is down, and no thread named NetworkManager is running or blocked. A waiting or sleeping
		// NetworkManager thread counts as quiet.
		BooleanSupplier quiet = () -> shadowOf(Looper.getMainLooper()).isIdle()
				&& !InGame.<Boolean>get(GameController.instance, "isNetworkChecked")
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread.getName().equals("NetworkManager")
						&& (thread.getState() == Thread.State.RUNNABLE || thread.getState() == Thread.State.BLOCKED));
		if (!Device.idleUntil(quiet, 5000)) {
			throw new AssertionError("no answer");
		}
	}

	/** The SNS home app, as installed on the device. */
	public void installHomeApp() {
		PackageInfo info = new PackageInfo();
		info.packageName = HomeAppLauncher.packageName;
		shadowOf(main.get().getPackageManager()).installPackage(info);
		ResolveInfo resolve = new ResolveInfo();
		resolve.activityInfo = new ActivityInfo();
		resolve.activityInfo.packageName = info.packageName;
		resolve.activityInfo.name = info.packageName + ".Home";
		// Without this entry, a launcher lookup for the package finds no activity, even though the
		// package is installed.
		shadowOf(main.get().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName), resolve);
	}

	/** The mode the home app was started with, or -1 when it was not. */
	public int homeAppMode() {
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		// getNextStartedActivity takes the intent off the queue, so a second call sees the next
		// start or null.
		return next != null && HomeAppLauncher.packageName.equals(next.getPackage()) ? next.getIntExtra("mode", -1) : -1;
	}

	/** Lets the SNS stand-in answer what is pending, then ends the game as Device.end does; the next start is a first one. */
	public void close() {
		// With no engine set, nothing can be pending. Waiting would only time out or fail on the
		// controller's fields.
		if (uk_SystemModule.getInstance().engine != null) {
			answer();
		}
		Device.end(main);
	}

	/** The alert dialog shown with this title or message, showing or not. */
	public static AlertDialog shown(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// String.valueOf turns a null title or message into the text "null" instead of
			// throwing. A dialog matches on either its title or its message.
			if (dialog instanceof AlertDialog && (text.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))
					|| text.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	/** The text of a game dialog's message. */
	public static String text(Dialog dialog) {
		// The first CustomText in depth-first order is taken as the message.
		return String.valueOf(find(dialog.getWindow().getDecorView(), CustomText.class).get(0).getText());
	}

	/** Taps the n-th image button (primary, secondary, tertiary) of a game dialog. */
	public static void tap(Dialog dialog, int n) {
		// n counts ImageButton2 views in depth-first order. idle(0) runs what the click posts.
		find(dialog.getWindow().getDecorView(), ImageButton2.class).get(n).performClick();
		idle(0);
	}

	/** Whether the drawable shows the named image of res/drawable. */
	public static boolean shows(Drawable drawable, String name) {
		// sameAs compares size, pixel format and pixels. Any drawable that is not a BitmapDrawable
		// never matches.
		return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
				&& ((BitmapDrawable) drawable).getBitmap().sameAs(BitmapLoader.load(url(name)));
	}

	/** The class-path address of a res/drawable image, as the app finds its images. */
	public static URL url(String name) {
		return InGame.class.getClassLoader().getResource("res/drawable/" + name + ".png");
	}

	public static <T extends View> List<T> find(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth-first, with a parent before its children. text and tap rely on this order.
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}

	/** A field of the app's object, as the test needs to see it. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object owner, String name) {
		try {
			// getDeclaredField sees only the object's own class, so a field declared in a
			// superclass fails with an AssertionError.
			Field field = owner.getClass().getDeclaredField(name);
			// Needed because the fields read are private to the app's classes.
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
