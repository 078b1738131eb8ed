package convert;

/**
 * Converter that handles {@link t3.l_2}.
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
        // Matches t3.l_2 and its subtypes through isAssignableFrom in ConverterSet.
        return t3.l_2.class;
    }
   
}
