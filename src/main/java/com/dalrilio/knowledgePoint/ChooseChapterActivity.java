package com.dalrilio.knowledgePoint;

import com.dalrilio.BaseActivity;

public class ChooseChapterActivity extends BaseActivity {
}
