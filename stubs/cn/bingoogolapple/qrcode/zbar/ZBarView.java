// Stand-in for BGAQRCode-Android's ZBarView (cn.bingoogolapple:bga-qrcode-zbar): the scanner
// view used from layouts; decodes the preview frames with zxing's QR code reader (zxing core)
// instead of ZBar.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {

    private final Map<DecodeHintType, Object> mHints = new EnumMap<>(DecodeHintType.class);

    public ZBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            // Reads QR codes only, while ZBar also reads one-dimensional barcodes such as EAN-13
            // and Code 128; when no code is found, the result is null.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), mHints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
