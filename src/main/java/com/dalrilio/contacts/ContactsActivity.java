package com.dalrilio.contacts;

public class ContactsActivity extends ContactsBaseActivity {
}
