/*
 * Drawing board that previews a shape while the finger moves, draws it into the shared backing
 * bitmap on release, and broadcasts it. The static sign picks the shape. onTouchEvent records
 * downPoint and movePoint, and onDraw previews from them. ACTION_UP encodes the shape with
 * UDPSocket.dispose, sends it through OverallSituation.voeActivity, then commits it to the canvas.
 * Freehand strokes are drawn live, and their points are collected in integerList for mydate or
 * getStringData. The methods ending in 1 keep their own path and last point, apart from the local
 * freehand ones.
 */
package com.renlelin.drawingboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.renlelin.control.Control;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.ToByteArray;

import java.util.ArrayList;

public class Draw_Picture extends MyDraw {		
	private Point point1,point2,point3;
	private int radius,x,y;
	/**
	 * Flat list of freehand x,y pairs, with x at even indexes. It is filled on down and on each
	 * real move, and cleared after sending.
	 */
	ArrayList<Integer> integerList = new ArrayList<Integer>();
	/**
	 * Static, so every board instance shares the same mode.
	 */
	public static int sign = -1;		//当前绘图类型：0直线 1矩形 2三角形 3圆形 4手绘
	public boolean draw = false;
	/**
	 * Number of triangle vertices collected so far, from 0 to 2.
	 */
	int path_point = 0;
	private Path path;
	private Path mPath = new Path();
	private Path mPath1 = new Path();
	private float mX,mX1;
	private float mY,mY1;  
	private Point mpoint1 = new Point();
	private Point mpoint2 = new Point();
	private Point mpoint3 = new Point();
	private Point mpoint4 = new Point();
	Rect rect = new Rect();
	
	
	public Draw_Picture(Context context,int bitmap1,int bitmap2) {
		super(context,bitmap1,bitmap2);
	}
	/**
	 * Sorts the two touch points into corners whatever the drag direction. For example, down
	 * (50,80) and move (10,20) take the third branch, giving mpoint1 (10,20), mpoint2 (50,80) and
	 * rect (10,20,50,80). If the x or y values are equal, no branch runs and the previous corners
	 * are kept.
	 */
	public void getStartPoint(){
		//根据动作范围获取四个点的值
		if (downPoint.x < movePoint.x && downPoint.y < movePoint.y) {
			mpoint1.set(downPoint.x, downPoint.y);//左上
			mpoint2.set(movePoint.x, movePoint.y);//右下
			mpoint3.set(mpoint1.x, mpoint2.y);//左下
			mpoint4.set(mpoint2.x, mpoint1.y);//右上
		} else if (downPoint.x < movePoint.x && downPoint.y > movePoint.y) {
			mpoint3.set(downPoint.x, downPoint.y);//左下
			mpoint4.set(movePoint.x, movePoint.y);//右上
			mpoint1.set(mpoint3.x, mpoint4.y);//左上
			mpoint2.set(mpoint4.x, mpoint3.y);//右下
		}else if (downPoint.x > movePoint.x && downPoint.y > movePoint.y) {

			mpoint2.set(downPoint.x, downPoint.y);//右下
			mpoint1.set(movePoint.x, movePoint.y);//左上
			mpoint3.set(mpoint1.x, mpoint2.y);//左下
			mpoint4.set(mpoint2.x, mpoint1.y);//右上

		} else if (downPoint.x > movePoint.x && downPoint.y < movePoint.y) {

			mpoint4.set(downPoint.x, downPoint.y);//右上
			mpoint3.set(movePoint.x, movePoint.y);//左下
			mpoint1.set(mpoint3.x, mpoint4.y);//左上
			mpoint2.set(mpoint4.x, mpoint3.y);//右下

		}
		//画矩形的四个点
		rect.set(mpoint1.x,mpoint1.y, mpoint2.x, mpoint2.y);
	}

