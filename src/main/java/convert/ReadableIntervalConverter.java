package convert;

import t3.p_2;

/**
 * Converter that handles {@link t3.p_2}.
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
        // Matches p_2 and any subtype when ConverterSet looks up a type.
        return p_2.class;
    }
  
}
