/* Stand-in for the game engine's native library (libgame.so): the three natives of
 * elsavio.ThirdXmPayMessage, each printing one line of what the engine received. */
#include <jni.h>
#include <stdio.h>

static void print_string(JNIEnv *env, jstring s)
{
	if (s == NULL) {
		printf(" null");
		return;
	}
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	printf(" %s", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
}

JNIEXPORT void JNICALL Java_elsavio_ThirdXmPayMessage_SendMessageToNativeThirdLogin(JNIEnv *env, jclass cls,
		jint type, jstring uid, jstring session)
{
	printf("engine: login %d", type);
	print_string(env, uid);
	print_string(env, session);
	printf("\n");
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_elsavio_ThirdXmPayMessage_SendMessageToNativeThirdPay(JNIEnv *env, jclass cls,
		jint type, jstring content)
{
	printf("engine: pay %d", type);
	print_string(env, content);
	printf("\n");
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_elsavio_ThirdXmPayMessage_SendMessageToNativeThirdAliPay(JNIEnv *env, jclass cls,
		jint type, jstring pic, jstring orderid, jstring price, jstring productNum)
{
	printf("engine: alipay %d", type);
	print_string(env, pic);
	print_string(env, orderid);
	print_string(env, price);
	print_string(env, productNum);
	printf("\n");
	fflush(stdout);
}
