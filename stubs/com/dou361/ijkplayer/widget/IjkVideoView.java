// Stand-in for ijkplayer's (com.dou361.ijkplayer) IjkVideoView, the video surface of the
// tvshow_player layout: plays through the framework's android.widget.VideoView (MediaPlayer).
package com.dou361.ijkplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class IjkVideoView extends VideoView {

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
