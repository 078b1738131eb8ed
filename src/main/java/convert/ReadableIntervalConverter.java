package convert;

import org.joda.time.convert.Converter;

import org.joda.time.ReadablePeriod;

/**
 * Converter that handles {@link ReadablePeriod}.
 */

class ReadableIntervalConverter extends AbstractConverter{

    /** Singleton instance */
    static final ReadableIntervalConverter INSTANCE = new ReadableIntervalConverter();

    /**
     * Restricted constructor.
     */
    protected ReadableIntervalConverter() {
    }

    public Class<?> getSupportedType() {
        // Matches ReadablePeriod and any subtype when ConverterSet looks up a type.
        return ReadablePeriod.class;
    }
  
}