	/**
	 * Previews go only to the view canvas, not the bitmap, so each frame replaces the last
	 * preview.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		switch (sign) {
			
		case 0://直线
			
			canvas.drawLine(downPoint.x, downPoint.y, movePoint.x, movePoint.y, paint);
			break;
		case 1://正方形
			
			// This also fills mpoint1 and mpoint2, which ACTION_UP sends for rectangles, so the
			// rectangle sent is the one from the last preview frame.
			getStartPoint();
			canvas.drawRect(rect, paint);
			break;
			
		case 2://三角形
			break;
		case 3://圆形
			// Also sets the radius that ACTION_UP sends and draws for circles.
			Myradius();
			canvas.drawCircle(downPoint.x, downPoint.y, radius, paint);
			break;
		}
	}
	
	
	public boolean onTouchEvent(MotionEvent event)
	{		
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Coordinates are truncated to whole pixels.
			downPoint.set((int)event.getX(),(int)event.getY());
			switch (sign) {
			case 4:
				onTouchDown(downPoint.x, downPoint.y);
				integerList.add((int)event.getX());
				integerList.add((int)event.getY());
				break;

			default: 
				break;
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			movePoint.set((int)event.getX(),(int)event.getY());
			
			if(sign==4)onTouchMove(movePoint.x, movePoint.y);
			
			// Triggers onDraw, which redraws the preview for the current sign.
			invalidate();
			break;
			
		case MotionEvent.ACTION_UP:
			byte[] result = null;
			draw = true;
			switch (sign) {
			case 0:
				// After a previous gesture, a tap with no move leaves movePoint at (-1,-1), so no
				// line is sent or drawn.
				if (movePoint.x == -1 && movePoint.y == -1) break;
				// Opcodes 100 to 103 tag line, rectangle, triangle and circle; freehand uses 104.
				result = UDPSocket.getInstance().dispose((byte)100, downPoint.x, downPoint.y,movePoint.x,movePoint.y);
				//发送广播
				OverallSituation.voeActivity.connBroadEBoardAction(result);
				MydrawLine(downPoint.x, downPoint.y, movePoint.x, movePoint.y);
				break;
			case 1:
				result = UDPSocket.getInstance().dispose((byte)101, mpoint1.x, mpoint1.y,mpoint2.x,mpoint2.y);
				//发送广播
				OverallSituation.voeActivity.connBroadEBoardAction(result);
				MydrawRect(mpoint1.x, mpoint1.y, mpoint2.x, mpoint2.y);
				break;
			case 2:
				// Only the release point is sent. Each release adds one vertex in MydrawTriangle.
				result = UDPSocket.getInstance().dispose((byte)102, downPoint.x, downPoint.y,0,0);
				//发送广播
				OverallSituation.voeActivity.connBroadEBoardAction(result);
				MydrawTriangle(downPoint.x, downPoint.y);
				break;
			case 3:
				result = UDPSocket.getInstance().dispose((byte)103, downPoint.x, downPoint.y,radius,0);
				//发送广播
				OverallSituation.voeActivity.connBroadEBoardAction(result);
				MydrawCircle(downPoint.x, downPoint.y, radius);
				break;
			case 4:
				// jos equal to 1 selects the binary encoding; any other value selects the text
				// form.
				if(Control.getSingleton().jos==1)OverallSituation.voeActivity.connBroadEBoardAction(mydate());
				else OverallSituation.voeActivity.connBroadEBoardStringAction(getStringData());
				integerList.clear();
				
				break;
			}
			invalidate();
			// Resetting to -1 marks that no gesture is pending; the line check above relies on it.
			downPoint.set(-1, -1);
			movePoint.set(-1, -1);
			mpoint1.set(-1, -1);
			mpoint2.set(-1, -1);
			mpoint3.set(-1, -1);
			mpoint4.set(-1, -1);
		}
		return true;
	}
	/**
	 * The radius is the larger of |dx| and |dy|. Down (100,100) and move (130,110) give a radius
	 * of 30.
	 */
	public void Myradius()
	{
		x = Math.abs(movePoint.x - downPoint.x);
		y = Math.abs(movePoint.y - downPoint.y);
		if(x>y)radius=x;
		else radius=y;

	}
	/**
	 * Builds a closed triangle path and needs point1 to point3 to be set. It is called only when
	 * the third vertex arrives.
	 */
	private void MyPoint() {
		path = new Path();
		path.moveTo(point1.x, point1.y);// 此点为多边形的起点
		path.lineTo(point2.x, point2.y);
		path.lineTo(point3.x, point3.y);
		path.close(); // 使这些点构成封闭的多边形
	}
	public void empty()
	{
		Paint mPaint;
		mPaint = new Paint();
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));//核心代码，清除操作

		canvas.drawPaint(mPaint);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));//核心代码，清除后，新的图像呈现
		invalidate();
		
		
	}
	/**
	 * Starts a new freehand path at the touch point, dropping the previous one.
	 */
	public void onTouchDown(int x,int y) { 
		mPath.reset();
		mPath.moveTo( x, y);
		mX = x;
		mY = y;
		canvas.drawPath(mPath, paint);
	} 

	/**
	 * Smooths the stroke with a quadratic curve whose control point is the previous point and
	 * whose end is the midpoint. From (10,10) to (20,30) this gives quadTo(10,10,15,20). A point
	 * is recorded only when the finger actually moved.
	 */
	public void onTouchMove(int x,int y) { 
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx > 0 || dy > 0) { 
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
			canvas.drawPath(mPath, paint);
			invalidate();
			integerList.add((int)mX);
			integerList.add((int)mY);
		} 
		
	} 
	
	public void onTouchDown1(int x,int y) { 
		mPath1.reset();
		mPath1.moveTo( x, y);
		mX1 = x;
		mY1 = y;
		canvas.drawPath(mPath1, paint);
	} 

	/**
	 * Unlike onTouchMove, this has no movement check and records no points.
	 */
	public void onTouchMove1(float x,float y) { 

			mPath1.quadTo(mX1, mY1, (x + mX1) / 2, (y + mY1) / 2);
			mX1 = x;
			mY1 = y;
			canvas.drawPath(mPath1, paint);
			invalidate();
			draw = true;
	} 
	/**
	 * Commits mPath, then clears it so the next stroke starts empty.
	 */
	public void onTouchUp(float x,float y) { 
		
		canvas.drawPath(mPath, paint);
		invalidate();
		mPath.reset();
	} 
	/**
	 * Draws straight into the backing bitmap, so the line stays after later previews.
	 */
	public void MydrawLine(float startX, float startY, float stopX, float stopY)
	{
		canvas.drawLine(startX, startY, stopX, stopY, paint);
		invalidate();
		draw = true;
	}
	public void MydrawRect(float left, float top, float right, float bottom)
	{

		canvas.drawRect(left, top, right, bottom, paint);
		invalidate();
		draw = true;
	}
	public void MydrawCircle(float cx, float cy, float radius)
	{
		canvas.drawCircle(cx, cy, radius, paint);
		invalidate();
		draw=true;

	}
	/**
	 * Collects one vertex per call. On the third call it draws the triangle and resets the count
	 * to 0.
	 */
	public void MydrawTriangle(float x,float y)
	{
		
		switch (path_point) {
		case 0:
			path_point = 1;
			point1 = new Point();
			point1.set((int)x, (int)y);
			break;
		case 1:
			path_point = 2;
			point2 = new Point();
			point2.set((int)x, (int)y);
			
			break;

		case 2:
			path_point = 0;
			point3 = new Point();
			point3.set((int)x, (int)y);
			
			MyPoint();
			canvas.drawPath(path, paint);
			invalidate();
			break;
		}
		draw = true;
	}
	
	/**
	 * DST_OUT removes alpha where the 20 px stroke passes, erasing to transparent. Because it
	 * replaces paint, shapes and freehand strokes erase until draw() is called.
	 */
	public void rubber() {	//橡皮各种基本属性设置
		paint=null;
		paint = new Paint();
		paint.setAntiAlias(true);//指明是否应用抗锯齿功能
		paint.setDither(true);//用来确定是否使用了抗抖动功能
		paint.setStyle(Paint.Style.STROKE);//设置画笔样式为描边
		paint.setStrokeWidth(20);//设置画笔宽度
		paint.setStrokeJoin(Paint.Join.ROUND); //设置外边框的样式
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}
	//重新创建默认的红色画笔
	public void draw() {
		// Same settings as the MyDraw constructor; this also drops the DST_OUT mode set by rubber.
		paint=null;
		paint = new Paint(Paint.DITHER_FLAG);
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeWidth(5);
	    paint.setColor(Color.RED);
	    paint.setAntiAlias(true);
	}
	
	
	
	/**
	 * Byte 0 holds 104. Pair i/2 puts x at offset 1+4i and y at 5+4i, so [10,20,30,40] fills
	 * offsets 1, 5, 9 and 13 of a 17-byte array. The size assumes four bytes per int.
	 */
	private byte[] mydate(){
		
		byte[] data = new byte[integerList.size()*4 + 1];
		data[0]=104;
		for (int i = 0; i < integerList.size(); i = i + 2) {
			byte[] x = ToByteArray.getInstance().intToByteArray(integerList.get(i));
			byte[] y = ToByteArray.getInstance().intToByteArray(integerList.get(i+1));
			System.arraycopy(x, 0, data, 1+ i * 4, x.length);
			System.arraycopy(y, 0, data, 5+i * 4,y.length);
		}
		return data;
	}
	
	/**
	 * Text form: [10,20,30,40] becomes "104;10,20;30,40;".
	 */
	private String getStringData(){
		StringBuffer sb = new StringBuffer();
		sb.append("104;");
		for (int i = 0; i < integerList.size(); i = i + 2) {
			sb.append(integerList.get(i)+",");
			sb.append(integerList.get(i+1)+";");
		}
		return sb.toString();
	}
}
