/*
 * A Dialog that falls back to the app's dialog style when no theme is given, and whose click
 * handler does nothing until a subclass overrides it.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.fenvavio.R;

public class BaseDialog extends Dialog implements
        View.OnClickListener {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public BaseDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    public void onClick(View v) {

    }
}
