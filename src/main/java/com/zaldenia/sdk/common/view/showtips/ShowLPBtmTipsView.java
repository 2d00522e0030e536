package com.zaldenia.sdk.common.view.showtips;

import android.app.Activity;
import android.view.Gravity;

/**
 * A tip for a landscape screen, its box in the bottom corner.
 */
public class ShowLPBtmTipsView extends ShowTipsView {
    public ShowLPBtmTipsView(Activity activity) {
        super(activity);
        boxGravity = Gravity.BOTTOM | Gravity.END;
    }
}
