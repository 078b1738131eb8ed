package convert;

import org.joda.time.convert.Converter;

/**
 * Converter that handles {@link org.joda.time.ReadablePartial}.
 */
 
class ReadablePeriodConverter extends AbstractConverter{

    /** Singleton instance */
    static final ReadablePeriodConverter INSTANCE = new ReadablePeriodConverter();

    /**
     * Restricted constructor.
     */
    protected ReadablePeriodConverter() {
    }

    public Class<?> getSupportedType() {
        // Matches org.joda.time.ReadablePartial and any subtype during lookup.
        return org.joda.time.ReadablePartial.class;
    }
   
}
