/*
 * Holds a team's id, name, call number and emergency number as plain fields. It also keeps a
 * static, lazily loaded User read from the shared database adapter. getInstance loads that user
 * once and reuses it, and resetUser clears it so the next call reads it again.
 */
package alvonia.com.iconnectyou.models;

import alvonia.com.iconnectyou.activities.CustomApplication;

public class Team {
  private String name;
  private String phoneCallNumber;
  private String emergencyNumber;
  private int teamId;
  /**
   * Shared by all Team instances and unrelated to any one team's fields.
   */
  private static User instance;

  public Team(){
  }

  public Team(int teamId, String name, String phoneCallNumber, String emergencyNumber) {
    this.teamId = teamId;
    this.name = name;
    this.phoneCallNumber = phoneCallNumber;
    this.emergencyNumber = emergencyNumber;
  }

  /**
   * The first call, or the first call after resetUser, opens the adapter, reads the user and
   * closes the adapter. Later calls return the cached object without touching the database.
   */
  public static User getInstance(){
    if(instance == null) {
      CustomApplication.dbAdapter.open();
      instance = CustomApplication.dbAdapter.getUser();
      CustomApplication.dbAdapter.close();
    }

    return instance;
  }

  /**
   * Clearing the cache forces the next getInstance call to reload the user from the database.
   */
  public static void resetUser() {
    instance = null;
  }

  public String getEmergencyNumber(){
    return this.emergencyNumber;
  }

  public String getName(){
    return this.name;
  }

  public String getPhoneCallNumber(){
    return  this.phoneCallNumber;
  }

  public int getTeamId() {
    return teamId;
  }

  public void setEmergencyNumber(String emergencyNumber) {
    this.emergencyNumber = emergencyNumber;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPhoneCallNumber(String phoneCallNumber) {
    this.phoneCallNumber = phoneCallNumber;
  }

  public void setTeamId(int teamId) {
    this.teamId = teamId;
  }


}
