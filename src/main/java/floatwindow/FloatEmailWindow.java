/*
 * Shows a small floating view inside a caller-supplied parent ViewGroup, gives it animated add and
 * remove transitions, and removes it again after three seconds. Builder collects settings into a
 * Config, whose constructor first sets sizes from screen density so that later Builder setters
 * override them. build() passes the Config to the window constructor, which inflates or takes the
 * view, adds it to the parent, and sets layout params from the current orientation. It then starts
 * a CountDownTimer whose finish callback takes the view back out of the parent.
 */
package floatwindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import app.device.SpringLog;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.util.SystemUtil;

/**
 * Holds the view it added and the timer, so removeFloatView and the timer callback remove the same
 * rootView.
 */
public class FloatEmailWindow {
    public Config config;
    public Context context;
    public View rootView;
    public View leftView;
    /**
     * Defaults to -25 but is replaced by the landscape or portrait top from Config during
     * initView; any other orientation keeps the default.
     */
    public int topOffset = -25;
    /**
     * Elevation, in pixels, passed to ViewCompat.setElevation on leftView so it draws above
     * sibling views in the parent.
     */
    public int elevation = 64;
    public boolean dismissed = false;
    public boolean animating = false;
    public DisplayMetrics metrics;

    /**
     * All of the work happens here: building the view, attaching it to the parent and starting the
     * hide timer. Call it only on the UI thread, since it adds a view to a live hierarchy.
     */
    public FloatEmailWindow(Config config) {
        this.config = config;
        context = Config.getContext(config);
        initView();
    }

