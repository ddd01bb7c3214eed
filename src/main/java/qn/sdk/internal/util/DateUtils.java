/*
 * Date helpers that count whole days from a date to today and print a date as year-month-day.
 */
package qn.sdk.internal.util;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * @return 从该日期到今天的整天数，日期在将来时为负
     */
    public static int getDays(Date date) {
        // Converting to a LocalDate in the system zone drops the time of day, so 23:59 yesterday
        // and 00:01 today count as one day apart.
        LocalDate day = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        return (int) ChronoUnit.DAYS.between(day, LocalDate.now());
    }

    public static String format(Date date) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
