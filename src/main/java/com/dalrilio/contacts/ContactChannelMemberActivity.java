package com.dalrilio.contacts;

public class ContactChannelMemberActivity extends ContactsBaseActivity {
}
