package com.renlelin.Interface;

import com.renlelin.bean.TastModel;

/**
 * 课堂任务界面：点了一个学科或一个班级，题库选好了知识点。
 */
public interface classTaskInterface {

	/** 点了学科 */
	public void sbjClick(TastModel model);

	/** 点了班级 */
	public void classClick(TastModel model);

	/** 题库返回选中的知识点：名称和编号 */
	public void questionResult(String result, int id);
}
