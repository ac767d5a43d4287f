/*
 * Owns a block of native memory sized at allocation and reads or writes 4-byte int and float slots
 * in it through JNI. Helpers lay a rectangle's corners or an RGBA colour across consecutive slots,
 * and the block is released when the object is finalized.
 */
package com.doodlemobile.basket.opengl;

import com.doodlemobile.basket.util.Util;

public final class NativeBuffer {

	static {
		// Runs when the class is initialized, ahead of any native method below.
		Util.EnsureJNI();
	}

	private final long pObj; // pointer to the native heap
	private final long size;

	public static NativeBuffer alloc(long size) {
		return new NativeBuffer(size);
	}

	private NativeBuffer(long s) {
		size = s;
		pObj = nativeAlloc(size);
	}

	public long size() {
		return size;
	}
	
	public long getNativePointer()
	{
	    return pObj;
	}

	public void setInt(int offset, int val) {
		// Offset counts 4-byte slots, not bytes, and is not checked against size, so callers keep
		// offset*4+4 within the allocation.
		writeInt(pObj + offset * 4, val);
	}

	public int getInt(int offset) {
		return nativeGetInt(pObj + offset * 4);
	}

	public void setFloat(int offset, float val) {
		writeFloat(pObj + offset * 4, val);
	}

	public float getFloat(int offset) {
		return nativeGetFloat(pObj + offset * 4);
	}

	public void writeRect2D(int offset, float l, float t, float r, float b) {
		// Fills eight slots from offset with the corners (l,t), (l,b), (r,t), (r,b);
		// writeRect2D(0, 0, 0, 10, 20) stores 0,0, 0,20, 10,0, 10,20.
		setFloat(offset++, l);
		setFloat(offset++, t);
		setFloat(offset++, l);
		setFloat(offset++, b);
		setFloat(offset++, r);
		setFloat(offset++, t);
		setFloat(offset++, r);
		setFloat(offset++, b);
	}

	public void writeColor(int offset, float r, float g, float b, float a) {
		setFloat(offset++, r);
		setFloat(offset++, g);
		setFloat(offset++, b);
		setFloat(offset++, a);
	}

	protected final void finalize() {
	    if(pObj != 0)
		    releaseNativeObject(pObj);
	}

	private static native long nativeAlloc(long size);

	private static native void writeInt(long p, int value);

	private static native int nativeGetInt(long p);

	private static native void writeFloat(long p, float value);

	private static native float nativeGetFloat(long p);

	private static native void releaseNativeObject(long p);
}
