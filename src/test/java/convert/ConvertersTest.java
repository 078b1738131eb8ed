/*
 * Checks the converter package. A ConverterSet built from six converter singletons resolves null
 * input and value types to converters, matching subclasses such as GregorianCalendar and returning
 * null for an unhandled Integer. Each converter's instant millis and chronology results are then
 * checked.
 */
package convert;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.chrono.GJChronology;
import org.joda.time.chrono.GregorianChronology;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.convert.Converter;
import org.junit.Test;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import static org.junit.Assert.*;

public class ConvertersTest {
  @Test
  public void setFindsTheConverterForATypeAndEachGivesMillisAndChronology() {
    ConverterSet set = new ConverterSet(new Converter[] {ReadableInstantConverter.INSTANCE,
        StringConverter.INSTANCE, CalendarConverter.INSTANCE, DateConverter.INSTANCE,
        LongConverter.INSTANCE, NullConverter.INSTANCE});
    assertSame(NullConverter.INSTANCE, set.getConverter(null));
    assertSame(LongConverter.INSTANCE, set.getConverter(Long.class));
    assertSame(CalendarConverter.INSTANCE, set.getConverter(GregorianCalendar.class));
    assertSame(ReadableInstantConverter.INSTANCE, set.getConverter(DateTime.class));
    // Asking for the same type a second time gives the same converter.
    assertSame(ReadableInstantConverter.INSTANCE, set.getConverter(DateTime.class));
    assertNull(set.getConverter(Integer.class));
    assertNull(new ConverterSet(new Converter[0]).getConverter(Long.class));
    // Removing entry 0 leaves five of the six converters.
    assertEquals(5, set.withoutConverter(0, null).size());

    ISOChronology utc = ISOChronology.getInstanceUTC();
    assertEquals(42L, LongConverter.INSTANCE.getInstantMillis(42L, utc));
    assertEquals(1000L, DateConverter.INSTANCE.getInstantMillis(new Date(1000L), utc));
    // One day after the epoch in UTC is 86,400,000 ms.
    assertEquals(86400000L, StringConverter.INSTANCE.getInstantMillis("1970-01-02T00:00:00Z", utc));
    DateTime instant = new DateTime(7L, DateTimeZone.forID("Asia/Tokyo"));
    assertEquals(7L, ReadableInstantConverter.INSTANCE.getInstantMillis(instant, null));
    // With no chronology passed, the instant's own one, in the Tokyo zone, comes back; a
    // chronology that is passed takes precedence.
    assertEquals(instant.getChronology(), ReadableInstantConverter.INSTANCE.getChronology(instant, null));
    assertSame(utc, ReadableInstantConverter.INSTANCE.getChronology(instant, utc));

    GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("Europe/Paris"));
    // A GregorianCalendar maps to GJChronology with its zone, its Gregorian cutover and a minimum
    // of 4 days in the first week.
    assertEquals(GJChronology.getInstance(DateTimeZone.forID("Europe/Paris"), calendar.getGregorianChange().getTime(), 4),
        CalendarConverter.INSTANCE.getChronology(calendar, null));
    // Moving the cutover to Long.MIN_VALUE makes the calendar purely Gregorian, so a
    // GregorianChronology is returned.
    calendar.setGregorianChange(new Date(Long.MIN_VALUE));
    assertEquals(GregorianChronology.getInstance(DateTimeZone.forID("Europe/Paris")),
        CalendarConverter.INSTANCE.getChronology(calendar, null));
    long before = System.currentTimeMillis();
    // NullConverter reports the current time, so the result is at least the time read just before.
    assertTrue(NullConverter.INSTANCE.getInstantMillis(null, utc) >= before);
  }
}
