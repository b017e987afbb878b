/*
 * Receives a clicked row's adapter position and the user id stored in that row.
 */
package com.dalrilio.contacts.weixinContactView;

public interface ContactItemListener {
    void onItemlistener(int position,int userId);
}
