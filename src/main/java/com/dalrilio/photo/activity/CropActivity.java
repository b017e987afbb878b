package com.dalrilio.photo.activity;

import com.dalrilio.BaseActivity;

public class CropActivity extends BaseActivity {
}
