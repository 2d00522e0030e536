package com.zaldenia.sdk.common.view.showtips;

import android.app.Activity;
import android.view.Gravity;

/**
 * A tip for a portrait screen, its box along the bottom edge.
 */
public class ShowPortBtmTipsView extends ShowTipsView {
    public ShowPortBtmTipsView(Activity activity) {
        super(activity);
        boxGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }
}
