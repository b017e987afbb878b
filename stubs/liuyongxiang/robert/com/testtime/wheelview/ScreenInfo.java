// Stand-in for the screen size helper of the wheel picker (liuyongxiang testtime wheelview).
package liuyongxiang.robert.com.testtime.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {

    private final int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
    }

    /** Screen height in pixels. */
    public int getHeight() {
        return height;
    }
}
