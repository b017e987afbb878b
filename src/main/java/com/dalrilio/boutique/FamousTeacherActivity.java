package com.dalrilio.boutique;

import com.dalrilio.BaseActivity;

public class FamousTeacherActivity extends BaseActivity {
}
