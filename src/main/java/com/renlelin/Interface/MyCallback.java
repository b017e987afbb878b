/*
 * Stores a success code, a failure code and a Handler, and exposes them through getters. It
 * implements both the OkHttpUtils Callback and okhttp3.Callback. Its overrides here do nothing
 * beyond returning null from parseNetworkResponse and passing progress to the superclass.
 */
package com.renlelin.Interface;

import android.os.Handler;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class MyCallback extends Callback implements okhttp3.Callback {
	
	/**
	 * 请求成功标识
	 */
	private int successWhat;
	/**
	 * 请求失败标识
	 */
	private int failWhat;
	/**
	 * 消息队列handler
	 */
	private Handler handler;
	
	
	/**
	 * All three values are stored exactly as given, with no null check on the handler.
	 */
	public MyCallback(int successWhat,int failWhat,Handler handler){
		this.successWhat=successWhat;
		this.failWhat=failWhat;
		this.handler=handler;
	}

	public int getSuccessWhat() {
		return successWhat;
	}

	public int getFailWhat() {
		return failWhat;
	}

	public Handler getHandler() {
		return handler;
	}




	@Override
	public Object parseNetworkResponse(Response response, int id) throws Exception {
		// Returns null for every response without reading its body.
		return null;
	}

	@Override
	public void onError(Call call, Exception e, int id) {
		
	}

	@Override
	public void onResponse(Object response, int id) {
		
	}
	
	@Override
	public void inProgress(float progress, long total, int id) {
		// Keeps the superclass progress behaviour unchanged.
		super.inProgress(progress, total, id);
	}

	@Override
	public void onFailure(Call call, IOException e) {
		
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		
	}

	
	
}
