// Stand-in for ijkplayer's (com.dou361.ijkplayer) thumbnail listener: the player hands over its
// thumbnail ImageView for the caller to fill.
package com.dou361.ijkplayer.listener;

import android.widget.ImageView;

public interface OnShowThumbnailListener {
    void onShowThumbnail(ImageView ivThumbnail);
}
