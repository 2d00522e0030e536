/*
 * An overlay FrameLayout that a caller configures through public fields or setters, then shows
 * with showAt and hides with dismiss. showAt measures the target in window coordinates into
 * circle, fills and positions the box, and attaches itself full-size to the activity's decor view;
 * onDraw then paints the dim layer and ring. Having a parent is the only showing state. The base
 * class places the box beside the circle, and subclasses may set boxGravity to pin it to an edge.
 */
package com.zaldenia.sdk.common.view.showtips;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tips.TipsCallback;
import app.tips.TipsPrefs;

/**
 * A tip laid over the activity: the screen dimmed in background_color, a circle in circleColor around the target,
 * and a box with the title, the description and their pictures. A tap anywhere closes it and calls the callback.
 * With displayOneTime a tip is shown once per displayOneTimeID (TipsPrefs).
 */
public class ShowTipsView extends FrameLayout {
    public Activity activity;
    public View target;
    public boolean displayOneTime;
    public int displayOneTimeID;
    public TipsCallback callback;
    public String title, description;
    public int background_color = Color.argb(0xb0, 0, 0, 0), circleColor = Color.WHITE;
    public int title_color = Color.WHITE, description_color = Color.WHITE;
    public int bitmapRes, descriptionBitmapRes, delay;
    /** Where the box goes: Gravity.NO_GRAVITY next to the target, otherwise that edge of the screen. */
    public int boxGravity = Gravity.NO_GRAVITY;
    public int typeHint;
    public final LinearLayout box;
    /**
     * Circle centre x, centre y and radius in window pixels, written by showAt and read by onDraw.
     */
    public final int[] circle = new int[3];
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShowTipsView(Activity activity) {
        super(activity);
        this.activity = activity;
        // A FrameLayout without a background skips onDraw by default, so this is needed for the
        // dim layer and ring to be painted.
        setWillNotDraw(false);
        box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        // Because the full-size overlay is clickable, it also takes the touches that would
        // otherwise reach the activity beneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setDisplayOneTime(boolean displayOneTime) { this.displayOneTime = displayOneTime; }

    public void setDisplayOneTimeID(int displayOneTimeID) { this.displayOneTimeID = displayOneTimeID; }

    public void setTarget(View target) { this.target = target; }

    public void setCallback(TipsCallback callback) { this.callback = callback; }

    public void setTitle(String title) { this.title = title; }

    public void setDescription(String description) { this.description = description; }

    public void setBackground_color(int background_color) { this.background_color = background_color; }

    public void setCircleColor(int circleColor) { this.circleColor = circleColor; }

    public void setTitle_color(int title_color) { this.title_color = title_color; }

    public void setDescription_color(int description_color) { this.description_color = description_color; }

    public void setBitmapRes(int bitmapRes) { this.bitmapRes = bitmapRes; }

    public void setDescriptionBitmapRes(int descriptionBitmapRes) { this.descriptionBitmapRes = descriptionBitmapRes; }

    public void setDelay(int delay) { this.delay = delay; }

    public boolean isShowing() {
        return getParent() != null;
    }

    /**
     * Shows the tip around the target (the anchor when no target is set), its box width x height; typeHint 0 puts
     * the box below the circle, any other value above it. Does nothing for a one-time tip already shown.
     */
    public void showAt(final View anchorView, final int width, final int height, final int typeHint) {
        // The one-time check runs before any delay, but the mark is written only once the tip is
        // attached, so a tip that never got shown stays eligible.
        if (displayOneTime && new TipsPrefs(activity).isShown(displayOneTimeID)) {
            return;
        }
        this.typeHint = typeHint;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // This check happens when the runnable runs, possibly delay milliseconds later: an
                // overlay already attached, or a finishing activity, means nothing is added.
                if (isShowing() || activity.isFinishing()) {
                    return;
                }
                View around = target != null ? target : anchorView;
                int[] at = new int[2];
                around.getLocationInWindow(at);
                circle[0] = at[0] + around.getWidth() / 2;
                circle[1] = at[1] + around.getHeight() / 2;
                // The radius is half the larger side plus 10 px: a 100x40 view at window (50,200)
                // gives centre (100,220) and radius 60.
                circle[2] = Math.max(around.getWidth(), around.getHeight()) / 2 + 10;
                fillBox();
                LayoutParams lp = new LayoutParams(width > 0 ? width : LayoutParams.WRAP_CONTENT,
                        height > 0 ? height : LayoutParams.WRAP_CONTENT);
                if (boxGravity != Gravity.NO_GRAVITY) {
                    lp.gravity = boxGravity;
                } else {
                    // The box starts at the circle's left edge, clamped at 0. Below the circle,
                    // top is the circle's bottom (280 for the example above); above, the box
                    // height is also subtracted, so height 150 gives max(0, 220-60-150) = 10.
                    lp.leftMargin = Math.max(0, circle[0] - circle[2]);
                    lp.topMargin = typeHint == 0 ? circle[1] + circle[2] : Math.max(0, circle[1] - circle[2] - Math.max(height, 0));
                }
                // The box joins this view before this view joins the decor view; dismiss removes
                // the box again so that a later showAt can add it anew.
                addView(box, lp);
                ((ViewGroup) activity.getWindow().getDecorView()).addView(ShowTipsView.this,
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (displayOneTime) {
                    new TipsPrefs(activity).markShown(displayOneTimeID);
                }
            }
        };
        // With a delay, the runnable is posted to the decor view; otherwise it runs at once on the
        // calling thread, which must then be the UI thread for the view changes.
        if (delay > 0) {
            activity.getWindow().getDecorView().postDelayed(show, delay);
        } else {
            show.run();
        }
    }

    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        removeView(box);
        if (callback != null) {
            callback.onDismiss();
        }
    }

    public void fillBox() {
        // Clearing first keeps a repeated show from stacking a second copy; each picture or text
        // is skipped when it is 0 or null.
        box.removeAllViews();
        addPicture(bitmapRes);
        addText(title, title_color);
        addText(description, description_color);
        addPicture(descriptionBitmapRes);
    }

    public void addText(String text, int color) {
        if (text != null) {
            TextView view = new TextView(activity);
            view.setText(text);
            view.setTextColor(color);
            box.addView(view);
        }
    }

    public void addPicture(int res) {
        if (res != 0) {
            ImageView view = new ImageView(activity);
            view.setImageResource(res);
            box.addView(view);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dim colour covers everything, the target included, since nothing is cut out; the
        // ring is only a 4 px stroke over it.
        canvas.drawColor(background_color);
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawCircle(circle[0], circle[1], circle[2], paint);
    }
}
