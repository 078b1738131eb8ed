/*
 * Builds per-instance lookup tables from filter option names to integer codes for proximity,
 * direction, travel mode and provider type. Each table numbers its options from 1, and the maps
 * are public and mutable, so a change made through one instance stays in that instance.
 */
package app.model.types;

import java.util.HashMap;

public class SearchFilters {
    public HashMap<String, Integer> proximity = new HashMap<>();
    public HashMap<String, Integer> direction;
    public HashMap<String, Integer> travelMode;
    public HashMap<String, Integer> providerTypes;
    /**
     * Keys are case-sensitive, so "counsellor" is not found in providerTypes, and get returns null
     * for any unknown key.
     */
    public SearchFilters () {
        proximity.put("nearby", 1);
        proximity.put("specific", 2);

        direction = new HashMap<>();
        direction.put("from", 1);
        direction.put("to", 2);

        travelMode = new HashMap<>();
        travelMode.put("radial", 1);
        travelMode.put("driving", 2);

        providerTypes = new HashMap<>();
        providerTypes.put("Counsellor", 1);
        providerTypes.put("ElderCare", 2);
        providerTypes.put("ChildCare", 3);
    }
}
