/*
 * Formats and parses dates sent as "/Date(millis±HHmm)/" strings, and adds small text helpers for
 * links, sorted joins, durations and query strings. formatJsonDate does the core work:
 * toDisplayDateTime and formatJsonDateTime choose a pattern and call it, and parseJsonDate formats
 * through it before parsing the text back. Except in currentDateTimeString, the locale, patterns
 * and time zone come from the shared User singleton, read on each call, so output follows the
 * user's current settings. Each date method builds a new SimpleDateFormat per call.
 */
package alvonia.com.iconnectyou.helpers;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import alvonia.com.iconnectyou.models.User;
import alvonia.com.iconnectyou.transport.RestClient;

public class DateUtils {

    private static final Pattern URL_PATTERN = Pattern.compile(
    "(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)"
    + "(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*"
    + "[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

    /**
     * Fallback patterns for when the user has no language-specific format, both on a 12-hour clock
     * with an am/pm marker. DATE_TIME_FORMAT adds seconds and is also the fixed pattern that
     * parseJsonDate formats and parses with.
     */
    private static String TIME_FORMAT = "dd MMM yyyy hh:mm aa";
    private static String DATE_TIME_FORMAT = "dd MMM yyyy hh:mm:ss aa";

    /**
     * Gives exactly what formatJsonDateTime gives, including the user's date and time patterns.
     */
    public static String toDisplayDateTime(String jsonDateTime) {
        return DateUtils.formatJsonDateTime(jsonDateTime);
    }

    /**
     * Formats a JSON date string of the form "/Date(millis±HHmm)/" with the given pattern and the
     * user's locale. Example: "/Date(1500000000000+0200)/" gives millis 1500000000000 and offset
     * 2 h = 7,200,000 ms. The offset is optional.
     */
    public static String formatJsonDate(String jsonDate, String pattern) {
        // Keeps the text between the first "(" and the first ")": "/Date(1500000000000+0200)/"
        // becomes "1500000000000+0200".
        jsonDate = jsonDate.substring(jsonDate.indexOf("(") + 1, jsonDate.indexOf(")"));

        // The fifth character from the end is the offset sign when there is an offset, which must
        // be exactly four digits.
        char delimiter = jsonDate.length() > 5 ? jsonDate.charAt(jsonDate.length() - 5) : ' ';
        // A sign at that spot splits the text into millis and the four offset digits, e.g.
        // ["1500000000000", "0200"]. Otherwise the whole text is the millis and the offset stays
        // 0.
        String[] time = delimiter == '+' || delimiter == '-'
                ? new String[] {jsonDate.substring(0, jsonDate.length() - 5), jsonDate.substring(jsonDate.length() - 4)}
                : new String[] {jsonDate};
        int offset = 0;
        if (time.length > 1) {
            // Hours and minutes: "-0530" gives -(5 * 60 + 30) * 60,000 = -19,800,000 ms.
            offset = (Integer.parseInt(time[1].substring(0, 2)) * 60 + Integer.parseInt(time[1].substring(2)))
                    * 60000 * (delimiter == '-' ? -1 : 1);
        }

        long millis = Long.valueOf(time[0]);
        // Adding the offset and then formatting in UTC prints the wall-clock time at that offset.
        // For example, 1500000000000 + 7,200,000 formatted in UTC reads as the +02:00 local time.
        Date date = new Date(millis + offset);

        // A language with "-" gives language and country ("en-US" -> Locale("en", "US")), and
        // anything else gives a language-only Locale. Parts after the second are ignored, and null
        // or empty falls back to "en-US".
        String userLanguage = User.getInstance().getLanguage();
        if (userLanguage == null || userLanguage.isEmpty()) {
            userLanguage = "en-US";
        }
        Locale loc;
        if (userLanguage.contains("-")) {
            String[] temp = userLanguage.split("-");
            loc = new Locale(temp[0], temp[1]);
        }
        else {
            loc = new Locale(userLanguage);
        }

        SimpleDateFormat sdf = new SimpleDateFormat(pattern, loc);
        // UTC keeps the device's own zone from shifting the already-offset instant a second time.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    /**
     * Same offset handling as formatJsonDate, with the user's date and time patterns.
     */
    public static String formatJsonDateTime(String jsonDateTime) {
        // The user's patterns are used only when both are non-empty. If either is missing, both
        // are replaced by DATE_TIME_FORMAT, so a user date pattern is never paired with the
        // fallback time.
        String dateFormat = User.getInstance().getLanguageSpecificDateFormat();
        String timeFormat = User.getInstance().getLanguageSpecificTimeFormat();
        String dateTimeFormat;
        if (dateFormat != null && timeFormat != null
                && !dateFormat.isEmpty() && !timeFormat.isEmpty()) {
            //format "tt"
            if (timeFormat.contains("tt")) {
                // "tt" becomes SimpleDateFormat's am/pm letter "a", so "hh:mm tt" -> "hh:mm a".
                // Other letters go to SimpleDateFormat unchanged.
                timeFormat = timeFormat.replace("tt", "a");
            }
            dateTimeFormat = dateFormat + " " + timeFormat;
        }
        else {
            dateTimeFormat = DATE_TIME_FORMAT;
        }
        if (RestClient.loggingEnabled) {
            Log.i("MY_APP", "**** DateTimePattern: " + dateTimeFormat);
        }

        return formatJsonDate(jsonDateTime, dateTimeFormat);
    }

    /**
     * Joda moves the instant into the user's zone. toLocalDateTime().toDate() then builds a Date
     * whose fields in the device's default zone equal that zone's wall-clock fields. The result
     * uses the user's time pattern, or TIME_FORMAT, which includes the day.
     */
    public static String formatTimeInUserZone(Date date) {
        org.joda.time.DateTime dateTime = new org.joda.time.DateTime(date);

        org.joda.time.DateTimeZone dateTimeZone = org.joda.time.DateTimeZone.forID(User.getInstance().getTimeZone());

        org.joda.time.DateTime zonedDateTime = dateTime.withZone(dateTimeZone);
        Date zonedDate = zonedDateTime.toLocalDateTime().toDate();

        String userLanguage = User.getInstance().getLanguage();
        if (userLanguage == null || userLanguage.isEmpty()) {
            userLanguage = "en-US";
        }
        Locale loc;
        if (userLanguage.contains("-")) {
            String[] temp = userLanguage.split("-");
            loc = new Locale(temp[0], temp[1]);
        }
        else {
            loc = new Locale(userLanguage);
        }

        String timeFormat = User.getInstance().getLanguageSpecificTimeFormat();
        if (timeFormat == null || timeFormat.isEmpty()) {
            timeFormat = TIME_FORMAT;
        }
        else if (timeFormat.contains("tt")) {
            timeFormat = timeFormat.replace("tt", "a");
        }
        // There is no setTimeZone call, unlike formatJsonDate: the formatter must stay in the
        // default zone that toDate() used, or the shift would be undone.
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, loc);
        return sdf.format(zonedDate);
    }

    /**
     * Uses the device's default locale and time zone on a 24-hour clock, independent of the User
     * settings.
     */
    public static String currentDateTimeString() {
        Date currentDateTime = new Date();
        //outgoing date format
        String outputPattern;
        outputPattern = "dd MMM yyyy HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(outputPattern);
        return sdf.format(currentDateTime);
    }

    /**
     * Round-trips through text. The string is formatted and parsed in UTC with the user's locale.
     */
    public static Date parseJsonDate(String jsonDate) throws ParseException {
        // Formats and parses with the same pattern, locale derivation and UTC zone, so month names
        // and am/pm markers round-trip. The result keeps the offset shift but drops milliseconds:
        // "/Date(1500000000123)/" comes back as 1500000000000.
        String strDateFormat = formatJsonDate(jsonDate, DATE_TIME_FORMAT);
        String userLanguage = User.getInstance().getLanguage();
        String[] temp = (userLanguage == null || userLanguage.isEmpty() ? "en-US" : userLanguage).split("-");
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_FORMAT,
                temp.length > 1 ? new Locale(temp[0], temp[1]) : new Locale(temp[0]));
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.parse(strDateFormat);
    }

