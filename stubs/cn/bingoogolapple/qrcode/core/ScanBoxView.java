// Stand-in for BGAQRCode-Android's ScanBoxView (cn.bingoogolapple:bga-qrcode-core): draws the
// square scan frame in the middle of the preview, with a tip text under it.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ScanBoxView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mTipText = "将二维码放入框内，即可自动扫描";

    public ScanBoxView(Context context) {
        super(context);
    }

    public String getTipText() {
        return mTipText;
    }

    /**
     * Draws only a mask, a white frame and the tip text; the library's view also draws corner
     * marks and an animated scan line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        int side = Math.min(w, h) * 2 / 3;
        int left = (w - side) / 2, top = (h - side) / 2;
        float density = getResources().getDisplayMetrics().density;
        mPaint.setColor(0x60000000);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, w, top, mPaint);
        canvas.drawRect(0, top + side, w, h, mPaint);
        canvas.drawRect(0, top, left, top + side, mPaint);
        canvas.drawRect(left + side, top, w, top + side, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
        canvas.drawRect(left, top, left + side, top + side, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(14 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mTipText, w / 2f, top + side + 30 * density, mPaint);
    }
}
