package convert;

import org.joda.time.convert.Converter;

/**
 * Converter that handles {@code null}.
 */
class NullConverter extends AbstractConverter
        implements InstantConverter{

    /** Singleton instance. */
    static final NullConverter INSTANCE = new NullConverter();

    /**
     * Restricted constructor.
     */
    protected NullConverter() {
    }

    public Class<?> getSupportedType() {
        // A null supported type means ConverterSet picks this converter only for a null type.
        return null;
    }
  
}
