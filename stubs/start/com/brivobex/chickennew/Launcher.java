// The start: does a phone launcher's and GL thread's part under Robolectric, the Android host, and
// no more. It is no test; the README's start command runs it.
package com.brivobex.chickennew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
	// Straight to the process's stderr, so that these lines and the engine stand-in's keep their order
	private static final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.err), true);

	private static void runTicks(int ticks) throws InterruptedException {
		for (int i = 0; i < ticks; i++) {
			Thread.sleep(250);
			// On a device the main looper runs posted work as it comes. Here it runs only at each
			// idle, once per 250 ms sleep.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		out.println("Launcher: opening " + launch.getComponent().flattenToShortString());
		Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, launch).setup();
		Activity activity = controller.get();
		out.println("Launcher: created, started and resumed \"" + activity.getTitle() + "\"");

		GLSurfaceView view = (GLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
		out.println("Launcher: surface 720x1280 and 3 frames");
		// A GL thread would pass a live GL10 and EGLConfig and keep drawing. Here nulls go in and
		// only three frames are drawn.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 720, 1280);
		for (int i = 0; i < 3; i++) renderer.onDrawFrame(null);
		out.println("Launcher: one touch");
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 360, 640, 0));

		out.println("Launcher: ticking for 2 seconds");
		runTicks(8);
		out.println("Launcher: back");
		activity.onBackPressed();
		for (int i = 0; i < 20 && !activity.isFinishing(); i++) runTicks(1);
		out.println("Launcher: finishing " + activity.isFinishing() + "; destroying");
		controller.pause().stop().destroy();
	}
}
