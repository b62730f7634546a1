package com.brivobex.chickennew;

// Wrapper for native library
public class GL2JNILib {
	 static {
		 // Runs once, when the class is first used. If the library cannot be found,
		 // UnsatisfiedLinkError is thrown at that point.
		 System.loadLibrary("ChickenMaze");
	 }
	/**
	 * @param width the current view width
	 * @param height the current view height
	 */
	public static native void init(int width, int height);
	public static native void deInit();
	/**
	 * The activity passes 1 to pause and 0 to resume.
	 */
	public static native void pause(int paused);
	public static native void backKeySet();
	public static native int backKeyAction();
	public static native void destroy();
	public static native void input(int motionEventAction, int historySize, int size);
	public static native void step();
	// asset
	public static native void assetLoad(int assetId, int type, int size, int index);
	// network
	public static native void networkAvailableSet(int available);
	// ad
	public static native void adActionSet(int action);
	/**
	 * Packed value: the low byte is the action and the second byte its parameter.
	 */
	public static native int adAction();
	// review
	public static native void reviewActionSet(int action);
	public static native int reviewAction();
}
