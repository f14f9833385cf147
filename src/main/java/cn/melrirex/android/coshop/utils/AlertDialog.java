/*
 * Wraps the platform AlertDialog in a small fluent builder: the Builder's constructor makes one
 * dialog, each setter writes straight onto it and returns the Builder, and create hands back that
 * same instance.
 */
package cn.melrirex.android.coshop.utils;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框 with a title, a message and two buttons; a button click also dismisses it.
 */
public class AlertDialog extends android.app.AlertDialog {

    /**
     * Package-private, so code outside this package gets a dialog only through the Builder.
     */
    AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final AlertDialog dialog;

        public Builder(Context context) {
            dialog = new AlertDialog(context);
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        /**
         * Returns the one dialog built in the constructor, so setters called after create still
         * change it.
         */
        public AlertDialog create() {
            return dialog;
        }
    }
}
