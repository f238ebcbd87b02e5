/* Stand-in for the app's native library cdata, which is not to be had: only k1() is called. It
   gives the opaque code that the game server's stand-in takes as the reward request. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_valnera_sk_valnera_JniApi_k1(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "R7xQ9k2");
}
