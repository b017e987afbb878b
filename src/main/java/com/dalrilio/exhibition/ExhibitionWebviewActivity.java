package com.dalrilio.exhibition;

import com.dalrilio.BaseActivity;

public class ExhibitionWebviewActivity extends BaseActivity {
}
