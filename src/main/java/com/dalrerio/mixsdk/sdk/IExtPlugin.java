package com.dalrerio.mixsdk.sdk;

import java.util.Map;

/**
 * A channel's handler for the ext actions it registers with EagleExtPlugin.
 */
public interface IExtPlugin {

    void invoke(String action, Map<String, Object> extraData);
}
