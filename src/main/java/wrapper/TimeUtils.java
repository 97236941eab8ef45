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

public final class TimeUtils {
    private static final Pattern DURATION = Pattern.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");

    private TimeUtils() {
    }

    public static long toMillis(String rfc3339, boolean ignoreDst) {
        try {
            Time time = new Time();
            time.parse3339(rfc3339);
            return time.toMillis(ignoreDst);
        } catch (TimeFormatException e) {
            return 0L;
        }
    }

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

    public static String formatDate(String date) {
        long millis = toMillis(date, false);
        if (millis == 0L) {
            try {
                millis = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(date).getTime();
            } catch (ParseException e) {
                return "";
            }
        }
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(millis));
    }

    private static long number(String digits) {
        return digits == null ? 0L : Long.parseLong(digits);
    }
}
