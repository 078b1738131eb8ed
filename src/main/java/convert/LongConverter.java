package convert;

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

    public long getInstantMillis(Object object, t3.a_2 chrono) {
        // The Long is taken as milliseconds as is; the chronology argument is not used.
        return ((Long)object).longValue();
    }
  
}
