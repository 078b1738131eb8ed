package convert;

/**
 * Converter that handles {@link t3.m_2}.
 */
 
class ReadableInstantConverter extends AbstractConverter
        implements InstantConverter{

    /** Singleton instance */
    static final ReadableInstantConverter INSTANCE = new ReadableInstantConverter();

    /**
     * Restricted constructor.
     */
    protected ReadableInstantConverter() {
    }

    public Class<?> getSupportedType() {
        return t3.m_2.class;
    }

    public long getInstantMillis(Object object, t3.a_2 chronology) {
        return ((t3.m_2) object).getMillis();
    }
    
    public t3.a_2 getChronology(Object object, t3.a_2 chronology) {
        // A chronology from the caller takes precedence over the instant's own.
        if (chronology != null) {
            return chronology;
        }
        // Otherwise the chronology is taken from the instant itself, passed through t3.e_2.c as in
        // the base class.
        return t3.e_2.c(((t3.m_2) object).b());
    }

}
