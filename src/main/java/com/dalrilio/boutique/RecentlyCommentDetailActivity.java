package com.dalrilio.boutique;

import com.dalrilio.BaseActivity;

public class RecentlyCommentDetailActivity extends BaseActivity {
}
