/*
 * Wraps AlertDialog.Builder for a dialog with a custom view, a title and one negative button. The
 * chained setters must all be called before show. isShowing is false before show, and dismiss
 * needs show to have run first.
 */
package com.custom.service.fileDownload;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class HDialogBuilder {

    private final AlertDialog.Builder builder;
    private View.OnClickListener nBtnClickListener;
    private AlertDialog dialog;

    public HDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public HDialogBuilder setCustomView(View view) {
        builder.setView(view);
        return this;
    }

    public HDialogBuilder title(String title) {
        builder.setTitle(title);
        return this;
    }

    public HDialogBuilder nBtnText(String text) {
        builder.setNegativeButton(text, null);
        return this;
    }

    public HDialogBuilder nBtnClickListener(View.OnClickListener listener) {
        nBtnClickListener = listener;
        return this;
    }

    public void show() {
        dialog = builder.show();
        // The listener goes onto the button itself rather than through setNegativeButton, so a tap
        // no longer closes the dialog on its own; the listener decides. With no listener given,
        // the button does nothing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(nBtnClickListener);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
