/*
 * Checks that SmileyParser turns chat smiley codes into image spans and into their plain-text
 * aliases.
 */
package com.renlelin.util;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat text: smiley codes become pictures, and their plain-text names for sending. */
@RunWith(RobolectricTestRunner.class)
public class SmileyParserTest {
    @Test
    public void codesBecomeImagesAndAliases() {
        SmileyParser parser = new SmileyParser(RuntimeEnvironment.getApplication());
        SpannableStringBuilder text = parser.getFace("你好[emot:1,1]，再见[emot:1,121]");
        // Each of the two codes, 1,1 and 1,121, must yield one ImageSpan, so codes at both ends of
        // that range are mapped.
        assertEquals(2, text.getSpans(0, text.length(), ImageSpan.class).length);
        // Text around a code passes through unchanged; only the code itself becomes its bracketed
        // alias.
        assertEquals("你好[微笑]", parser.replaceEmojToAlias("你好[emot:1,1]"));
    }
}
