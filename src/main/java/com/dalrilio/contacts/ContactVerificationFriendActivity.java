package com.dalrilio.contacts;

public class ContactVerificationFriendActivity extends ContactsBaseActivity {
}
