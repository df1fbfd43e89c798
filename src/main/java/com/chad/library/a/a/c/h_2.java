/*
 * A callback interface with a single method, a(), that takes no arguments and returns nothing.
 */
package com.chad.library.a.a.c;

public interface h_2 {
    void a();
}
