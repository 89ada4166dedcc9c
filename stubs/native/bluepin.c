/*
 * Stand-in for the maker's native library libbluepin behind Bluepin.lib.NativeMethod.
 * Only the natives that the Java code calls are here. The key getters always refuse with an
 * empty string, so the app's release check stays in force; the engine callbacks do nothing.
 */
#include <jni.h>

#define NM(name) Java_Bluepin_lib_NativeMethod_##name

static jstring empty(JNIEnv *env) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jstring JNICALL NM(getAESKey)(JNIEnv *env, jclass c, jstring value) { return empty(env); }
JNIEXPORT jstring JNICALL NM(getMovieKey)(JNIEnv *env, jclass c, jstring name) { return empty(env); }
JNIEXPORT jstring JNICALL NM(getaesiv)(JNIEnv *env, jclass c) { return empty(env); }

JNIEXPORT jint JNICALL NM(getCurrentPageType)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jboolean JNICALL NM(getseekbarPosition)(JNIEnv *env, jclass c, jfloat x, jfloat y) { return JNI_FALSE; }

JNIEXPORT void JNICALL NM(addButton)(JNIEnv *env, jclass c, jstring button, jstring click, jfloat x, jfloat y,
                                     jstring icon, jint source) {}
JNIEXPORT void JNICALL NM(audioPlayerDidFinishPlaying)(JNIEnv *env, jclass c, jint page) {}
JNIEXPORT void JNICALL NM(audioPlayerDidFinishPlayingWithTag)(JNIEnv *env, jclass c, jint page, jint tag) {}
JNIEXPORT void JNICALL NM(hssoundmanagerRelease)(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL NM(onPrepare)(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL NM(onerrorPrepare)(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL NM(videoOnPrepare)(JNIEnv *env, jclass c) {}
