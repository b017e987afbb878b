/*
 * Declares two no-argument callbacks, gotoBack and homework, for an implementing class to supply.
 */
package com.renlelin.Interface;

public interface ClassLessonInterface {

	/**
	 * 返回上一页
	 */
	public void gotoBack();

	public void homework();
}
