/*
 * Base board view that owns the ARGB backing bitmap, its canvas, a red 5 px stroke paint and the
 * touch points that subclasses use. Before allocating the bitmap, the constructor looks up one
 * named running process and logs its private dirty Dalvik memory. onDraw copies the bitmap to the
 * origin, so anything drawn into canvas appears after invalidate.
 */
package com.renlelin.drawingboard;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Debug;
import android.util.Log;
import android.view.View;

import java.util.List;

/**
 * 画板视图
 */

public class MyDraw extends View {
	public Bitmap bitmap;
	public Canvas canvas;
	public Paint paint;
	public Point downPoint, movePoint;
	public int downState = 0, moveState = 0;
	public MyDraw(Context context,int bitmap1,int bitmap2) {
		super(context);
		if(canvas==null){
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);    
			mActivityManager.getMemoryClass();  
			Debug.MemoryInfo[] mProcessMemoryInfos = null;  
			List<ActivityManager.RunningAppProcessInfo> AppProcessList = mActivityManager.getRunningAppProcesses();   
			// PIDs are filled in list order, so each memory info index matches the process list
			// index.
			int[] PIDs = new int[AppProcessList.size()];  
			for (int i = 0; i < PIDs.length; i++) {  
				PIDs[i] = AppProcessList.get(i).pid;  
			}  
			mProcessMemoryInfos = mActivityManager.getProcessMemoryInfo(PIDs);  
			int res = 0;  
			for (int i = 0; i < AppProcessList.size(); i++) {  
				if((AppProcessList.get(i).processName).equals("com.fenvavio")){
					// res stays 0 when no running process has that name.
					res = mProcessMemoryInfos[i].dalvikPrivateDirty;
					break;
				}

			}  
			Log.e("board","usedMemory:"+res+"kb");
		bitmap = Bitmap.createBitmap(bitmap1, bitmap2,
				Bitmap.Config.ARGB_8888);
		Log.e("board", "after createBitmap");
		canvas = new Canvas(bitmap);
		paint = new Paint(Paint.DITHER_FLAG);
		paint.setStyle(Paint.Style.STROKE);// 设置非填充
		paint.setStrokeWidth(5);// 笔宽5像素
		paint.setColor(Color.RED);// 设置为红笔
	     paint.setAntiAlias(true);//锯齿不显示
		}
		// Both points start at (0,0) until the first touch.
		downPoint = new Point();
		movePoint = new Point();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bitmap, 0, 0, null);
	}
}
