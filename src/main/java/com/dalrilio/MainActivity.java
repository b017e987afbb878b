/*
 * Downloads one image on a worker thread and shows it. loadImage fetches and decodes the image
 * into the shared bitmap field, then sends a message whose arg1 of 1 tells the handler, running on
 * the main thread, to put that bitmap into the image view.
 */
package com.dalrilio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.fenvavio.R;

import java.io.IOException;
import java.net.URL;

public class MainActivity extends BaseActivity {

	private ImageView mImageView;
	URL url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mImageView = (ImageView) findViewById(R.id.imageView);
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadImage();
			}
		}).start();
	}

	/**
	 * Created during field initialisation on the main thread, so it binds to the main looper and
	 * handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				mImageView.setImageBitmap(bitmap);
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Written by the worker thread before the message is sent, and read by the handler only after
	 * it arrives.
	 */
	Bitmap bitmap;

	/**
	 * 加载图片
	 */
	private void loadImage() {
		try {
			  url = new URL("http://www.resource.example/Common/get_resource.php?resourceid=7/yuwen/201409/question_431.bmp");
			  // 在后台线程中下载并解码图片
			  bitmap = BitmapFactory.decodeStream(url.openStream());
			  Message msg = new Message();
			  msg.arg1 = 1;
		      handler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
