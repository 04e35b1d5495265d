/* Stand-in for libgame, the C++ game (an engine, not rebuilt): the two natives that the Java side
 * calls print what they got to stderr and keep it in Cocos2dxHelper.lastNativeCall. */
#include <jni.h>
#include <stdio.h>

static void keep(JNIEnv *env, const char *call)
{
    fprintf(stderr, "libgame: %s\n", call);
    jclass helper = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxHelper");
    jfieldID field = (*env)->GetStaticFieldID(env, helper, "lastNativeCall", "Ljava/lang/String;");
    (*env)->SetStaticObjectField(env, helper, field, (*env)->NewStringUTF(env, call));
}

JNIEXPORT void JNICALL Java_com_eltara_golemon_AndroidDelegate_androidFinished(JNIEnv *env, jclass cls, jstring str)
{
    char call[1024];
    const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
    snprintf(call, sizeof call, "androidFinished %s", chars);
    (*env)->ReleaseStringUTFChars(env, str, chars);
    keep(env, call);
}

JNIEXPORT void JNICALL Java_com_eltara_golemon_LemanIAPActivity_nativeFinishPayProcess(JNIEnv *env, jclass cls, jint ret)
{
    char call[64];
    snprintf(call, sizeof call, "nativeFinishPayProcess %d", (int) ret);
    keep(env, call);
}
