/*
 * Previews an image stored at the local path given in the "gifPath" extra, using Glide. If the
 * file is missing, a network toast appears instead. donwSuccess later dismisses the shared load
 * dialog and reloads the path explicitly as a GIF. The back button finishes the activity, and a
 * long press opens a save dialog for the same path.
 */
package com.dalrilio;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import java.io.File;

public class GifPriviewActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener {
	public static GifPriviewActivity gifPriviewActivity;
	private ImageView iv_gif;
	private String path;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gif_priview);
		gifPriviewActivity = this;
		
		// The extras and "gifPath" must be present, because path is used directly to build a File.
		path = getIntent().getExtras().getString("gifPath");
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the shared load dialog if one is still showing, so it does not outlive this
		// screen.
		super.onDestroy();
		gifPriviewActivity = null;
		if(LoadProgressDialog.customProgressDialog != null)
			LoadProgressDialog.customProgressDialog.dismiss();
	}

	private void initView() {
		findViewById(R.id.btn_back_app).setOnClickListener(this);
		iv_gif = (ImageView) findViewById(R.id.iv_gif);
		iv_gif.setOnLongClickListener(this);
		boolean isExists=new File(path).exists();
		if(isExists){
			// The first load does not force GIF decoding. donwSuccess adds asGif when it reloads.
			Glide.with(this).load(path).placeholder(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_gif);
		}else{
			Toast.makeText(gifPriviewActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
		}
	}

	public void donwSuccess() {
		if(LoadProgressDialog.customProgressDialog != null)
			LoadProgressDialog.customProgressDialog.dismiss();
		Glide.with(this).load(path).asGif().placeholder(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_gif);
	}
	
	@Override
	public void onClick(View v) {
		finish();
	}
	
	/**
	 * Shows the save dialog for path (code 12) and returns false, so the long press is not marked
	 * as consumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		OverallSituation.deleteDialog = new DeleteDialog(gifPriviewActivity,
				R.style.dialog, "是否保存图片",12,path);
		OverallSituation.deleteDialog
				.setCanceledOnTouchOutside(false);
		OverallSituation.deleteDialog.show();
		return false;
	}
}
