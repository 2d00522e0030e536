/*
 * A Dialog that keeps the Context it was built with and, once created, shows the layout that
 * ResourceUtils resolves from the name db_dialog_layout.
 */
package com.ucweb.db.xlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.ucweb.db.xlib.tools.ResourceUtils;

public class DBDialog extends Dialog {
    Context context;
    public DBDialog(Context context) {
        super(context);
        this.context = context;
    }
    public DBDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is applied in onCreate, so it takes effect when the dialog is first created,
        // not in either constructor.
        setContentView(ResourceUtils.getLayout("db_dialog_layout"));
    }
}
