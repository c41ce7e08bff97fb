/*
 * Normalises a server timestamp to "yyyy-MM-dd HH:mm:ss" using the default locale.
 */
package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * 服务器时间（"yyyy-MM-ddTHH:mm:ss" 或 "yyyy-MM-dd HH:mm:ss"，可带毫秒）转为 "yyyy-MM-dd HH:mm:ss"
     *
     * @throws ParseException dateTime 为空或无法解析
     */
    public static String formatDateTime(String dateTime) throws ParseException {
        if (dateTime == null) {
            throw new ParseException("dateTime is null", 0);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Trimming and swapping T for a space let both server forms fit one pattern. parse(String)
        // may stop before the end of the text, so trailing milliseconds are ignored and dropped
        // from the output.
        Date date = format.parse(dateTime.trim().replace('T', ' '));
        return format.format(date);
    }
}
