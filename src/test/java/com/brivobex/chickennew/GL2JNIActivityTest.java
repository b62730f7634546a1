/*
 * Drives GL2JNIActivity under Robolectric and checks, through GL2JNILib's getters and setters, how
 * its periodic tick answers review, ad and back requests. Each launch sets the network state,
 * clears the review request, runs setup and records the controller for destroyAll. Ticks come from
 * the activity's own timer followed by a main-looper idle, or, after launchWithoutTimer, from
 * running updateTask by hand.
 */
package com.brivobex.chickennew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GL2JNIActivityTest {
	private final List<ActivityController<GL2JNIActivity>> started = new ArrayList<>();

	@After
	public void destroyAll() {
		for (ActivityController<GL2JNIActivity> c : started) {
			if (!c.get().isDestroyed()) c.pause().stop().destroy();
		}
	}

	private static void online(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline, and online is a connected Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	private GL2JNIActivity launch(boolean connected) {
		online(connected);
		GL2JNILib.backKeyAction();
		GL2JNILib.reviewActionSet(0);
		ActivityController<GL2JNIActivity> c = Robolectric.buildActivity(GL2JNIActivity.class).setup();
		started.add(c);
		return c.get();
	}

	/** Lets the real 250 ms timer post its ticks, then runs them on the main thread. */
	private static void tick() throws InterruptedException {
		// 600 ms spans two whole 250 ms periods, so at least two ticks are queued before idle
		// runs.
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String openedPage(Activity a) {
		// getNextStartedActivity removes the intent it returns, so each call sees only the pages
		// opened since the previous call.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getDataString();
	}

	@Test
	public void launcherStartsTheGameAndDestroyStopsTheTick() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(GL2JNIActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<GL2JNIActivity> c = Robolectric.buildActivity(GL2JNIActivity.class, launch).setup();
		GL2JNIActivity a = c.get();
		assertEquals("Chicken Maze", a.getTitle().toString());
		ViewGroup content = a.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GL2JNIView);

		c.pause().stop().destroy();
		// With the ready flag forced on, only a stopped timer explains why the back flag set next
		// still reads 1 after the tick.
		a.GL2JNILibReady = true;
		GL2JNILib.backKeySet();
		tick();
		assertEquals(1, GL2JNILib.backKeyAction());
	}

	@Test
	public void viewHandsSizeFramesAndTouchesToTheGame() {
		GL2JNIView view = launch(true).mView;
		// The renderer is taken from GLSurfaceView's private field and called directly, with null
		// GL and config, which it ignores.
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 480, 800);
		renderer.onDrawFrame(null);
		assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
	}

	@Test
	public void pausedTickLeavesRequestsUntilResume() throws Exception {
		GL2JNIActivity a = launch(true);
		ActivityController<GL2JNIActivity> c = started.get(0);
		c.pause();
		GL2JNILib.reviewActionSet(1);
		tick();
		// While paused, request 1 survives the tick and nothing opens. Once resumed, the next tick
		// clears it and opens this app's page.
		assertEquals(1, GL2JNILib.reviewAction());
		assertNull(openedPage(a));

		c.resume();
		tick();
		assertEquals(0, GL2JNILib.reviewAction());
		assertEquals("market://details?id=com.brivobex.chickennew", openedPage(a));
	}

	@Test
	public void backFinishesOnlyWhenTheGameSaysSo() throws Exception {
		GL2JNIActivity a = launch(true);
		tick();
		assertFalse(a.isFinishing());
		a.onBackPressed();
		tick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void offlineRequestsAreClearedAndNotActedOn() throws Exception {
		GL2JNIActivity a = launch(false);
		// These requests are set after launch, so the offline tick must zero them without opening
		// a page.
		GL2JNILib.reviewActionSet(2);
		GL2JNILib.adActionSet(1);
		tick();
		assertEquals(0, GL2JNILib.reviewAction());
		assertEquals(0, GL2JNILib.adAction());
		assertNull(openedPage(a));
	}

	@Test
	public void reviewRequestsOpenTheirStorePages() throws Exception {
		GL2JNIActivity a = launch(true);
		// Request n expects pages[n - 1]: request 1 is this app's store page, and 2 and 3 are the
		// activity's gameAPage and gameBPage.
		String[] pages = {"market://details?id=com.brivobex.chickennew", a.gameAPage, a.gameBPage};
		for (int request = 1; request <= 3; request++) {
			GL2JNILib.reviewActionSet(request);
			tick();
			assertEquals(pages[request - 1], openedPage(a));
		}
	}

	@Test
	public void consentRegionFollowsTheLocaleCountry() {
		String[] locales = {"de-rDE", "en-rUS", "en"};
		// The arrays pair by index: de-rDE expects 0x7e, while en-rUS and en without a country
		// both expect 0x7f.
		int[] regions = {0x7e, 0x7f, 0x7f};
		for (int i = 0; i < locales.length; i++) {
			RuntimeEnvironment.setQualifiers(locales[i]);
			launch(true);
			assertEquals(locales[i], regions[i], GL2JNILib.adAction());
		}
	}

	/** Stops the real timer so each tick is run here, one at a time. */
	private GL2JNIActivity launchWithoutTimer(boolean connected) throws InterruptedException {
		GL2JNIActivity a = launch(connected);
		// After the cancel, one more tick runs anything the timer had already posted, so tickOnce
		// starts from an empty queue.
		a.timer.cancel();
		tick();
		return a;
	}

	private static void tickOnce(GL2JNIActivity a) {
		a.updateTask.run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void interstitialLoadsOnlyForParamZeroAndShows() throws Exception {
		GL2JNIActivity a = launchWithoutTimer(true);
		GL2JNILib.adActionSet(0x0101);
		tickOnce(a);
		// 0x0101 is cleared to 0 in one tick, while the 1 and 2 set below are still there after
		// their ticks.
		assertEquals(0, GL2JNILib.adAction());

		GL2JNILib.adActionSet(1);
		tickOnce(a);
		assertEquals(1, GL2JNILib.adAction());
		GL2JNILib.adActionSet(2);
		tickOnce(a);
		assertEquals(2, GL2JNILib.adAction());
	}

	@Test
	public void failedLoadsPostRetryOnceThenFailure() throws Exception {
		GL2JNIActivity a = launchWithoutTimer(true);
		online(false);
		GL2JNILib.adActionSet(1);
		tickOnce(a);
		assertEquals(4, GL2JNILib.adAction());

		// Both fields are private, so reflection reaches the ad's listener to feed it failures
		// directly: the first failure gives 3, the second gives 4 again.
		AdListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "interstitialAd"), "listener");
		listener.onAdFailedToLoad(0);
		assertEquals(3, GL2JNILib.adAction());
		listener.onAdFailedToLoad(0);
		assertEquals(4, GL2JNILib.adAction());
	}
}