    public static String extractUrl(String text) {
        //get Matcher object
        Matcher urlMatcher = URL_PATTERN.matcher(text);

        String urlStr = "";
        //check all occurrence
        while (urlMatcher.find()) {
            urlStr = text.substring(urlMatcher.start(1), urlMatcher.end());
        }
        return urlStr;
    }

    /**
     * Sorts a copy in natural String order and joins it with ", ", leaving the input unchanged.
     * {"b", "a"} gives "a, b", and an empty collection gives " - ".
     */
    public static String joinSortedStrings(Collection<String> array) {
        String sortedJoinedStr = " - ";
        if (!array.isEmpty()) {
            List<String> list = new ArrayList<String>(array);
            Collections.sort(list);
            sortedJoinedStr = "";
            for (int i = 0; i < list.size(); i++) {
                sortedJoinedStr += list.get(i);
                if (i < list.size() - 1) {
                    sortedJoinedStr += ", ";
                }
            }
        }
        return sortedJoinedStr;
    }

    /**
     * @return string in format HH:mm:ss
     */
    public static String formatDuration(long timeInMilis) {
        // Each unit is padded to two digits, sub-second remainders are dropped, and hours do not
        // wrap at 24. For example, 3,725,000 ms -> 3725 s, 62 min, 1 h -> "01:02:05".
        long seconds = timeInMilis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;

        long s = (seconds % 60);
        String secStr = String.valueOf(s);
        if (s == 0) {
            secStr = "00";
        }
        else if (s < 10 && s > 0 ) {
            secStr = "0" + secStr;
        }

        long m = minutes % 60;
        String minStr = String.valueOf(m);
        if (m == 0) {
            minStr = "00";
        }
        else if (m < 10 && m > 0 ) {
            minStr = "0" + minStr;
        }

        String hourStr = String.valueOf(hours);
        if (hours == 0) {
            hourStr = "00";
        }
        else if (hours < 10 && hours > 0) {
            hourStr = "0" + hourStr;
        }
        return String.format("%s:%s:%s", hourStr, minStr, secStr);
    }

    /**
     * Decodes each pair as UTF-8 into a LinkedHashMap, so keys keep query order. A repeated key
     * keeps its first position but takes its last value: "a=1&b=2&a=3" gives {a=3, b=2}.
     */
    public static Map<String, String> parseQueryParams(URI uri) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String query = uri.getQuery();
        // getQuery returns null for a URI without a query, which has no parameters.
        String[] pairs = query == null ? new String[0] : query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            // A pair without '=' is a key with an empty value.
            query_pairs.put(URLDecoder.decode(idx < 0 ? pair : pair.substring(0, idx), "UTF-8"),
                    URLDecoder.decode(idx < 0 ? "" : pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }
}
