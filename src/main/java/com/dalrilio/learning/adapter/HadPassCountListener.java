/*
 * Supplies a count of levels already passed.
 */
package com.dalrilio.learning.adapter;

public interface HadPassCountListener {
    int getHadPassCount();
}
