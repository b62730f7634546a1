/*
 * Hosts the native game in a GLSurfaceView: the surface size goes to GL2JNILib.init, each frame to
 * step, and each touch to input as its action, history size and pointer count, with no
 * coordinates.
 */
package com.brivobex.chickennew;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's OpenGL ES 2 view. Its renderer sizes and steps the native game; touches go to the
 * native input.
 */
public class GL2JNIView extends GLSurfaceView {
	public GL2JNIView(Context context) {
		super(context);
		// Must come before setRenderer, which GLSurfaceView otherwise rejects.
		setEGLContextClientVersion(2);
		setRenderer(new Renderer());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		GL2JNILib.input(event.getAction(), event.getHistorySize(), event.getPointerCount());
		// Claiming every event lets the later moves and ups reach this view.
		return true;
	}

	private static class Renderer implements GLSurfaceView.Renderer {
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		// Called when the surface gets its size
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			GL2JNILib.init(width, height);
		}

		// Called each frame
		public void onDrawFrame(GL10 gl) {
			GL2JNILib.step();
		}
	}
}
