/*
 * Base for the converters here: by default an object converts to the current time, and to the
 * given chronology, or the default ISO one when it is null. Subclasses supply getSupportedType and
 * override these methods as needed.
 */
package convert;

import org.joda.time.convert.Converter;

/**
 * Base implementation of the {@link Converter} interface.
 */
public abstract class AbstractConverter implements Converter {

    protected AbstractConverter() {
    }

    public long getInstantMillis(Object object, org.joda.time.Chronology chrono) {
        return org.joda.time.DateTimeUtils.currentTimeMillis();
    }

    public org.joda.time.Chronology getChronology(Object object, org.joda.time.Chronology chrono) {
        return org.joda.time.DateTimeUtils.getChronology(chrono);
    }

    /**
     * Example: a converter for Date prints Converter[java.util.Date].
     */
    public String toString() {
        return "Converter[" + (getSupportedType() == null ? "null" : getSupportedType().getName()) + ']';
    }

}
