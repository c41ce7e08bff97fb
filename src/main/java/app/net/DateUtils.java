/*
 * Formats the current time with a caller-given pattern and parses "yyyy-MM-dd HH:mm:ss" text into
 * epoch milliseconds, building a new SimpleDateFormat on each call and using the device's default
 * time zone.
 */
package app.net;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间处理工具类
 */
public class DateUtils {

    private static ThreadLocal<SimpleDateFormat> formatCache = new ThreadLocal<>();

    /**
     * 返回此刻时间
     *
     * @param format 要格式化的格式 : HHmmss yyMMdd MMdd HHmm MM月dd日
     */
    public static String formatNow(String format) {
        // A null pattern falls back to six hour-minute-second digits such as 093015.
        if (format == null) {
            format = "HHmmss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date());
    }

    /**
     * 将字符串格式的时间提取为 Ms 级别的时间戳
     *
     * @param date String 格式时间
     */
    public static Long parseToMillis(String date) {
        // Stays null when parsing fails, so callers must check the result.
        Long result = null;
        try {
            // A 'T' separator becomes a space so ISO-style text fits the pattern; parse reads from
            // the start and ignores trailing text such as fractional seconds.
            date = date.contains("T") ? date.replaceAll("T", " ") : date;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date d = sdf.parse(date);
            result = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}
