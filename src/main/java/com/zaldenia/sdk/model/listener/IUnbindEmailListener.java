/*
 * Same shape as IFragmentListener: open with a key and an argument, close by key.
 */
package com.zaldenia.sdk.model.listener;

public interface IUnbindEmailListener {
    void open(String key, String arg);
    void close(String key);
}
