/*
 * Keeps one lazily created registry that maps action names to plugins and to the listener from
 * each action's latest invoke. invoke stores the listener before dispatching, so a plugin that
 * reports back through onInvokeSuccess or onInvokeFailed reaches it by action name. Plugins must
 * be registered before their actions are invoked.
 */
package com.dalrerio.mixsdk.sdk.plugin;

import com.dalrerio.mixsdk.sdk.IExtPlugin;
import com.dalrerio.mixsdk.sdk.listeners.EagleInvokeListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes each ext action to the plugin the channel registered for it, and the plugin's result to
 * the listener given with the action's latest invoke.
 */
public class EagleExtPlugin {
    private static EagleExtPlugin instance;

    /**
     * A later registration for the same action replaces the earlier plugin.
     */
    private final Map<String, IExtPlugin> plugins = new HashMap<>();
    /**
     * Holds one listener per action, so a second invoke of an action before the first one reports
     * replaces the first listener, and both results go to the newer one.
     */
    private final Map<String, EagleInvokeListener> listeners = new HashMap<>();

    public static EagleExtPlugin getInstance() {
        if (instance == null) {
            instance = new EagleExtPlugin();
        }
        return instance;
    }

    public void registerExtPlugins(IExtPlugin plugin, String... actions) {
        for (String action : actions) {
            registerExtPlugin(action, plugin);
        }
    }

    public void registerExtPlugin(String action, IExtPlugin plugin) {
        plugins.put(action, plugin);
    }

    /**
     * An action no plugin registered fails at once.
     */
    public void invoke(String action, Map<String, Object> params, EagleInvokeListener listener) {
        // Stored before dispatch so that a plugin answering synchronously, or the no-plugin
        // failure below, finds the listener.
        listeners.put(action, listener);
        IExtPlugin plugin = plugins.get(action);
        if (plugin == null) {
            onInvokeFailed(action, "no plugin for " + action);
        } else {
            plugin.invoke(action, params);
        }
    }

    public void onInvokeSuccess(String action, Map<String, Object> data, EagleInvokeListener.CallbackListener callbackListener) {
        EagleInvokeListener listener = listeners.get(action);
        // Results for an action that was never invoked are dropped.
        if (listener != null) {
            listener.onSuccess(action, data, callbackListener);
        }
    }

    public void onInvokeFailed(String action, String msg) {
        EagleInvokeListener listener = listeners.get(action);
        if (listener != null) {
            listener.onFailed(action, msg);
        }
    }
}
