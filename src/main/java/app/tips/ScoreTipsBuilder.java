/*
 * Fluent builder around one ShowScoreTipsView created from an Activity. Each setter forwards to
 * that view and returns the builder so calls chain. setDisplayOneTimeId also turns one-time
 * display on, and showAt passes anchor, size and type hint to the view's showAt. The builder holds
 * only the view, which getTips and the public tips field both expose.
 */
package app.tips;

import android.app.Activity;
import android.view.View;

import com.zaldenia.sdk.common.view.showtips.ShowScoreTipsView;

public class ScoreTipsBuilder {

    /**
     * Public and mutable; swapping it changes which view later setters reach.
     */
    public ShowScoreTipsView tips;

    /**
     * The view exists from construction, so setter order is free.
     */
    public ScoreTipsBuilder(Activity activity) {
        this.tips = new ShowScoreTipsView(activity);
    }

    /**
     * Sets the one-time flag to true as well as the id; the builder cannot clear that flag.
     */
    public ScoreTipsBuilder setDisplayOneTimeId(int displayOneTimeId) {
        this.tips.setDisplayOneTime(true);
        this.tips.setDisplayOneTimeID(displayOneTimeId);
        return this;
    }

    public ScoreTipsBuilder setTarget(View target) {
        this.tips.setTarget(target);
        return this;
    }

    /**
     * Returns the builder, so setters chained after showAt still reach the same view.
     */
    public ScoreTipsBuilder showAt(View anchorView, int width, int height, int typeHint) {
        this.tips.showAt(anchorView, width, height, typeHint);
        return this;
    }

    public ScoreTipsBuilder setCallback(TipsCallback callback) {
        this.tips.setCallback(callback);
        return this;
    }

    public ScoreTipsBuilder setDescription(String description) {
        this.tips.setDescription(description);
        return this;
    }

    public ShowScoreTipsView getTips() {
        return tips;
    }

    public ScoreTipsBuilder setBackgroundColor(int background_color) {
        this.tips.setBackground_color(background_color);
        return this;
    }

    public ScoreTipsBuilder setTitle(String title) {
        this.tips.setTitle(title);
        return this;
    }

    public ScoreTipsBuilder setBitmapRes(int bitmapRes) {
        this.tips.setBitmapRes(bitmapRes);
        return this;
    }

    public ScoreTipsBuilder setCircleColor(int circleColor) {
        this.tips.setCircleColor(circleColor);
        return this;
    }

    public ScoreTipsBuilder setDelay(int delay) {
        this.tips.setDelay(delay);
        return this;
    }

    public ScoreTipsBuilder setDescriptionBitmapRes(int descriptionBitmapRes) {
        this.tips.setDescriptionBitmapRes(descriptionBitmapRes);
        return this;
    }

    public ScoreTipsBuilder setDescriptionColor(int description_color) {
        this.tips.setDescription_color(description_color);
        return this;
    }

    public ScoreTipsBuilder setTitleColor(int title_color) {
        this.tips.setTitle_color(title_color);
        return this;
    }
}
