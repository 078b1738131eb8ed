package convert;

/**
 * Converter that handles {@code java.lang.String}.
 */

class StringConverter extends AbstractConverter
        implements InstantConverter {

    /** Singleton instance */
    static final StringConverter INSTANCE = new StringConverter();

    /**
     * Restricted constructor.
     */
    protected StringConverter() {
    }

    public Class<?> getSupportedType() {
        return String.class;
    }

    public long getInstantMillis(Object object, t3.a_2 chrono) {
        String str = (String) object;
        // The caller's chronology is handed to the parser before the string is read.
        return y3.j_2.c().o(chrono).d(str);
    }

}