    /**
     * The targets are null because LayoutTransition clones each animator and sets the target to
     * the child being animated. Over 200 ms the child shrinks from double size to normal, fades
     * in, and moves 400 px to its final x.
     */
    private Animator createSlideInAnimator() {
        // ----------create the animator for animate the new appearing child;
        // and the duration is defined by the value set in setDuration
        // method---------
        // Slide in from the right edge
        AnimatorSet animIn = new AnimatorSet();
        animIn.playTogether(
                ObjectAnimator.ofFloat(null, "ScaleX", 2f, 1f),
                ObjectAnimator.ofFloat(null, "ScaleY", 2f, 1f),
                ObjectAnimator.ofFloat(null, "Alpha", 0f, 1f),
                ObjectAnimator.ofFloat(null, "translationX", 400f, 0f));
        return animIn;
    }
    /**
     * Static accessor that the anonymous timer uses to reach the enclosing window's timer field.
     */
    public static CountDownTimer getHideTimer(FloatEmailWindow window) {
        return window.hideTimer ;
    }
    /**
     * Used for CHANGE_APPEARING, which runs on siblings when a child is added. The scale goes 1 →
     * 3 → 1, so those siblings briefly grow to triple size and settle back.
     */
    private Animator createAppearAnimator() {
        @SuppressLint("ObjectAnimatorBinding") Animator animIn = ObjectAnimator.ofPropertyValuesHolder(
                (Object) null,
                PropertyValuesHolder.ofInt("left", 0, 0),
                PropertyValuesHolder.ofInt("top", 0, 0),
                PropertyValuesHolder.ofInt("right", 0, 0),
                PropertyValuesHolder.ofInt("bottom", 0, 0),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 3f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 3f, 1f)
        );
        return animIn;
    }

    /**
     * The reverse of the slide-in: the removed child shrinks to nothing, fades out and moves 400
     * px to the right over 200 ms.
     */
    private Animator createSlideOutAnimator() {
        AnimatorSet animOut = new AnimatorSet();

        animOut.playTogether(
                ObjectAnimator.ofFloat(null, "ScaleX", 1f, 0f),
                ObjectAnimator.ofFloat(null, "ScaleY", 1f, 0f),
                ObjectAnimator.ofFloat(null, "Alpha", 1f, 0f),
                ObjectAnimator.ofFloat(null, "translationX", 0f, 400f)
        );

        return animOut;
    }

    /**
     * Used for CHANGE_DISAPPEARING on siblings when a child is removed: scale dips 1 → 0 → 1, and
     * rotation stays at 0 throughout.
     */
    private Animator createDisappearAnimator() {
        @SuppressLint("ObjectAnimatorBinding") Animator animOut = ObjectAnimator.ofPropertyValuesHolder(
                (Object) null,
                PropertyValuesHolder.ofInt("left", 0, 0),
                PropertyValuesHolder.ofInt("top", 0, 0),
                PropertyValuesHolder.ofInt("right", 0, 0),
                PropertyValuesHolder.ofInt("bottom", 0, 0),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0f, 1f),
                PropertyValuesHolder.ofFloat("rotation", 0f, 0f, 0f)
        );
        return animOut;
    }

    /**
     * The transition built here is never attached to a ViewGroup in the code shown, so its
     * animators and listener take effect only if it is installed on a layout.
     */
    private void initView() {
        LayoutTransition transitioner = new LayoutTransition();
        transitioner.setAnimator(LayoutTransition.APPEARING, createSlideInAnimator());
        transitioner.setDuration(LayoutTransition.APPEARING, 200);
        transitioner.setStartDelay(LayoutTransition.APPEARING, 0);
        transitioner.setAnimator(LayoutTransition.DISAPPEARING, createSlideOutAnimator());
        transitioner.setDuration(LayoutTransition.DISAPPEARING, 200);

        transitioner.setAnimator(LayoutTransition.CHANGE_APPEARING, createAppearAnimator());
        // setDuration without a type applies to every transition type, so this call also sets 200
        // ms on the appearing and disappearing types above.
        transitioner.setDuration(200);
        transitioner.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, createDisappearAnimator());
        transitioner.setDuration(200);
        // Enables the type explicitly before its start delay is set to zero, so removals animate
        // the remaining siblings at once.
        transitioner.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);

        transitioner.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        // The listener only logs the start and end of each transition and does not change any
        // state.
        transitioner.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int transitionType) {
                Log.i("FloatEmail", "LayoutTransition:startTransition");
            }

            @Override
            public void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int transitionType) {
                Log.i("FloatEmail", "LayoutTransition:endTransition");
            }
        });

        // Only the built-in layout is inflated and wired here. The root is added to the parent
        // before lookups, and the click listener goes on open_user_left, not on the root. A custom
        // view is added as it is and stands for both.
        if (Config.getCustomView(config) == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.float_email_view, null);
            Config.getParent(config).addView(rootView);
            leftView = rootView.findViewById(R.id.open_user_left);
            leftView.setOnClickListener(Config.getClickListener(config));
        } else {
            rootView = leftView = Config.getCustomView(config);
            Config.getParent(config).addView(rootView);
        }
        // Elevation and layout params go on leftView, which is the inner open_user_left view for
        // the built-in layout and the custom view itself otherwise.
        ViewCompat.setElevation(leftView, elevation);
        ViewGroup.MarginLayoutParams params = null;
        // The params class has to match the parent's type, or the parent may not honour the
        // margins. The height comes from Config and the width wraps its content.
        if (Config.getParent(config) instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    Config.getHeight(config));
        } else if (Config.getParent(config) instanceof RelativeLayout) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    Config.getHeight(config));
        } else {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    Config.getHeight(config));
        }
        metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        SpringLog.logObjects("params.rootView"+width);
        int orientation = context.getResources().getConfiguration().orientation;
        // Only landscape and portrait assign params. For any other orientation value, leftView
        // keeps whatever params it got when it was added.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            topOffset = Config.getLandscapeTop(config);
            params.topMargin = 280;
            // The top margin is 180 only when the SDK reports both a positive rect right and a
            // positive rect top. Every other case, including a zero right value, gives 280.
            if(SPGameSdk.GAME_SDK.getRectRight()>0){
                if(SPGameSdk.GAME_SDK.getRectTop()>0){
                    params.topMargin = 180;
                }else{
                    params.topMargin = 280;
                }
            }
            leftView.setLayoutParams(params);

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            topOffset = Config.getPortraitTop(config);
            params.topMargin = 400;
            leftView.setLayoutParams(params);
        }

        // The timer is created before start is called, because onFinish reads it back through
        // getHideTimer.
        createHideTimer();
        hideTimer.start();

    }

    /**
     * Public and replaced on every initView. The only reference to it is the one made by
     * createHideTimer.
     */
    public CountDownTimer hideTimer;

    private void createHideTimer() {
        // Runs 3000 ms in total, ticking every 10 ms with an empty onTick, so only onFinish does
        // any work.
        hideTimer = new CountDownTimer(3000, 10) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                getHideTimer(FloatEmailWindow.this).cancel();
                // Removing rootView also removes leftView, because with the built-in layout
                // leftView is rootView's child and with a custom view the two are the same view.
                removeFloatView();
            }
        };

    }


    public void removeFloatView() {
        // Does nothing if there is no view, config or parent, so a second call after the timer has
        // finished is harmless.
        if (rootView != null && config != null && Config.getParent(config) != null) {
            Config.getParent(config).removeView(rootView);
        }
    }


    /**
     * Setters write through to the same Config, and build() hands it over as it stands. The order
     * of setters among themselves makes no difference.
     */
    public static class Builder {
        public Config config;

        /**
         * The parent is required: initView adds the view to it without a null check. The Config
         * constructor has already applied density values by the time this returns.
         */
        public Builder(Context context, ViewGroup parent) {
            config = new Config(context);
            Config.setParent(config, parent);
        }

        public Builder setPlaceholder(int this_id) {

            return this;
        }


        public Builder setXOffset(int xOffset) {
            Config.setXOffset(config, xOffset);
            return this;
        }

        //设置垂直偏移量
        public Builder setYOffset(int yOffset) {
            Config.setYOffset(config, yOffset);
            return this;
        }

        public Builder setBottomOffset(int bottomOffset) {

            Config.setBottomOffset(config, bottomOffset);
            return this;
        }

        public Builder setWidth(int width) {
            Config.setWidth(config, width);
            return this;
        }

        public Builder setHeight(int height) {
            Config.setHeight(config, height);
            return this;
        }

        public Builder setClickListener(View.OnClickListener clickListener) {

            Config.setClickListener(config, clickListener);
            return this;
        }

        public Builder setCustomView(View customView) {
            Config.setCustomView(config, customView);
            return this;
        }


        /**
         * Each call builds a new window on the same Config, so calling it twice adds two views to
         * the parent.
         */
        public FloatEmailWindow build() {
            return new FloatEmailWindow(config);
        }
    }

    /**
     * Static getters and setters read and write its public fields. Each setter returns the value
     * it stored.
     */
    public static class Config {
        public View customView;
        public Context context;
        public int baseWidth = 130;
        public int baseHeight = 130;
        /**
         * maxHeight, baseWidth and baseHeight are set here but not read anywhere in these files.
         */
        public int maxHeight = 500;
        public ViewGroup parentView;
        public int panelWidth = 330;
        public View.OnClickListener clickListener;
        public int xOffset;
        public int yOffset;
        public int bottomOffset;
        public int bottomMargin = 120;
        public int portraitTop = -50;
        public int landscapeTop = 0;
        public int width = 130;
        public int height = 130;

        public Config(Context context) {
            this.context = context;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            float dp = metrics.widthPixels * 130 / metrics.density / 360f * metrics.density;
            float rounded = Math.round(dp);
            int pxVal = (int) (rounded / metrics.density);
            SpringLog.logObjects("2.75f" + pxVal);
            // Runs last in construction, so the field initialisers above are only fallbacks for
            // densities that match no branch. Builder.setHeight then overrides the density value
            // because it runs afterwards.
            adjustForDensity(0, context);

        }

        public static ViewGroup setParent(Config config, ViewGroup parent) {
            config.parentView = parent;
            return config.parentView;
        }

        public static ViewGroup getParent(Config config) {
            return config.parentView;
        }

        public static int setWidth(Config config, int width) {
            config.width = width;
            return config.width;
        }

        public static int getHeight(Config config) {
            return config.height;
        }

        public static int getPortraitTop(Config config) {
            return config.portraitTop;
        }

        public static int getLandscapeTop(Config config) {
            return config.landscapeTop;
        }


        public static int setHeight(Config config, int height) {
            config.height = height;
            return config.height;
        }


        public static View.OnClickListener setClickListener(Config config, View.OnClickListener clickListener) {
            config.clickListener = clickListener;
            return config.clickListener;
        }

        public static View.OnClickListener getClickListener(Config config) {
            return config.clickListener;
        }

        public static View setCustomView(Config config, View customView) {
            config.customView = customView;
            return config.customView;
        }

        public static View getCustomView(Config config) {
            return config.customView;
        }


        public static int setXOffset(Config config, int xOffset) {
            config.xOffset = xOffset;
            return config.xOffset;
        }


        public static int setYOffset(Config config, int yOffset) {
            config.yOffset = yOffset;
            return config.yOffset;
        }


        public static int setBottomOffset(Config config, int bottomOffset) {
            config.bottomOffset = bottomOffset;
            return config.bottomOffset;
        }


        public static Context getContext(Config config) {
            return config.context;
        }

        /**
         * Adjusts sizes and offsets for the screen density.
         */
        public void adjustForDensity(int width, Context context) {
            // The branches are tried in order with exact float comparisons. Density 3.0 matches
            // none and keeps the defaults: 130×130, panel 330, bottom margin 120, portrait top
            // -50. Density 1.5 also matches none.
            float density = context.getResources().getDisplayMetrics().density;
            SpringLog.logObjects("2.75f="+density);
            if (density == 2f) {
                this.width = 80;
                this.height = 80;
                this.panelWidth = 200;

                // At density 2, a hidden navigation bar zeroes both portraitTop and bottomMargin,
                // while a visible one sets bottomMargin to 80 and keeps portraitTop at -50.
                if(!SystemUtil.isNavigationBarShow(context)){
                    this.portraitTop =0;
                    this.bottomMargin =0;
                }else{
                    this.bottomMargin = 80;
                }
            } else if (density <= 1f) {
                this.width = 50;
                this.height = 50;
                this.panelWidth = 200;
                this.bottomMargin = 60;
                this.portraitTop = 30;
            } else if (density == 4) {
                this.width = 180;
                this.height = 180;
                this.panelWidth = 400;
                this.bottomMargin = 170;
                this.portraitTop = 50;
            } else if (density >= 3.5f) {
                this.width = 150;
                this.height = 150;
                this.panelWidth = 360;
                this.bottomMargin = 170;
                this.portraitTop = 50;
            } else if (density == 2.75f) {
                this.panelWidth = 330;
                this.bottomMargin = 120;
                this.portraitTop = -50;
                this.landscapeTop= 0;
            }else if (density == 2.7f) {
                this.panelWidth = 330;
                this.bottomMargin = 120;
                this.portraitTop = -50;
                this.landscapeTop= 0;
            }
        }


    }
}
