/*
 * Treats a Long as an instant already in epoch milliseconds and returns it unchanged; chronology
 * lookup falls back to AbstractConverter.
 */
package convert;

import org.joda.time.convert.Converter;

/**
 * Converter that handles {@code java.lang.Long}.
 */

class LongConverter extends AbstractConverter
        implements InstantConverter{

    /** Singleton instance */
    static final LongConverter INSTANCE = new LongConverter();

    /**
     * Restricted constructor.
     */
    protected LongConverter() {
    }

    public Class<?> getSupportedType() {
        return Long.class;
    }

    public long getInstantMillis(Object object, org.joda.time.Chronology chrono) {
        return ((Long)object).longValue();
    }
  
}
