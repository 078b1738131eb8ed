package convert;

import org.joda.time.convert.Converter;

/**
 * Converter that handles {@link org.joda.time.ReadableInterval}.
 */
 
class ReadableDurationConverter extends AbstractConverter{

    /** Singleton instance */
    static final ReadableDurationConverter INSTANCE = new ReadableDurationConverter();

    /**
     * Restricted constructor.
     */
    protected ReadableDurationConverter() {
    }

    public Class<?> getSupportedType() {
        // Matches org.joda.time.ReadableInterval and any subtype when ConverterSet looks up a type.
        return org.joda.time.ReadableInterval.class;
    }
   
}
