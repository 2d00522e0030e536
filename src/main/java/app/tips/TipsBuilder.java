/*
 * Fluent builder around one ShowTipsView created from an Activity. Each setter forwards to that
 * view and returns the builder for chaining. setDisplayOneTimeId also turns one-time display on,
 * and showAt passes anchor, size and type hint to the view. getTips and the public tips field
 * expose that same view.
 */
package app.tips;

import android.app.Activity;
import android.view.View;

import com.zaldenia.sdk.common.view.showtips.ShowTipsView;

public class TipsBuilder {

    /**
     * Public and mutable; replacing it redirects all later setter calls.
     */
    public ShowTipsView tips;

    /**
     * The view is built immediately, so setters act on it at once.
     */
    public TipsBuilder(Activity activity) {
        this.tips = new ShowTipsView(activity);
    }

    /**
     * Turns one-time display on together with the id; no builder call turns it off.
     */
    public TipsBuilder setDisplayOneTimeId(int displayOneTimeId) {
        this.tips.setDisplayOneTime(true);
        this.tips.setDisplayOneTimeID(displayOneTimeId);
        return this;
    }

    public TipsBuilder setTarget(View target) {
        this.tips.setTarget(target);
        return this;
    }

    /**
     * Returns the builder, so later setters still reach the same view.
     */
    public TipsBuilder showAt(View anchorView, int width, int height, int typeHint) {
        this.tips.showAt(anchorView, width, height, typeHint);
        return this;
    }

    public TipsBuilder setCallback(TipsCallback callback) {
        this.tips.setCallback(callback);
        return this;
    }

    public TipsBuilder setDescription(String description) {
        this.tips.setDescription(description);
        return this;
    }

    public ShowTipsView getTips() {
        return tips;
    }

    public TipsBuilder setBackgroundColor(int background_color) {
        this.tips.setBackground_color(background_color);
        return this;
    }

    public TipsBuilder setTitle(String title) {
        this.tips.setTitle(title);
        return this;
    }

    public TipsBuilder setBitmapRes(int bitmapRes) {
        this.tips.setBitmapRes(bitmapRes);
        return this;
    }

    public TipsBuilder setCircleColor(int circleColor) {
        this.tips.setCircleColor(circleColor);
        return this;
    }

    public TipsBuilder setDelay(int delay) {
        this.tips.setDelay(delay);
        return this;
    }

    public TipsBuilder setDescriptionBitmapRes(int descriptionBitmapRes) {
        this.tips.setDescriptionBitmapRes(descriptionBitmapRes);
        return this;
    }

    public TipsBuilder setDescriptionColor(int description_color) {
        this.tips.setDescription_color(description_color);
        return this;
    }

    public TipsBuilder setTitleColor(int title_color) {
        this.tips.setTitle_color(title_color);
        return this;
    }
}
