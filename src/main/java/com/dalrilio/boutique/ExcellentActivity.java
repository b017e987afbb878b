package com.dalrilio.boutique;

import com.dalrilio.BaseActivity;

public class ExcellentActivity extends BaseActivity {
}
