/*
 * Routes screen open and close requests by string key; LoginActivity implements it.
 */
package com.zaldenia.sdk.model.listener;

public interface IFragmentListener {
    void openFragment(String key, String arg);
    void closeFragment(String key);
}
