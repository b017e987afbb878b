/*
 * Stands in for android.databinding.adapters.TextViewBindingAdapter of the Android data-binding
 * adapters library (com.android.databinding:adapters), which no registry serves. Only setText.
 */
package android.databinding.adapters;

import android.text.Spanned;
import android.widget.TextView;

public class TextViewBindingAdapter {

    /** android:text: sets the text only when it differs, so the cursor and listeners are left alone. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text instanceof Spanned) {
            if (text.equals(oldText)) {
                return;
            }
        } else if (text != null && oldText != null && text.toString().contentEquals(oldText)) {
            return;
        }
        view.setText(text);
    }
}
