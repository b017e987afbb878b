package com.dalrilio.school;

import com.dalrilio.BaseActivity;

public class SchoolNoticeDetailsActivity extends BaseActivity {
}
