/*
 * Reports a permission request's result as either granted or denied, without detail.
 */
package com.zaldenia.sdk.model.listener;

public interface IRequestPermissions {
    void grantedResult();
    void deniedResult();
}
