/*
 * Callback receiving a finished request's response or error with its type.
 */
package com.draravan.app.network;

public interface WebServiceResultListener {
    void onServiceCompleted(final Object response, final Object error, final int requestType);
}
