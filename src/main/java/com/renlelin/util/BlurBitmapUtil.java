/*
 * Produces a blurred bitmap by shrinking the source tenfold and running RenderScript's intrinsic
 * Gaussian blur on the small image. The blur writes back into that small bitmap, which is
 * returned. The source bitmap is left as it was.
 */
package com.renlelin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;
import android.support.annotation.FloatRange;
import android.support.annotation.RequiresApi;

public class BlurBitmapUtil {

    /**
     * Dimensions are divided as integers before Math.round sees them. For example, 1085 x 1920
     * becomes 108 x 192, and any side under 10 becomes 0, which createScaledBitmap rejects.
     */
    private static int scaleRatio = 10; // 图片的缩放系数

    /**
     * The radius is applied to the shrunken image, so once the result is stretched back to the
     * source size the visible blur is roughly ten times wider.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, @FloatRange(from = 1, to = 25) float radius) {
// 将缩小后的图片做为预渲染的图片。
        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() / scaleRatio), Math.round(bitmap.getHeight() / scaleRatio), false);
// 创建RenderScript内核对象
        RenderScript renderScript = RenderScript.create(context);
// 创建一个模糊效果的RenderScript的工具对象
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
// 由于RenderScript并没有使用VM来分配内存,所以需要使用Allocation类来创建和分配内存空间。创建Allocation对象的时候其实内存是空的,
// 需要使用copyTo()将数据填充进去。
        Allocation allocation = Allocation.createFromBitmap(renderScript, inputBitmap);
        // The output allocation reuses the input's type, with the same size and pixel element, so
        // copyTo can write the result back into inputBitmap.
        Type type = allocation.getType();
        Allocation outputAllocation = Allocation.createTyped(renderScript, type);
// 设置渲染的模糊程度, 25f是最大模糊度
        scriptIntrinsicBlur.setRadius(radius);
// 设置渲染的Allocation
        scriptIntrinsicBlur.setInput(allocation);
// 执行渲染
        scriptIntrinsicBlur.forEach(outputAllocation);
// 将获得的像素数据复制到inputBitmap中
        outputAllocation.copyTo(inputBitmap);
// 内存环境以及内存空间需要释放
        allocation.destroy();
        // Every RenderScript object created here is destroyed before returning. The returned
        // bitmap does not depend on them.
        outputAllocation.destroy();
        scriptIntrinsicBlur.destroy();
        renderScript.destroy();
        type.destroy();
    return inputBitmap;
    }
}
