package com.zaldenia.sdk.model.pointsmall;

/**
 * Host of the points mall, portrait; the same screen as PointsMallActivity.
 */
public class PointsMallProtActivity extends PointsMallActivity {
}
