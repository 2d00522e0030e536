/*
 * A single no-argument callback, openPermissioin, that the implementer handles.
 */
package com.zaldenia.sdk.model.listener;

public interface IDialogPermission {
    void openPermissioin();
}
