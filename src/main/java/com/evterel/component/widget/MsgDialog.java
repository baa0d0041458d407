/*
 * Wraps AlertDialog.Builder so the message and buttons can be set with plain Runnables. Each
 * setter keeps returning this subclass, so calls can stay chained. Each button adapter ignores the
 * dialog and which-button arguments and just runs the Runnable; AlertDialog then dismisses the
 * dialog as usual.
 */
package com.evterel.component.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class MsgDialog {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder setMessage(String message) {
            super.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, Runnable listener) {
            // A null listener is accepted here and only throws NullPointerException when the
            // button is clicked.
            super.setPositiveButton(text, (dialog, which) -> listener.run());
            return this;
        }

        public Builder setNegativeButton(String text, Runnable listener) {
            super.setNegativeButton(text, (dialog, which) -> listener.run());
            return this;
        }
    }
}
