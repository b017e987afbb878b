/*
 * Callbacks that a BaseRecyAdapter uses to bind rows, handle the footer and report clicks.
 */
package com.dalrilio.boutique.adapter;

public interface RecyListener
{
    abstract void normalItem(BaseRecyAdapter.ItemHolder holder, int position);
    void footItem();
    void listener(int position);
}
