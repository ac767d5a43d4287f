package com.doodlemobile.basket.util;

/**
 * Array list whose capacity is fixed at construction; adding past it throws
 * ArrayIndexOutOfBoundsException.
 */
public class FixedSizeArray<T> {
	private final Object[] array;
	private int count;

	public FixedSizeArray(int size) {
		array = new Object[size];
	}

	public void add(T object) {
		array[count] = object;
		count++;
	}

	@SuppressWarnings("unchecked")
	public T get(int index) {
		return (T) array[index];
	}

	public void set(int index, T object) {
		array[index] = object;
	}

	/**
	 * Shifts the later elements down by one.
	 */
	@SuppressWarnings("unchecked")
	public T remove(int index) {
		T ret = (T) array[index];
		System.arraycopy(array, index + 1, array, index, count - index - 1);
		count--;
		array[count] = null;
		return ret;
	}

	public void clear() {
		for (int i = 0; i < count; i++) {
			array[i] = null;
		}
		count = 0;
	}

	public int size() {
		return count;
	}

	/**
	 * The backing array itself; only [0, size()) is valid.
	 */
	public Object[] getArray() {
		return array;
	}
}
