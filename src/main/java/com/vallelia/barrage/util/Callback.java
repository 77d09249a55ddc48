/*
 * Callback contract: onText receives a String, onDone takes no arguments.
 */
package com.vallelia.barrage.util;

public interface Callback {
    void onText(String text);
    void onDone();
}
