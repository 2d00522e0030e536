// Stand-in: the Unity engine's player view. It draws nothing; UnitySendMessage records every
// message ({object, method, argument}) in MESSAGES and prints it, so runs and tests can read what
// the Java side sent to the game.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
	public static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<String[]>());

	private final Bundle settings = new Bundle();

	public UnityPlayer(Activity activity) {
		super(activity);
	}

	public static void UnitySendMessage(String gameObject, String method, String arg) {
		MESSAGES.add(new String[] { gameObject, method, arg });
		System.out.println("[Unity] " + gameObject + "." + method + "(" + arg + ")");
	}

	public Bundle getSettings() {
		return settings;
	}

	public boolean injectEvent(KeyEvent event) {
		return true;
	}

	public boolean injectEvent(MotionEvent event) {
		return true;
	}

	public void configurationChanged(Configuration config) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void lowMemory() {
	}

	public void quit() {
	}
}
