/*
 * Stand-in for libChickenMaze, the native game (engine, rules and renderer), which is not rebuilt.
 * It keeps what the activity and the view tell it and prints one line to stderr for each call that
 * changes it. The ad and review actions are written by both sides: the ...Set call stores the
 * value and the getter returns it. After backKeySet, backKeyAction answers 1 once: the stand-in
 * game quits on back.
 */
#include <jni.h>
#include <stdio.h>

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_brivobex_chickennew_GL2JNILib_##name

static int width, height, paused, network, frames, backKey, adAction, reviewAction;

NATIVE(void, init)(JNIEnv *env, jclass cls, jint w, jint h) {
	width = w;
	height = h;
	fprintf(stderr, "ChickenMaze: init %dx%d\n", width, height);
}

NATIVE(void, deInit)(JNIEnv *env, jclass cls) {
	fprintf(stderr, "ChickenMaze: deInit after %d frames\n", frames);
}

NATIVE(void, pause)(JNIEnv *env, jclass cls, jint p) {
	paused = p;
	fprintf(stderr, "ChickenMaze: pause %d\n", paused);
}

NATIVE(void, backKeySet)(JNIEnv *env, jclass cls) {
	backKey = 1;
	fprintf(stderr, "ChickenMaze: back key\n");
}

NATIVE(jint, backKeyAction)(JNIEnv *env, jclass cls) {
	int action = backKey;
	backKey = 0;
	return action;
}

NATIVE(void, destroy)(JNIEnv *env, jclass cls) {
	fprintf(stderr, "ChickenMaze: destroy\n");
}

NATIVE(void, input)(JNIEnv *env, jclass cls, jint action, jint historySize, jint size) {
	fprintf(stderr, "ChickenMaze: input action %d, history %d, pointers %d\n", action, historySize, size);
}

NATIVE(void, step)(JNIEnv *env, jclass cls) {
	frames++;
}

NATIVE(void, assetLoad)(JNIEnv *env, jclass cls, jint assetId, jint type, jint size, jint index) {
	fprintf(stderr, "ChickenMaze: asset %d type %d size %d index %d\n", assetId, type, size, index);
}

NATIVE(void, networkAvailableSet)(JNIEnv *env, jclass cls, jint available) {
	network = available;
	fprintf(stderr, "ChickenMaze: network %d\n", network);
}

NATIVE(void, adActionSet)(JNIEnv *env, jclass cls, jint action) {
	adAction = action;
	fprintf(stderr, "ChickenMaze: ad action %d\n", adAction);
}

NATIVE(jint, adAction)(JNIEnv *env, jclass cls) {
	return adAction;
}

NATIVE(void, reviewActionSet)(JNIEnv *env, jclass cls, jint action) {
	reviewAction = action;
	fprintf(stderr, "ChickenMaze: review action %d\n", reviewAction);
}

NATIVE(jint, reviewAction)(JNIEnv *env, jclass cls) {
	return reviewAction;
}
