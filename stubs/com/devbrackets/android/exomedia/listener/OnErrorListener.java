// Stand-in for ExoMedia's (com.devbrackets.android:exomedia) error listener: true means the
// error was handled.
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError(Exception e);
}
