// Stand-in for the date helpers of the wheel picker (liuyongxiang testtime wheelview).
package liuyongxiang.robert.com.testtime.wheelview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** The current month, "yyyy-MM". */
    public static String currentMonth() {
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
    }

    /** Reads a "yyyy-MM-dd HH:mm" time and writes it in pattern; a time it cannot read comes back as it is. */
    public static String formateStringH(String date, String pattern) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date);
            return new SimpleDateFormat(pattern, Locale.US).format(d);
        } catch (ParseException e) {
            return date;
        }
    }
}
