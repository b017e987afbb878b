package com.dalrilio.contacts;

public class FeedbackListActivity extends ContactsBaseActivity {
}
