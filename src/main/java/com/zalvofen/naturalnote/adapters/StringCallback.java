/*
 * Callback with a single method that takes one String result.
 */
package com.zalvofen.naturalnote.adapters;

public interface StringCallback {
    public void onResult(String result);
}
