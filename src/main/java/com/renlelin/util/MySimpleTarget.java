/*
 * Glide target that shows a loaded bitmap in an ImageView and then writes it to the file path
 * saveto. If writing fails, the error is logged and any file at that path is deleted, so no partly
 * written image remains; the ImageView keeps the bitmap either way.
 */
package com.renlelin.util;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

/**
 * 图片成功后的处理
 */

public class MySimpleTarget extends SimpleTarget<Bitmap>{
	private String saveto;

	public MySimpleTarget(ImageView members_item_face, String saveto) {
		this.members_item_face=members_item_face;
		this.saveto = saveto;
	}

	private ImageView members_item_face;

	@Override
	public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
		members_item_face.setImageBitmap(resource);
		try {
			BitmapUtil.getInstance().bitmapToFile(saveto,resource);
		} catch (Exception e) {
			Log.e("yang", "onResourceReady falier:"+e.getMessage());
			File file=new File(saveto);
			if(file.exists()){
				file.delete();
			}
		}
	}
}
