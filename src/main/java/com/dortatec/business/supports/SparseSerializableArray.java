package com.dortatec.business.supports;

import android.util.SparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Adds the Serializable marker to SparseArray and declares no fields of its own; SparseArray is not
 * Serializable, so the entries are written and read back as key and value pairs.
 */
public class SparseSerializableArray<E> extends SparseArray<E> implements Serializable {

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(size());
        for (int i = 0; i < size(); i++) {
            out.writeInt(keyAt(i));
            out.writeObject(valueAt(i));
        }
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        for (int i = in.readInt(); i > 0; i--) {
            put(in.readInt(), (E) in.readObject());
        }
    }
}
