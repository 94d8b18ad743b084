/*
 * A single callback, with no arguments or result, for notifying a text change.
 */
package com.draravan.app.interfaces;

public interface TextWatcherInterface {
    void onTextChangeCallback();
}
