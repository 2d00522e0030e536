/*
 * Reports whether role information succeeded or failed, passing no data.
 */
package com.zaldenia.sdk.model.listener;

public interface IRoleInfo {
    void roleInfoSuccessResult();
    void roleinfoFailResult();
}
