package com.dalrilio.boutique;

import com.dalrilio.BaseActivity;

public class BoutiqueSearchResultActivity extends BaseActivity {
}
