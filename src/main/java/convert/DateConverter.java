/*
 * Converts a java.util.Date to its epoch milliseconds, ignoring the chronology argument;
 * getChronology comes from AbstractConverter.
 */
package convert;

import org.joda.time.convert.Converter;

import java.util.Date;

/**
 * Converter that handles {@code java.util.Date}.
 */
final 

class DateConverter extends AbstractConverter
        implements InstantConverter {

    /** Singleton instance */
    static final DateConverter INSTANCE = new DateConverter();

    /**
     * Restricted constructor.
     */
    protected DateConverter() {
    }

    public Class<?> getSupportedType() {
        return Date.class;
    }

    public long getInstantMillis(Object object, org.joda.time.Chronology chrono) {
        return ((Date)object).getTime();
    }

}
