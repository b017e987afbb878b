package com.dalrilio.contacts;

public class ContactSearchResultActivity extends ContactsBaseActivity {
}
