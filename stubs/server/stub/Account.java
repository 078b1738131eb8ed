// Part of the web service stand-in (see WebServiceStub): registration, the forgotten-password
// code and reset, password changes, the lists a new account picks from, and location updates.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Account {
  private final WebServiceStub stub;
  /** The reset code last sent to each e-mail address; a real service would mail it. */
  public final Map<String, String> resetCodes = new HashMap<>();
  /** Each user's latest reported place, by user id. */
  public final Map<Integer, JsonObject> locations = new HashMap<>();
  private final Random random = new Random();

  Account(WebServiceStub stub) {
    this.stub = stub;
    stub.route("getallculturecode", false, r -> WebServiceStub.ok(stub.seed.get("cultures")));
    stub.route("gettimezone", false, r -> WebServiceStub.ok(stub.seed.get("timeZones")));
    stub.route("registeruser", false, r -> {
      JsonObject body = r.json();
      String email = WebServiceStub.jsonString(body, "Email");
      if (find(email) != null) return stub.error(400, "EmailTaken");
      JsonArray accounts = stub.seed.getAsJsonArray("accounts");
      JsonObject user = accounts.get(0).getAsJsonObject().getAsJsonObject("User").deepCopy();
      user.addProperty("UserId", 100 + accounts.size());
      user.addProperty("Email", email);
      user.add("FirstName", body.get("FirstName"));
      user.add("LastName", body.get("LastName"));
      user.add("TimeZone", body.get("TimeZone"));
      user.add("Language", body.get("CultureCode"));
      JsonObject account = new JsonObject();
      account.add("Password", body.get("Password"));
      account.add("User", user);
      accounts.add(account);
      return WebServiceStub.information(user.get("UserId").getAsString());
    });
    stub.route("forgotpassword", false, r -> {
      String email = WebServiceStub.jsonString(r.json(), "Email");
      if (find(email) == null) return stub.error(400, "InvalidLogin");
      String code = String.valueOf(100000 + random.nextInt(900000));
      resetCodes.put(email.toLowerCase(), code);
      System.out.println("Password reset code for " + email + ": " + code);
      return WebServiceStub.information("sent");
    });
    // With a session the old password must match; without one, the code sent by forgotpassword.
    stub.route("resetpassword", false, r -> {
      JsonObject body = r.json();
      JsonObject account = r.account;
      if (account != null) {
        if (!account.get("Password").getAsString().equals(WebServiceStub.jsonString(body, "OldPassword"))) {
          return stub.error(400, "InvalidLogin");
        }
      } else {
        String email = WebServiceStub.jsonString(body, "Email").toLowerCase();
        account = find(email);
        String code = resetCodes.get(email);
        if (account == null || code == null || !code.equals(WebServiceStub.jsonString(body, "Code"))) {
          return stub.error(400, "InvalidCode");
        }
        resetCodes.remove(email);
      }
      account.add("Password", body.get("NewPassword"));
      return WebServiceStub.information("changed");
    });
    stub.route("userLocationUpdate", true, r -> {
      locations.put(WebServiceStub.userId(r), r.json());
      System.out.println("Location stored for user " + WebServiceStub.userId(r) + ": " + r.json());
      return WebServiceStub.information("stored");
    });
  }

  JsonObject find(String email) {
    for (JsonElement element : stub.seed.getAsJsonArray("accounts")) {
      JsonObject account = element.getAsJsonObject();
      if (account.getAsJsonObject("User").get("Email").getAsString().equalsIgnoreCase(email)) return account;
    }
    return null;
  }
}
