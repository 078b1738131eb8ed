/*
 * Converts a Calendar to epoch milliseconds and to a Joda chronology that matches the calendar's
 * kind and time zone. getChronology returns a given chronology unchanged. Otherwise it maps the
 * calendar's zone and passes it to calendarChronology. That method picks Buddhist by class name,
 * Gregorian, Julian or a mixed GJ chronology from the cutover date, and ISO for any other
 * calendar.
 */
package convert;

import org.joda.time.convert.Converter;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.joda.time.chrono.GregorianChronology;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.JulianChronology;

/**
 * Converter that handles {@code java.util.Calendar}.
 */
final 

class CalendarConverter extends AbstractConverter
        implements InstantConverter {

    /** Singleton instance */
    static final CalendarConverter INSTANCE = new CalendarConverter();

    /**
     * Restricted constructor.
     */
    protected CalendarConverter() {
    }

    public Class<?> getSupportedType() {
        return Calendar.class;
    }

    public long getInstantMillis(Object object, org.joda.time.Chronology chrono) {
        // The chronology argument is ignored; the calendar's own instant is used.
        return ((Calendar)object).getTime().getTime();
    }

    public org.joda.time.Chronology getChronology(Object object, org.joda.time.Chronology chrono) {
        if (chrono != null) {
            return chrono;
        }
        Calendar calendar = (Calendar) object;
        org.joda.time.DateTimeZone zone;
        try {
            // A calendar time zone that cannot be mapped raises IllegalArgumentException, and the
            // zone from DateTimeZone.getDefault() is used instead.
            zone = org.joda.time.DateTimeZone.forTimeZone(calendar.getTimeZone());
        } catch (IllegalArgumentException e) {
            zone = org.joda.time.DateTimeZone.getDefault();
        }
        return calendarChronology(calendar, zone);
    }

    public org.joda.time.Chronology calendarChronology(final Object object, final org.joda.time.DateTimeZone zone) {
        // Matched by class-name suffix, so any calendar class whose name ends this way qualifies.
        if (object.getClass().getName().endsWith(".BuddhistCalendar")) {
            return org.joda.time.chrono.BuddhistChronology.getInstance(zone);
            
        } else if (object instanceof GregorianCalendar) {
            long cutover = ((GregorianCalendar) object).getGregorianChange().getTime();
            // A cutover at Long.MIN_VALUE means Gregorian rules for all dates, and one at
            // Long.MAX_VALUE means Julian rules for all dates.
            if (cutover == Long.MIN_VALUE) {
                return GregorianChronology.getInstance(zone);
            } else if (cutover == Long.MAX_VALUE) {
                return JulianChronology.getInstance(zone);
            } else {
                // Any other cutover, such as the default one, gives a mixed chronology switching
                // at that instant, with 4 as the minimum days in the first week.
                return org.joda.time.chrono.GJChronology.getInstance(zone, cutover, 4);
            }
            
        } else {
            return ISOChronology.getInstance(zone);
        }
    }

}
