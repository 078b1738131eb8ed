/*
 * Holds one provider address record and the provider details attached to it, built either from a
 * server JSON object or from a Parcel. The JSON constructor reads the address fields first. If a
 * nested provider object is present, it also fills gender, ethnicity and five Id-to-Name maps
 * through mapArrayToMap. writeToParcel and readFromParcel put every field into a single Bundle
 * under matching keys, so the two must stay in step when fields are added. The filter code and the
 * screens read the result through the getters, including the live maps.
 */
package alvonia.com.iconnectyou.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import app.model.types.StateConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.transport.RestClient;

public class Provider implements Parcelable {
  int providerId;
  String displayName;

  String gender;
  /**
   * Starts at STATE_NONE so that a provider whose JSON has no Gender object carries the same "no
   * value" state the filter uses for "any gender".
   */
  int genderId = StateConstants.STATE_NONE;

  String ethnicity;
  int ethnicityId = 0;

  /**
   * A raw phone string of exactly this many characters is reformatted into area code, prefix and
   * line number; a phone of any other length is kept as received.
   */
  final int PHONE_NUMBER_LENGTH = 10;
  /**
   * Each of these maps is keyed by the JSON "Id" with the "Name" as value. All five are created
   * empty in the no-arg constructor, so they are non-null on a JSON-built provider even when the
   * arrays are absent.
   */
  HashMap<Integer, String> providersLanguages;
  HashMap<Integer, String> providersNetworks;
  HashMap<Integer, String> providersPopulationServed;
  HashMap<Integer, String> providerAreaOfExpertise;
  HashMap<Integer, String> providerServices;

  //Address
  int addressId;
  String street;
  String phone;
  String addressType;

  double latitude;
  double longtitude;
  boolean hasCoachAccount;
  boolean requestAppointmentEnabled;

  /**
   * Matched against the values of providersPopulationServed, not its Id keys, by deafAreServed and
   * disabledAreServed.
   */
  final String DEAF = "5";
  final String DISABLED = "6";

