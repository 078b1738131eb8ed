/*
 * Parses a String as an ISO-8601 date-time into epoch milliseconds, using the chronology it is
 * given.
 */
package convert;

import org.joda.time.convert.Converter;

/**
 * Converter that handles {@code java.lang.String}.
 */

class StringConverter extends AbstractConverter
        implements InstantConverter {

    /** Singleton instance */
    static final StringConverter INSTANCE = new StringConverter();

    /**
     * Restricted constructor.
     */
    protected StringConverter() {
    }

    public Class<?> getSupportedType() {
        return String.class;
    }

    public long getInstantMillis(Object object, org.joda.time.Chronology chrono) {
        String str = (String) object;
        // Text that the ISO parser cannot read makes parseMillis throw IllegalArgumentException.
        return org.joda.time.format.ISODateTimeFormat.dateTimeParser().withChronology(chrono).parseMillis(str);
    }

}
