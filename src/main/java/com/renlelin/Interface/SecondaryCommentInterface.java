/*
 * Single callback reporting a click on a child view together with a comment id, a parent index and
 * an arbitrary payload object.
 */
package com.renlelin.Interface;

import android.view.View;

public interface SecondaryCommentInterface {

	public void onItemClick(View child, int commentid,int parentindex,Object obj);
}
