/*
 * A plain holder for one provider entry as shown in a result list: id, name, address, phone, email
 * and a small-view display flag, plus coordinates. The constructor sets everything except latitude
 * and longitude, which stay 0 until their setters are called. toString prints every field for
 * logging.
 */
package alvonia.com.iconnectyou.models;

public class ProviderResult {
  private int id;
  private String providerName;
  private String providerAddress;
  private String providerPhoneNumber;
  private String providerEmail;
  /**
   * A per-item display flag. It is set by the constructor and can be changed through setSmallView.
   */
  private boolean isSmallView;
  /**
   * Stored as float, unlike the double coordinates on Provider, so values copied from there lose
   * precision.
   */
  private float latitude;
  private float longitude;

  public ProviderResult(int id, String providerName, String providerAddress, String providerPhoneNumber, String providerEmail, boolean isSmallView) {
    this.id = id;
    this.providerName = providerName;
    this.providerAddress = providerAddress;
    this.providerPhoneNumber = providerPhoneNumber;
    this.providerEmail = providerEmail;
    this.isSmallView = isSmallView;
  }

  public int getId() {
    return id;
  }

  public float getLatitude() {
    return latitude;
  }

  public float getLongitude() {
    return longitude;
  }

  public String getProviderAddress() {
    return providerAddress;
  }

  public String getProviderEmail() {
    return providerEmail;
  }

  public String getProviderName() {
    return providerName;
  }

  public String getProviderPhoneNumber() {
    return providerPhoneNumber;
  }

  public boolean isSmallView() {
    return isSmallView;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setLatitude(float latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(float longitude) {
    this.longitude = longitude;
  }

  public void setProviderAddress(String providerAddress) {
    this.providerAddress = providerAddress;
  }

  public void setProviderEmail(String providerEmail) {
    this.providerEmail = providerEmail;
  }

  public void setProviderName(String providerName) {
    this.providerName = providerName;
  }

  public void setProviderPhoneNumber(String providerPhoneNumber) {
    this.providerPhoneNumber = providerPhoneNumber;
  }

  public void setSmallView(boolean isSmallView) {
    this.isSmallView = isSmallView;
  }

  /**
   * Lists all eight fields, including the coordinates that the constructor leaves at 0.
   */
  @Override
  public String toString() {
    return "ProviderResult{" +
        "id=" + id +
        ", providerName='" + providerName + '\'' +
        ", providerAddress='" + providerAddress + '\'' +
        ", providerPhoneNumber='" + providerPhoneNumber + '\'' +
        ", providerEmail='" + providerEmail + '\'' +
        ", isSmallView=" + isSmallView +
        ", latitude=" + latitude +
        ", longitude=" + longitude + '}';
  }
}
