/*
 * Declares an empty public class with no members of its own.
 */
package com.fenvavio;

public class DataBindingInfo {}
