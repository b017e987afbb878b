/*
 * Declares an empty class with no fields or methods.
 */
package cn.renlelin;

public class NetworkObserver {}
