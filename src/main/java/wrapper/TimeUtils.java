package wrapper;

import android.text.format.Time;
import android.util.TimeFormatException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Dates and durations as the feeds and the YouTube Data API give them. */
public final class TimeUtils {

    // ISO-8601 durations as YouTube gives them: P[nD][T[nH][nM][nS]]
    private static final Pattern DURATION = Pattern.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");

    private TimeUtils() {
    }

    /**
     * Milliseconds of an RFC 3339 date such as "2021-03-04T05:06:07Z" (an offset or fraction may
     * follow the seconds); 0 when the text is not such a date. ignoreDst as in Time.toMillis.
     */
    public static long toMillis(String rfc3339, boolean ignoreDst) {
        try {
            Time time = new Time();
            time.parse3339(rfc3339);
            return time.toMillis(ignoreDst);
        } catch (TimeFormatException e) {
            return 0L;
        }
    }

    /**
     * An ISO-8601 duration as a clock: "PT1H2M3S" gives "01:02:03", "PT4M5S" gives "04:05", days
     * count as 24 hours; "" when the text is not such a duration.
     */
    public static String formatDuration(String isoDuration) {
        Matcher matcher = DURATION.matcher(isoDuration);
        if (isoDuration.equals("P") || isoDuration.endsWith("T") || !matcher.matches()) {
            return "";
        }
        long hours = number(matcher.group(1)) * 24 + number(matcher.group(2));
        long minutes = number(matcher.group(3));
        long seconds = number(matcher.group(4));
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * A stored date, RFC 3339 (YouTube) or RFC 822 (RSS), as a date and time in the user's locale
     * and time zone; "" when it is neither.
     */
    public static String formatDate(String date) {
        long millis = toMillis(date);
        if (millis == 0L) {
            return "";
        }
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(millis));
    }

    /** Milliseconds of an RFC 3339 or RFC 822 date; 0 when it is neither. */
    public static long toMillis(String date) {
        long millis = date.length() < 10 ? 0L : toMillis(date, false);
        if (millis == 0L) {
            try {
                millis = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(date).getTime();
            } catch (ParseException e) {
                return 0L;
            }
        }
        return millis;
    }

    private static long number(String digits) {
        return digits == null ? 0L : Long.parseLong(digits);
    }
}
