/*
 * Carries the parameters of a provider search and serialises them to JSON with Gson. Gson takes
 * JSON key names from field names by default, which is why the fields use capitalised names: they
 * become keys such as "TypeId" and "SearchBy". The full constructor or the setters fill the
 * criteria. toJson then produces the request body and writes it both to standard output and to the
 * debug log.
 */
package alvonia.com.iconnectyou.models;

import android.util.Log;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class ProviderSearchCriteria {

  /**
   * The field name is the JSON key, so renaming any of these fields changes the serialised
   * request.
   */
  private WorkAddress WorkAddress;
  private String SearchBy;
  private Location Location;
  private String SearchType;
  private String Name;
  private String SubTypeId;
  private String TypeId;

  /**
   * Nested parameter objects are serialised as JSON sub-objects. With Gson's default settings, a
   * null field is left out of the output entirely.
   */
  private CounsellorParams CounsellorParams;
  private ChildCareParams ChildCareParams;

  public ProviderSearchCriteria(String typeId, String subTypeId, String name, String searchType, String searchBy, Location location, WorkAddress workAddress, CounsellorParams counsellorParams, ChildCareParams childCareParams) {
    TypeId = typeId;
    SubTypeId = subTypeId;
    Name = name;
    SearchType = searchType;
    SearchBy = searchBy;
    Location = location;
    WorkAddress = workAddress;
    CounsellorParams = counsellorParams;
    ChildCareParams = childCareParams;
  }

  /**
   * Leaves every field null, so toJson on a fresh instance emits only what the setters have
   * filled.
   */
  public ProviderSearchCriteria() {

  }

  public ChildCareParams getChildCareParams() {
    return ChildCareParams;
  }

  public CounsellorParams getCounsellorParams() {
    return CounsellorParams;
  }

  public Location getLocation() {
    return Location;
  }

  public String getName() {
    return Name;
  }

  public String getSearchBy() {
    return SearchBy;
  }

  public String getSearchType() {
    return SearchType;
  }

  public String getSubTypeId() {
    return SubTypeId;
  }

  public String getTypeId() {
    return TypeId;
  }

  public WorkAddress getWorkAddress() {
    return WorkAddress;
  }

  public void setChildCareParams(ChildCareParams childCareParams) {
    ChildCareParams = childCareParams;
  }

  public void setCounsellorParams(CounsellorParams counsellorParams) {
    CounsellorParams = counsellorParams;
  }

  public void setLocation(Location location) {
    Location = location;
  }

  public void setName(String name) {
    Name = name;
  }

  public void setSearchBy(String searchBy) {
    SearchBy = searchBy;
  }

  public void setSearchType(String searchType) {
    SearchType = searchType;
  }

  public void setSubTypeId(String subTypeId) {
    SubTypeId = subTypeId;
  }

  public void setTypeId(String typeId) {
    TypeId = typeId;
  }

  public void setWorkAddress(WorkAddress workAddress) {
    WorkAddress = workAddress;
  }


  /**
   * Serialises through the instrumentation wrapper around Gson.toJson and returns the same string
   * it logs.
   */
  public String toJson() {
    Gson gson = new Gson();
    String jsonResult = GsonInstrumentation.toJson(gson, this);
    System.out.println(jsonResult);
    Log.d("MY_APP", "toJson String:" + jsonResult);
    return jsonResult;
  }

  @Override
  public String toString() {
    return "ProviderSearchCriteria{" +
        "TypeId='" + TypeId + '\'' +
        ", SubTypeId='" + SubTypeId + '\'' +
        ", Name='" + Name + '\'' +
        ", SearchType='" + SearchType + '\'' +
        ", SearchBy='" + SearchBy + '\'' +
        ", Location=" + Location +
        ", WorkAddress=" + WorkAddress +
        ", CounsellorParams=" + CounsellorParams +
        ", ChildCareParams=" + ChildCareParams +
        '}';
  }
}
