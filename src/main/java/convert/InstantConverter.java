package convert;

import org.joda.time.convert.Converter;

/**
 * Extension interface for {@link Converter} implementations that 
 * support direct conversion to an instant.
 */
public 

interface InstantConverter extends Converter {

    /**
     * Gets the millisecond instant.
     *
     * @param object  the object to convert
     * @param chrono  the chronology to use
     * @return the millisecond instant
     */
    long getInstantMillis(Object object, org.joda.time.Chronology chrono);

    /**
     * Gets the chronology to use for the object.
     *
     * @param object  the object to convert
     * @param chrono  the chronology to use
     * @return the chronology
     */
    org.joda.time.Chronology getChronology(Object object, org.joda.time.Chronology chrono);

}
