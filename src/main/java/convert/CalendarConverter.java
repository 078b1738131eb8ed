package convert;

import java.util.Calendar;
import java.util.GregorianCalendar;

import v3.t_2;
import v3.u_2;
import v3.w_2;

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

    public long getInstantMillis(Object object, t3.a_2 chrono) {
        return ((Calendar)object).getTime().getTime();
    }

    public t3.a_2 getChronology(Object object, t3.a_2 chrono) {
        // A chronology passed in by the caller takes precedence over anything derived from the
        // calendar.
        if (chrono != null) {
            return chrono;
        }
        Calendar calendar = (Calendar) object;
        org.joda.time.DateTimeZone zone;
        try {
            // A calendar time zone that cannot be mapped raises IllegalArgumentException, and the
            // zone from DateTimeZone.x() is used instead.
            zone = org.joda.time.DateTimeZone.forTimeZone(calendar.getTimeZone());
        } catch (IllegalArgumentException e) {
            zone = org.joda.time.DateTimeZone.x();
        }
        return calendarChronology(calendar, zone);
    }

    public t3.a_2 calendarChronology(final Object object, final org.joda.time.DateTimeZone zone) {
        // Matched by class name only, so any class whose name ends in ".BuddhistCalendar" takes
        // this branch, whatever its package.
        if (object.getClass().getName().endsWith(".BuddhistCalendar")) {
            return v3.l_2.r0(zone);
            
        } else if (object instanceof GregorianCalendar) {
            long cutover = ((GregorianCalendar) object).getGregorianChange().getTime();
            // The JDK marks a pure Gregorian or pure Julian calendar with a cutover of
            // Long.MIN_VALUE or Long.MAX_VALUE, so each extreme gets its own chronology.
            if (cutover == Long.MIN_VALUE) {
                return t_2.i1(zone);
            } else if (cutover == Long.MAX_VALUE) {
                return w_2.j1(zone);
            } else {
                return v3.n_2.v0(zone, cutover, 4);
            }
            
        } else {
            // Any other Calendar subclass falls through to here.
            return u_2.s0(zone);
        }
    }

}
