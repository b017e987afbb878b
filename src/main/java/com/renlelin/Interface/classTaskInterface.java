package com.renlelin.Interface;

import com.renlelin.bean.TastModel;

/**
 * 课堂任务里点了一个学科或一个班级。
 */
public interface classTaskInterface {

	/** 点了学科 */
	public void sbjClick(TastModel model);

	/** 点了班级 */
	public void classClick(TastModel model);
}
