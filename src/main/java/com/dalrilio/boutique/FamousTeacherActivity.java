package com.dalrilio.boutique;

/**
 * The famous teachers' lesson videos: the list of ExcellentActivity, opened with "type" 2.
 */
public class FamousTeacherActivity extends ExcellentActivity {
}
