// Stand-in for ExoMedia's (com.devbrackets.android:exomedia) completion listener.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
