package convert;

import org.joda.time.convert.Converter;

/**
 * Converter that handles {@link org.joda.time.ReadableInstant}.
 */
 
class ReadableInstantConverter extends AbstractConverter
        implements InstantConverter{

    /** Singleton instance */
    static final ReadableInstantConverter INSTANCE = new ReadableInstantConverter();

    /**
     * Restricted constructor.
     */
    protected ReadableInstantConverter() {
    }

    public Class<?> getSupportedType() {
        return org.joda.time.ReadableInstant.class;
    }

    public long getInstantMillis(Object object, org.joda.time.Chronology chronology) {
        return ((org.joda.time.ReadableInstant) object).getMillis();
    }
    
    public org.joda.time.Chronology getChronology(Object object, org.joda.time.Chronology chronology) {
        // A chronology from the caller takes precedence over the instant's own.
        if (chronology != null) {
            return chronology;
        }
        // Otherwise the chronology is taken from the instant itself, passed through DateTimeUtils.getChronology as in
        // the base class.
        return org.joda.time.DateTimeUtils.getChronology(((org.joda.time.ReadableInstant) object).getChronology());
    }

}
