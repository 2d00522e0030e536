/*
 * Fluent builder around one ShowLPBtmTipsView created from an Activity: each setter passes its
 * value to that view and returns the builder, so calls chain. setDisplayOneTimeId also turns
 * one-time display on, and showAt hands anchor, size and type hint to the view's own showAt. The
 * builder holds no state beyond the view, so getTips and the public tips field give back the same
 * instance for direct use.
 */
package app.tips;

import android.app.Activity;
import android.view.View;

import com.zaldenia.sdk.common.view.showtips.ShowLPBtmTipsView;

public class LandscapeBottomTipsBuilder {

    /**
     * Public and mutable; replacing it sends every later setter call to the new view.
     */
    public ShowLPBtmTipsView tips;


    /**
     * The view is created at once, so each setter acts on it from the first call.
     */
    public LandscapeBottomTipsBuilder(Activity activity) {
        this.tips = new ShowLPBtmTipsView(activity);
    }

    /**
     * No builder call turns one-time display off again; the id is passed on unchanged.
     */
    public LandscapeBottomTipsBuilder setDisplayOneTimeId(int displayOneTimeId) {
        this.tips.setDisplayOneTime(true);
        this.tips.setDisplayOneTimeID(displayOneTimeId);
        return this;
    }

    public LandscapeBottomTipsBuilder setTarget(View target) {
        this.tips.setTarget(target);
        return this;
    }

    /**
     * Returns the builder, so setters can still be chained after showAt, and they act on the same
     * view.
     */
    public LandscapeBottomTipsBuilder showAt(View anchorView, int width, int height, int typeHint) {
        this.tips.showAt(anchorView, width, height, typeHint);
        return this;
    }

    public LandscapeBottomTipsBuilder setCallback(TipsCallback callback) {
        this.tips.setCallback(callback);
        return this;
    }

    public LandscapeBottomTipsBuilder setDescription(String description) {
        this.tips.setDescription(description);
        return this;
    }

    public ShowLPBtmTipsView getTips() {
        return tips;
    }

    public LandscapeBottomTipsBuilder setBackgroundColor(int background_color) {
        this.tips.setBackground_color(background_color);
        return this;
    }

    public LandscapeBottomTipsBuilder setTitle(String title) {
        this.tips.setTitle(title);
        return this;
    }

    public LandscapeBottomTipsBuilder setBitmapRes(int bitmapRes) {
        this.tips.setBitmapRes(bitmapRes);
        return this;
    }

    public LandscapeBottomTipsBuilder setCircleColor(int circleColor) {
        this.tips.setCircleColor(circleColor);
        return this;
    }

    public LandscapeBottomTipsBuilder setDelay(int delay) {
        this.tips.setDelay(delay);
        return this;
    }

    public LandscapeBottomTipsBuilder setDescriptionBitmapRes(int descriptionBitmapRes) {
        this.tips.setDescriptionBitmapRes(descriptionBitmapRes);
        return this;
    }

    public LandscapeBottomTipsBuilder setDescriptionColor(int description_color) {
        this.tips.setDescription_color(description_color);
        return this;
    }

    public LandscapeBottomTipsBuilder setTitleColor(int title_color) {
        this.tips.setTitle_color(title_color);
        return this;
    }
}
