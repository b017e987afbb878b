/*
 * The whole list comes with an index, so the receiver can open any picture in it.
 */
package com.renlelin.Interface;

import java.util.List;

/**
 * 班级活动列表里点了一张图片：全部图片地址和点的位置。
 */
public interface ClassSpaceInterface {

	public void itemPicListenner(List<String> pictures, int position);
}
