package com.dortatec.business.supports;

import android.util.SparseArray;

import java.io.Serializable;

/**
 * Adds only the Serializable marker to SparseArray and declares no fields of its own.
 */
public class SparseSerializableArray<E> extends SparseArray<E> implements Serializable {
}
