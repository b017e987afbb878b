/*
 * Checks that the resource ids in DrawableArray's static arrays resolve in this build: a subject
 * string array, an id typed as drawable, and an image that loads.
 */
package com.renlelin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The numbers that DrawableArray holds name this build's resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DrawableArrayTest {
    @Test
    public void numbersNameSubjectArraysAndDrawables() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String[] firstGrade = res.getStringArray(DrawableArray.SUBJECT_ID[0]);
        // Entry 1 of the first-grade array is a comma-separated record whose first field must be
        // "1".
        assertEquals("1", firstGrade[1].split(",")[0]);
        // getResourceTypeName throws for an id missing from the resource table, so a stale id
        // already fails here.
        assertEquals("drawable", res.getResourceTypeName(DrawableArray.SYS_FACE[29]));
        // getDrawable throws Resources.NotFoundException for an unknown id, so a bad entry 16
        // fails the test before the null check.
        assertTrue(res.getDrawable(DrawableArray.SUBJECT_RES_IDS_new[16], null) != null);
    }
}
