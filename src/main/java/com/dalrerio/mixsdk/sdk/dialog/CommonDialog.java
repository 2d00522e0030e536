/*
 * Wraps an AlertDialog.Builder behind setters that take strings and View listeners. Callers such
 * as EagleSDK.exitDialog chain the calls, then create and show the result. Each button listener is
 * adapted into a dialog listener.
 */
package com.dalrerio.mixsdk.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The platform's dialog: a title, a message and up to two buttons. A button closes the dialog and
 * then runs its listener, if any, with the button.
 */
public class CommonDialog {

    public static class Builder {
        /**
         * Every setter returns this, so calls chain; each create call builds a new AlertDialog
         * from the settings so far.
         */
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            builder.setPositiveButton(text, wrap(listener));
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            builder.setNegativeButton(text, wrap(listener));
            return this;
        }

        public AlertDialog create() {
            return builder.create();
        }

        /**
         * The Button view is found from which, the id of the clicked button, so the View listener
         * receives the real button. A null listener adds nothing to the standard dismissal.
         */
        private DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                }
            };
        }
    }
}
