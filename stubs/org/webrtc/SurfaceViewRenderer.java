// Stand-in for WebRTC's SurfaceViewRenderer (org.webrtc): the video surface of the call layout.
// WebRTC is not rebuilt here; this is a plain SurfaceView.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
