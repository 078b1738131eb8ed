package convert;

/**
 * Base implementation of the {@link Converter} interface.
 */
public abstract class AbstractConverter implements Converter {

    protected AbstractConverter() {
    }

    /**
     * The object is ignored here; converters that can read an instant from their object override
     * this.
     */
    public long getInstantMillis(Object object, t3.a_2 chrono) {
        return t3.e_2.b();
    }

    public t3.a_2 getChronology(Object object, t3.a_2 chrono) {
        return t3.e_2.c(chrono);
    }

    public String toString() {
        // The supported type can be null, as for the null converter, so it is printed as "null"
        // rather than dereferenced.
        return "Converter[" + (getSupportedType() == null ? "null" : getSupportedType().getName()) + ']';
    }

}
