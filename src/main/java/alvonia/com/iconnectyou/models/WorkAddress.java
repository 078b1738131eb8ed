/*
 * Holds one work address as six strings and turns it into JSON with Gson, passed through the New
 * Relic GsonInstrumentation wrapper. With default settings Gson uses the field names as JSON keys,
 * so the capitalised names City, Country, CountryId, State, Street and ZipCode are the keys in the
 * output, and renaming a field changes its key. Gson leaves null fields out of the output by
 * default.
 */
package alvonia.com.iconnectyou.models;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

/**
 * This class models User work address.
 */
@Instrumented
public class WorkAddress {

    /**
     * The capitalised field name is the JSON key Gson writes, so it must match the key the
     * receiver expects.
     */
    private String City;

    private String Country;

    private String CountryId;

    private String State;

    private String Street;

    private String ZipCode;

    public WorkAddress() {
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getCountryId() {
        return CountryId;
    }

    public void setCountryId(String countryId) {
        CountryId = countryId;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }

    public String toJson() {
        // Builds a new default Gson on each call, so there is no custom naming policy and null
        // fields are skipped.
        Gson gson = new Gson();
        return GsonInstrumentation.toJson(gson, this);
    }

    /**
     * The argument order is street, city, countryId, country, zipCode, state, which differs from
     * the field order. Because every argument is a String, swapped arguments still compile.
     */
    public WorkAddress(String street, String city, String countryId, String country, String zipCode, String state) {
        Street = street;
        City = city;
        CountryId = countryId;
        Country = country;
        ZipCode = zipCode;
        State = state;
    }
}
