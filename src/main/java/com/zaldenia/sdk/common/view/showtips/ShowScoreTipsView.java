package com.zaldenia.sdk.common.view.showtips;

import android.app.Activity;

/**
 * A tip pointing at the points score; its box sits next to the score.
 */
public class ShowScoreTipsView extends ShowTipsView {
    public ShowScoreTipsView(Activity activity) {
        super(activity);
    }
}
