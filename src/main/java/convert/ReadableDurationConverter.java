package convert;

/**
 * Converter that handles {@link t3.n_2}.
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
        // Matches t3.n_2 and any subtype when ConverterSet looks up a type.
        return t3.n_2.class;
    }
   
}
