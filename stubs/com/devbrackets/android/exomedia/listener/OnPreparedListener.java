// Stand-in for ExoMedia's (com.devbrackets.android:exomedia) prepared listener.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
