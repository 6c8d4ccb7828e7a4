package com.aldevio.avid.library.verve.weakreference;

import java.lang.ref.WeakReference;

/**
 * Holds its value only weakly, so get() can return null at any time after the referent is
 * collected.
 */
public class ObjectWrapper<T> {
    private WeakReference<T> weakReference;

    public ObjectWrapper(T object) {
        this.weakReference = new WeakReference<>(object);
    }

    public T get() {
        return this.weakReference.get();
    }

    public void set(T value) {
        // Replaces the reference rather than mutating it. set(null) makes isEmpty() true.
        this.weakReference = new WeakReference<>(value);
    }

    public boolean isEmpty() {
        return get() == null;
    }

    public boolean contains(Object object) {
        T ref = get();
        // A null argument or a collected referent never matches.
        return ref != null && object != null && ref.equals(object);
    }
}
