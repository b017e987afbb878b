package com.dalrilio.contacts;

public class ContactNewFriendActivity extends ContactsBaseActivity {
}
