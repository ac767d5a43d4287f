/*
 * Stand-in for the engine's native library ("basket", loaded by Util.EnsureJNI).
 * The memory functions of NativeBuffer do the real work on the C heap; the draw
 * functions of Util stand in for the native renderer and draw nothing.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define PTR(p) ((void *)(intptr_t)(p))

JNIEXPORT jlong JNICALL Java_com_doodlemobile_basket_opengl_NativeBuffer_nativeAlloc(JNIEnv *env, jclass cls, jlong size)
{
	return (jlong)(intptr_t)calloc(1, (size_t)size);
}

JNIEXPORT void JNICALL Java_com_doodlemobile_basket_opengl_NativeBuffer_writeInt(JNIEnv *env, jclass cls, jlong p, jint v)
{
	*(jint *)PTR(p) = v;
}

JNIEXPORT jint JNICALL Java_com_doodlemobile_basket_opengl_NativeBuffer_nativeGetInt(JNIEnv *env, jclass cls, jlong p)
{
	return *(jint *)PTR(p);
}

JNIEXPORT void JNICALL Java_com_doodlemobile_basket_opengl_NativeBuffer_writeFloat(JNIEnv *env, jclass cls, jlong p, jfloat v)
{
	*(jfloat *)PTR(p) = v;
}

JNIEXPORT jfloat JNICALL Java_com_doodlemobile_basket_opengl_NativeBuffer_nativeGetFloat(JNIEnv *env, jclass cls, jlong p)
{
	return *(jfloat *)PTR(p);
}

JNIEXPORT void JNICALL Java_com_doodlemobile_basket_opengl_NativeBuffer_releaseNativeObject(JNIEnv *env, jclass cls, jlong p)
{
	free(PTR(p));
}

JNIEXPORT void JNICALL Java_com_doodlemobile_basket_util_Util_nativeRenderRects(JNIEnv *env, jclass cls,
		jlong ms, jlong vertexBuf, jlong texcoordBuf, jint textureId, jint quadCount,
		jfloat r, jfloat g, jfloat b, jfloat a)
{
}

JNIEXPORT void JNICALL Java_com_doodlemobile_basket_util_Util_nativeRenderRect1(JNIEnv *env, jclass cls,
		jlong ms, jint textureId, jfloat r, jfloat g, jfloat b, jfloat a,
		jfloat x, jfloat y, jfloat w, jfloat h, jfloat u0, jfloat v0, jfloat uSpan, jfloat vSpan)
{
}
