package com.dalrilio.contacts;

public class ContactChannelActivity extends ContactsBaseActivity {
}
