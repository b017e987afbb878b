/*
 * Finds a declared field or method by name on an object's class or its superclasses using
 * reflection, and marks it accessible so private members can be used.
 */
package com.renlelin.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通过反射获取类及其父类中声明的字段和方法
 * 
 */
public class ReflectionUtil {
	
	/**
	 * Starts at the runtime class and climbs getSuperclass until it reaches null; the first class
	 * that declares the name wins, and null means none does.
	 */
	public static Field getField(Object object, String fieldName) {

		Field field = null;

		Class<?> clazz = object.getClass();

		while (clazz != null) {
			try {
				field = clazz.getDeclaredField(fieldName);
				if (!field.isAccessible()) {// 检查类的accessible标识位是否为true，
											// 为true说明其可接受爆破,没必要再疯狂setAccessible(true)了
					field.setAccessible(true);
				}
				return field;
			} catch (NoSuchFieldException e) {
			}
			clazz = clazz.getSuperclass();
		}
		return null;
	}

	/**
	 * The same search for a method, matching the name and exact parameter types; a subclass's
	 * declaration shadows its parents', and null means none matched.
	 */
	public static Method getMethod(Object object, String methodName,
			Class<?>... parameterTypes) {
		Method method = null;

		Class<?> clazz = object.getClass();

		while (clazz != null) {
			try {
				method = clazz.getDeclaredMethod(methodName, parameterTypes);
				if (!method.isAccessible()) {
					method.setAccessible(true);
				}
				return method;
			} catch (NoSuchMethodException e) {
			}

			clazz = clazz.getSuperclass();
		}
		return null;
	}
}
