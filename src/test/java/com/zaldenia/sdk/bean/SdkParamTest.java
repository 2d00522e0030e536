package com.zaldenia.sdk.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.zaldenia.sdk.common.util.SystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkParamTest {

    @Test
    public void numericMetaDataKeepsItsDigitsAndTheKeyMakesItComplete() {
        Bundle metaData = new Bundle();
        metaData.putInt("sp_app_id", 10001);
        metaData.putString("sp_game_id", "20001");
        SdkParam param = SdkParam.parseMetaData(metaData);
        assertEquals("10001", param.getmAppID());
        assertFalse(SdkParam.isSdkParamComplete(param));

        metaData.putString("sp_app_key", "k");
        assertTrue(SdkParam.isSdkParamComplete(SdkParam.parseMetaData(metaData)));
        assertNull(SdkParam.parseMetaData(null));
    }

    @Test
    public void manifestPointsTheServerAtThisMachine() {
        SdkParam param = SdkParam.parseMetaData(SystemUtil.getMetaData(RuntimeEnvironment.getApplication()));
        assertTrue(SdkParam.isSdkParamComplete(param));
        assertEquals("http://127.0.0.1:18082/", param.getApiServerUrl());
        assertEquals("100000000000001", param.getFacebookAppID());
    }
}
