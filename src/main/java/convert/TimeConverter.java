/*
 * Turns a one-line timestamp into the two-line text used for photo watermarks, parsing and
 * reformatting it with SimpleDateFormat in the default locale.
 */
package convert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 照片提交时间转换为两行的水印文字："yyyy-MM-dd\nHH:mm:ss"
 */
public class TimeConverter {

    /**
     * @param time "yyyy-MM-dd HH:mm:ss"，日期和时间之间也可以是 'T' 或换行
     * @throws ParseException time 为空或不是这种格式
     */
    public static String format(String time) throws ParseException {
        if (time == null) {
            throw new ParseException("time is null", 0);
        }
        // Replacing 'T' and newline with a space lets all three separators match the single parse
        // pattern. An empty string then fails in parse with a ParseException.
        String normalized = time.trim().replace('T', ' ').replace('\n', ' ');
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = parser.parse(normalized);
        return new SimpleDateFormat("yyyy-MM-dd'\n'HH:mm:ss", Locale.getDefault()).format(date);
    }
}
