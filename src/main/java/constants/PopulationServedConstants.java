package constants;

public class PopulationServedConstants {
    /**
     * The filter's default population-served id; it matches every provider.
     */
    public static final int ANY = 0;
}
