package com.evterel.component.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class MsgDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, Runnable listener) {
            builder.setPositiveButton(text, (dialog, which) -> listener.run());
            return this;
        }

        public Builder setNegativeButton(String text, Runnable listener) {
            builder.setNegativeButton(text, (dialog, which) -> listener.run());
            return this;
        }

        public AlertDialog create() {
            return builder.create();
        }
    }
}
