package convert;

/**
 * Converter that handles {@link t3.o_2}.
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
        // Matches t3.o_2 and any subtype during lookup.
        return t3.o_2.class;
    }
   
}
