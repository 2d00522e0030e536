/*
 * Fluent builder around one ShowPortBtmTipsView created from an Activity. Each setter passes its
 * value to that view and returns the builder for chaining. setDisplayOneTimeId also turns one-time
 * display on, and showAt hands anchor, size and type hint to the view's own showAt. The builder
 * keeps nothing but the view, so getTips and the public tips field expose that same instance.
 */
package app.tips;

import android.app.Activity;
import android.view.View;

import com.zaldenia.sdk.common.view.showtips.ShowPortBtmTipsView;

public class PortBottomTipsBuilder {

    /**
     * Public and mutable; assigning another view redirects every later setter call.
     */
    public ShowPortBtmTipsView tips;

    /**
     * Creates the view right away, so setters act on it from the first call.
     */
    public PortBottomTipsBuilder(Activity activity) {
        this.tips = new ShowPortBtmTipsView(activity);
    }

    /**
     * Always turns one-time display on, with no builder call to undo it; the id is passed on
     * unchanged.
     */
    public PortBottomTipsBuilder setDisplayOneTimeId(int displayOneTimeId) {
        this.tips.setDisplayOneTime(true);
        this.tips.setDisplayOneTimeID(displayOneTimeId);
        return this;
    }

    public PortBottomTipsBuilder setTarget(View target) {
        this.tips.setTarget(target);
        return this;
    }

    /**
     * Chaining may continue after showAt; later setters act on the view that was shown.
     */
    public PortBottomTipsBuilder showAt(View anchorView, int width, int height, int typeHint) {
        this.tips.showAt(anchorView, width, height, typeHint);
        return this;
    }

    public PortBottomTipsBuilder setCallback(TipsCallback callback) {
        this.tips.setCallback(callback);
        return this;
    }

    public PortBottomTipsBuilder setDescription(String description) {
        this.tips.setDescription(description);
        return this;
    }

    public ShowPortBtmTipsView getTips() {
        return tips;
    }

    public PortBottomTipsBuilder setBackgroundColor(int background_color) {
        this.tips.setBackground_color(background_color);
        return this;
    }

    public PortBottomTipsBuilder setTitle(String title) {
        this.tips.setTitle(title);
        return this;
    }

    public PortBottomTipsBuilder setBitmapRes(int bitmapRes) {
        this.tips.setBitmapRes(bitmapRes);
        return this;
    }

    public PortBottomTipsBuilder setCircleColor(int circleColor) {
        this.tips.setCircleColor(circleColor);
        return this;
    }

    public PortBottomTipsBuilder setDelay(int delay) {
        this.tips.setDelay(delay);
        return this;
    }

    public PortBottomTipsBuilder setDescriptionBitmapRes(int descriptionBitmapRes) {
        this.tips.setDescriptionBitmapRes(descriptionBitmapRes);
        return this;
    }

    public PortBottomTipsBuilder setDescriptionColor(int description_color) {
        this.tips.setDescription_color(description_color);
        return this;
    }

    public PortBottomTipsBuilder setTitleColor(int title_color) {
        this.tips.setTitle_color(title_color);
        return this;
    }
}
