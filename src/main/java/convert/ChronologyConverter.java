package convert;

import org.joda.time.convert.Converter;

/**
 * Converter that handles {@link org.joda.time.ReadableDuration}.
 */
 
class ChronologyConverter extends AbstractConverter{

    /** Singleton instance */
    static final ChronologyConverter INSTANCE = new ChronologyConverter();

    /**
     * Restricted constructor.
     */
    protected ChronologyConverter() {
    }

    public Class<?> getSupportedType() {
        // Matches org.joda.time.ReadableDuration and its subtypes through isAssignableFrom in ConverterSet.
        return org.joda.time.ReadableDuration.class;
    }
   
}