  public Provider() {
    providersPopulationServed = new HashMap<>();
    providersLanguages = new HashMap<>();
    providersNetworks = new HashMap<>();
    providerAreaOfExpertise = new HashMap<>();
    providerServices = new HashMap<>();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Parcel factory: createFromParcel goes through the Parcel constructor, which first sets
   * defaults and then overwrites them from the Bundle.
   */
  public static final Creator CREATOR = new Creator() {
    public Provider createFromParcel(Parcel in) {
      return new Provider(in);
    }

    public Provider[] newArray(int size) {
      return new Provider[size];
    }
  };

  /**
   * Copies each array element's "Id" and "Name" into the map. A null array is skipped, leaving the
   * map untouched. A repeated Id overwrites the earlier name. An element lacking either key throws
   * JSONException to the caller.
   */
  private void mapArrayToMap(HashMap< Integer, String> map, JSONArray jsonArray) throws JSONException {
    if(jsonArray == null ) return;
    JSONObject currentJsonObj;
    for(int i = 0; i < jsonArray.length(); i++) {
      currentJsonObj = jsonArray.getJSONObject(i);
      map.put(currentJsonObj.getInt("Id"), currentJsonObj.getString("Name"));
    }
  }

  /**
   * Returns true when any population-served name equals DEAF. The lookup is a linear scan over the
   * map values.
   */
  public boolean deafAreServed() {
    return providersPopulationServed.values().contains(DEAF);
  }

  public boolean disabledAreServed() {
    return providersPopulationServed.values().contains(DISABLED);
  }

  public int getAddressId() {
    return addressId;
  }

  public String getAddressType() {
    return addressType;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getEthnicity() {
    return ethnicity;
  }

  public int getEthnicityId() {
    return ethnicityId;
  }

  public String getGender() {
    return gender;
  }

  public int getGenderId() {
    return genderId;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongtitude() {
    return longtitude;
  }

  public String getPhone() {
    return phone;
  }

  public HashMap<Integer, String> getProviderAreaOfExpertise() {
    return providerAreaOfExpertise;
  }

  public int getProviderId() {
    return providerId;
  }

  public HashMap<Integer, String> getProviderServices() {
    return providerServices;
  }

  public HashMap<Integer, String> getProvidersLanguages() {
    return providersLanguages;
  }

  public HashMap<Integer, String> getProvidersNetworks() {
    return providersNetworks;
  }

  public HashMap<Integer, String> getProvidersPopulationServed() {
    return providersPopulationServed;
  }

  /**
   * Builds a space-separated list of age bands from the population-served values, which must parse
   * as integers. For example, values {"3","1","5"} sort to "1","3","5" and produce "0-12 18+ "
   * with a trailing space. Codes outside 1 to 4 add nothing. The sort is on strings, but only the
   * single-digit codes are printed.
   */
  public String getProvidersPopulationServedAsString() {
    List<String> servedCategories = new ArrayList(providersPopulationServed.values());
    Collections.sort(servedCategories);

    String  categories = "";
    for(String cat : servedCategories) {
      switch (Integer.parseInt(cat)) {
        case 1:
          categories += "0-12 ";
          break;
        case 2:
          categories += "13-17 ";
          break;
        case 3:
          categories += "18+ ";
          break;
        case 4:
          categories += "60+ ";
          break;
      }
    }
   return categories;
  }

  public String getStreet() {
    return street;
  }

  public boolean hasCoachAccount() {
    return hasCoachAccount;
  }

  public boolean isRequestAppointmentEnabled() {
    return requestAppointmentEnabled;
  }



  /**
   * Reads the single Bundle written by writeToParcel. Most reads fall back to the field's current
   * value when a key is missing.
   */
  public void readFromParcel(Parcel in) {
    Bundle bundle = in.readBundle();

    // These two reads have no fallback, so a missing key yields 0 rather than the constructor's
    // defaults.
    genderId = bundle.getInt("genderId");
    ethnicityId = bundle.getInt("ethnicityId");
    addressId = bundle.getInt("addressId", this.addressId);
    providerId = bundle.getInt("providerId", this.providerId);
    latitude = bundle.getDouble("latitude", this.latitude);
    longtitude = bundle.getDouble("longtitude", this.longtitude);
    if (RestClient.loggingEnabled == true) Log.i("MY_APP", "ProviderLatitude: " + latitude + "    ProviderLongitude:" + longtitude);

    hasCoachAccount = bundle.getBoolean("hasCoachAccount", this.hasCoachAccount);
    requestAppointmentEnabled = bundle.getBoolean("requestAppointmentEnabled", this.requestAppointmentEnabled);
    street = bundle.getString("street", this.street);
    this.phone = bundle.getString("phone", this.phone);
    this.addressType = bundle.getString("addressType", this.addressType);
    this.displayName = bundle.getString("displayName", this.displayName);
    this.gender = bundle.getString("gender", this.gender);
    this.ethnicity = bundle.getString("ethnicity", this.ethnicity);
    // The maps are replaced wholesale by the deserialized objects, discarding the empty maps
    // created by the constructor.
    this.providersPopulationServed = (HashMap) bundle.getSerializable("providersPopulationServed");
    this.providersLanguages = (HashMap) bundle.getSerializable("providersLanguages");
    this.providersNetworks = (HashMap) bundle.getSerializable("providersNetworks");
    this.providerServices = (HashMap) bundle.getSerializable("providerServices");
    this.providerAreaOfExpertise = (HashMap) bundle.getSerializable("providerAreaOfExpertise");
  }

  /**
   * Writes every field into one Bundle, and the Bundle into the Parcel. The maps go in as
   * Serializable, so their keys and values must remain serializable.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    Bundle bundle = new Bundle();
    bundle.putInt("genderId", genderId);
    bundle.putInt("ethnicityId", ethnicityId);
    bundle.putInt("addressId", addressId);
    bundle.putInt("providerId", providerId);
    bundle.putDouble("latitude", latitude);
    bundle.putDouble("longtitude", longtitude);
    bundle.putBoolean("hasCoachAccount", hasCoachAccount);
    bundle.putBoolean("requestAppointmentEnabled", requestAppointmentEnabled);
    bundle.putString("street", street);
    bundle.putString("phone", phone);
    bundle.putString("addressType", addressType);
    bundle.putString("displayName", displayName);
    bundle.putString("gender", gender);
    bundle.putString("ethnicity", ethnicity);
    bundle.putSerializable("providersPopulationServed", providersPopulationServed);
    bundle.putSerializable("providersLanguages", providersLanguages);
    bundle.putSerializable("providersNetworks", providersNetworks);
    bundle.putSerializable("providerServices", providerServices);
    bundle.putSerializable("providerAreaOfExpertise", providerAreaOfExpertise);

    dest.writeBundle(bundle);
  }

  /**
   * Runs the no-arg constructor first so that fields have their defaults before readFromParcel
   * overrides them.
   */
  public Provider(Parcel in) {
    this();
    readFromParcel(in);
  }

  /**
   * Parses the address object. "Id" here is the address id; the provider id comes from the nested
   * "Provider" object. A JSONException stops parsing at the failing field, leaving the fields read
   * before it set and the rest at their defaults.
   */
  public Provider(JSONObject jsonObject) {
    this();
    try {
      JSONArray jsonArray;
      JSONObject currentJsonObj;

      addressId = jsonObject.getInt("Id");
      String latitudeStr = jsonObject.getString("Latitude");
      String longitudeStr = jsonObject.getString("Longitude");

      // Accepts a decimal comma. For example, "40,71" becomes "40.71" so that Double.parseDouble
      // can read it.
      if (latitudeStr.contains(",") == true) latitudeStr = latitudeStr.replace(",", ".");
      if (longitudeStr.contains(",") == true) longitudeStr = longitudeStr.replace(",", ".");

      latitude = Double.parseDouble(latitudeStr);
      longtitude = Double.parseDouble(longitudeStr);

      // optBoolean yields false when the key is missing, so both flags default to off.
      hasCoachAccount = jsonObject.optBoolean("HasCoachAccount");
      requestAppointmentEnabled = jsonObject.optBoolean("RequestAppointmentEnabled");

      street = jsonObject.getString("Street");
      phone = jsonObject.getString("Phone");
      addressType = jsonObject.getString("AddressType");

      if (phone.length() == PHONE_NUMBER_LENGTH) {
        // For example, "5551234567" becomes "(555) 123-4567".
        phone = String.format("(%s) %s-%s", phone.substring(0, 3), phone.substring(3, 6), phone.substring(6, 10));
      }
      // The provider object is optional. Without it, providerId stays 0, displayName stays null
      // and the lookup maps stay empty.
      currentJsonObj = jsonObject.optJSONObject("Provider");

      if (currentJsonObj != null) {
        providerId = currentJsonObj.getInt("Id");
        displayName = currentJsonObj.getString("DisplayName");
      }

      // Without provider details there is nothing more to read
      if (currentJsonObj == null) {
        return;
      }

      JSONObject ethnicityObj;
      ethnicityObj = currentJsonObj.optJSONObject("Ethnicity");
      if (ethnicityObj != null) {
        this.ethnicityId = ethnicityObj.getInt("Id");
        ethnicity = ethnicityObj.getString("Name");
      }

      JSONObject genderObj;
      genderObj = currentJsonObj.optJSONObject("Gender");
      if (genderObj != null) {
        this.genderId = genderObj.getInt("Id");
        gender = genderObj.getString("Name");
      }

      // Each array is optional; optJSONArray returns null when it is absent, and mapArrayToMap
      // then leaves that map empty.
      jsonArray = currentJsonObj.optJSONArray("Languages");
      mapArrayToMap(providersLanguages, jsonArray);

      jsonArray = currentJsonObj.optJSONArray("InsuranceNetworks");
      mapArrayToMap(providersNetworks, jsonArray);

      jsonArray = currentJsonObj.optJSONArray("TeamServices");
      mapArrayToMap(providerServices, jsonArray);

      jsonArray = currentJsonObj.optJSONArray("AreaOfExpertises");
      mapArrayToMap(providerAreaOfExpertise, jsonArray);

      jsonArray = currentJsonObj.optJSONArray("PopulationServed");
      mapArrayToMap(providersPopulationServed, jsonArray);

    } catch (JSONException e) {
      // The error is reported to the user as a long toast on the application context and is not
      // rethrown, so the constructor still returns a partly filled object.
      e.printStackTrace();
      Toast.makeText(CustomApplication.getAppContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
    }
  }
}
