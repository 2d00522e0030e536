/*
 * Cycles an ImageView through a list of named drawables with cross-fades. showTransitionDrawable
 * loads the drawables, builds a Handler on the calling thread's Looper, and starts a background
 * thread that posts one message per interval. Each message makes the handler fade from the current
 * drawable to the next. stopTransitionDrawable clears the shared static state, which ends the
 * thread at its next check and turns pending messages into no-ops.
 */
package com.ucweb.db.xlib.tools;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class UITools {
	/**
	 * All state is static, so only one rotation runs at a time; a second call overwrites the
	 * fields the running thread reads, and that thread ends at its next check.
	 */
	private static volatile boolean mTransitionDrawableThreadFlag;

	private static int mTransitionDrawableChangeFlag;
	private static Drawable[] mTransitionDrawables;
	private static Handler mTransitionDrawableHandler;
	private static volatile Thread mTransitionDrawableThread;
	private static int mTransitionDrawableTransitionDuration;
	private static int mTransitionDrawableInterval;
	private static ImageView mTransitionDrawableImageView;

	public static void showTransitionDrawable(Activity activity, String viewId, String[] drawableIds,
			int transitionDuration, int interval) {
		mTransitionDrawableImageView = (ImageView) activity.findViewById(ResourceUtils.getId("bgImageView"));
		// Restarting from 0 makes the first fade go from the first drawable to the second.
		mTransitionDrawableChangeFlag = 0;

		mTransitionDrawables = new Drawable[drawableIds.length];
		for (int i = 0; i < drawableIds.length; i++) {
			// Activity.getDrawable exists from API 21; older versions use the Resources form.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
				mTransitionDrawables[i] = activity.getDrawable(ResourceUtils.getDrawable(drawableIds[i]));
			}else{
				mTransitionDrawables[i] = activity.getResources().getDrawable(ResourceUtils.getDrawable(drawableIds[i]));
			}
			
		}

		// new Handler(Callback) binds to the calling thread's Looper, so this must run on a thread
		// that has one, normally the main thread.
		mTransitionDrawableHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// This is null after stopTransitionDrawable, so messages still queued then are
				// dropped.
				if (mTransitionDrawables != null) {

					final int duration = msg.arg1;
					// Fades from index flag mod n to flag+1 mod n; with three drawables,
					// successive messages give 0→1, 1→2, 2→0 and so on.
					TransitionDrawable transition = new TransitionDrawable(new Drawable[] {
							mTransitionDrawables[mTransitionDrawableChangeFlag % mTransitionDrawables.length],
							mTransitionDrawables[(mTransitionDrawableChangeFlag + 1) % mTransitionDrawables.length] });
					mTransitionDrawableChangeFlag++;
					mTransitionDrawableImageView.setImageDrawable(transition);
					// Durations arrive in seconds and are turned into milliseconds.
					transition.startTransition(duration * 1000);
				}
				// Returning false lets the Handler's own handleMessage run as well.
				return false;
			}

		});

		mTransitionDrawableTransitionDuration = transitionDuration;
		mTransitionDrawableInterval = interval;
		mTransitionDrawableThreadFlag = true;
		// Runs until the flag is cleared or a later call replaces this thread, checked once per
		// interval. It sends to the handler made here, which stopTransitionDrawable may null.
		final Handler handler = mTransitionDrawableHandler;
		mTransitionDrawableThread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (mTransitionDrawableThreadFlag && mTransitionDrawableThread == Thread.currentThread()) {
					Message msg = handler.obtainMessage();
					msg.arg1 = mTransitionDrawableTransitionDuration;
					// The first message goes out at once, and each later one after a sleep of
					// interval seconds.
					handler.sendMessage(msg);
					try {
						Thread.sleep(mTransitionDrawableInterval * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		mTransitionDrawableThread.start();
	}

	public static void stopTransitionDrawable() {
		mTransitionDrawableHandler = null;
		mTransitionDrawableThreadFlag = false;
		mTransitionDrawables = null;
		mTransitionDrawableImageView = null;
		mTransitionDrawableChangeFlag = 0;
		mTransitionDrawableThread = null;
		mTransitionDrawableInterval = 0;

	}
}
