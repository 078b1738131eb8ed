/*
 * Stores a user's provider search filter and applies it to a list of providers. The multi-select
 * criteria are held as strings of integer ids joined by strSeparator. The List setters build those
 * strings, and the List getters parse them back on every call. filterProviders drops each provider
 * that fails any active criterion. getFilter loads a stored filter through the application's
 * shared database adapter, and save writes one back through it.
 */
package alvonia.com.iconnectyou.models;

import constants.PopulationServedConstants;
import app.model.types.StateConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import alvonia.com.iconnectyou.activities.CustomApplication;

public class ProviderFilter {
  private int genderId;
  private int populationServedId;
  private String networks;
  private String languages;
  private String areaOfExpertise;
  private String providerServices;
  private String enthnicities;
  /**
   * The separator is passed to String.split as a regular expression. It holds no regex
   * metacharacters, so it splits literally.
   */
  public final static String strSeparator = "__,__";

  /**
   * Gender STATE_NONE and population ANY mean those criteria are inactive; the string criteria
   * start null, which the getters turn into empty, inactive lists.
   */
  public ProviderFilter() {
    genderId = StateConstants.STATE_NONE;
    populationServedId = PopulationServedConstants.ANY;
  }

  /**
   * Joins the ids with the separator between them. For example, [3, 7] becomes "3__,__7", and an
   * empty list becomes "".
   */
  private String convertListToString(List<Integer> list) {
    String result = "";
    for (int i = 0; i < list.size(); i++) {
      result += String.valueOf(list.get(i));
      if (i < list.size() - 1) {
        result += strSeparator;
      }
    }
    return result;
  }

  /**
   * Opens the shared adapter for the single read and closes it again before returning.
   */
  public static ProviderFilter getFilter() {
    CustomApplication.dbAdapter.open();
    ProviderFilter filter = CustomApplication.dbAdapter.getFilter();
    CustomApplication.dbAdapter.close();
    return filter;
  }

  /**
   * Parses a joined id string back to integers. Null or empty input gives an empty list, which
   * filterProviders treats as "no constraint". For example, "3__,__7" gives [3, 7].
   */
  private List<Integer> stringToIntList(String value) {
    List<Integer> intList = new ArrayList<>();
    if (value != null && value.length() != 0) {

      List<String> list = Arrays.asList(value.split(strSeparator));
      intList = new ArrayList<>(list.size());

      for (String strItem : list) {
        intList.add(Integer.valueOf(strItem));
      }
    }
    return intList;
  }

  /**
   * Works on a copy so that removing entries does not disturb the loop over the input. The else-if
   * chain stops at the first failing criterion. Gender and ethnicity require an exact match.
   * Population served requires the chosen Id among the provider's keys. Services, expertise,
   * languages and networks keep a provider that shares at least one Id with the filter. For
   * example, filter languages [3, 7] against provider keys {7, 9} keeps the provider.
   */
  public List<Provider> filterProviders(List<Provider> providerList) {
    List<Provider> filteredProviders = new ArrayList<>(providerList);
    for (final Provider provider : providerList) {
      if (this.getGenderId() != StateConstants.STATE_NONE && provider.getGenderId() != this.getGenderId()) {
        // remove uses equals, which Provider does not override, so this removes this exact
        // instance.
        filteredProviders.remove(provider);
      } else if (this.getPopulationServedId() != PopulationServedConstants.ANY && !provider.getProvidersPopulationServed().keySet().contains(this.getPopulationServedId())) {
        filteredProviders.remove(provider);
      } else if (!this.getEnthnicities().isEmpty() && !this.getEnthnicities().contains(provider.getEthnicityId())) {
        filteredProviders.remove(provider);
      } else if (!this.getProviderServices().isEmpty() && Collections.disjoint(this.getProviderServices(), provider.getProviderServices().keySet())) {
        filteredProviders.remove(provider);
      } else if (!this.getAreaOfExpertise().isEmpty() && Collections.disjoint(this.getAreaOfExpertise(), provider.getProviderAreaOfExpertise().keySet())) {
        filteredProviders.remove(provider);
      } else if (!this.getLanguages().isEmpty() && Collections.disjoint(this.getLanguages(), provider.getProvidersLanguages().keySet())) {
        filteredProviders.remove(provider);
      } else if (!this.getNetworks().isEmpty() && Collections.disjoint(this.getNetworks(), provider.getProvidersNetworks().keySet())) {
        filteredProviders.remove(provider);
      }
    }
    return filteredProviders;
  }

  /**
   * Each List getter re-parses its stored string, so filterProviders reparses on every provider
   * and every check.
   */
  public List<Integer> getAreaOfExpertise() {
    return stringToIntList(this.areaOfExpertise);
  }

  public String getAreaOfExpertiseAsString() {
    return this.areaOfExpertise;
  }

  public List<Integer> getEnthnicities() {
    return stringToIntList(this.enthnicities);
  }

  public String getEnthnicitiesAsString() {
    return this.enthnicities;
  }

  public int getGenderId() {
    return this.genderId;
  }

  public List<Integer> getLanguages() {
    return stringToIntList(this.languages);
  }

  public String getLanguagesAsString() {
    return this.languages;
  }

  public List<Integer> getNetworks() {
    return stringToIntList(this.networks);
  }

  public String getNetworksAsString() {
    return this.networks;
  }

  public int getPopulationServedId() {
    return this.populationServedId;
  }

  public List<Integer> getProviderServices() {
    return stringToIntList(this.providerServices);
  }

  public String getProviderServicesAsString() {
    return this.providerServices;
  }

  /**
   * Runs clearFilter and then insertFilter within one open/close of the shared adapter; the order
   * of the two calls is kept as written.
   */
  public void save() {
    CustomApplication.dbAdapter.open();
    CustomApplication.dbAdapter.clearFilter();
    CustomApplication.dbAdapter.insertFilter(this);
    CustomApplication.dbAdapter.close();
  }

  public void setAreaOfExpertise(String areaOfExpertise) {
    this.areaOfExpertise = areaOfExpertise;
  }

  public void setEnthnicities(String enthnicities) {
    this.enthnicities = enthnicities;
  }

  public void setGenderId(int genderId) {
    this.genderId = genderId;
  }

  public void setLanguages(String languages) {
    this.languages = languages;
  }

  public void setNetworks(String networks) {
    this.networks = networks;
  }

  public void setPopulationServedId(int populationServedId) {
    this.populationServedId = populationServedId;
  }

  /**
   * Stores an already-joined string as given, unlike setProviderServices(List), which joins the
   * ids itself.
   */
  public void setProviderService(String providerServices) {
    this.providerServices = providerServices;
  }

  public void setProviderServices(List<Integer> list) {
    this.providerServices = convertListToString(list);
  }

  public void setAreaOfExpertise(List<Integer> list) {
    this.areaOfExpertise = convertListToString(list);
  }

  public void setEnthnicities(List<Integer> list) {
    this.enthnicities = convertListToString(list);
  }

  public void setLanguages(List<Integer> list) {
    this.languages = convertListToString(list);
  }

  public void setNetworks(List<Integer> list) {
    this.networks = convertListToString(list);
  }

}
