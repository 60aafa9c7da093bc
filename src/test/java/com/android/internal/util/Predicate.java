package com.android.internal.util;

/** Fresco 0.11 needs this platform interface, which SDK 35 no longer has. */
public interface Predicate<T> {
    boolean apply(T t);
}
