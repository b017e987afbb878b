// Stand-in for the date check of the wheel picker (liuyongxiang testtime wheelview).
package liuyongxiang.robert.com.testtime.wheelview;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class JudgeDate {

    /** True when the whole of date reads as pattern. */
    public static boolean isDate(String date, String pattern) {
        if (date == null) {
            return false;
        }
        ParsePosition pos = new ParsePosition(0);
        return new SimpleDateFormat(pattern, Locale.US).parse(date, pos) != null && pos.getIndex() == date.length();
    }
}
