/*
 * Holds one user's profile, company details and feature switches, and keeps one shared copy in a
 * static field. getInstance fills that copy from CustomApplication.dbAdapter on first use, and
 * resetUser clears it so the next call reads the database again. The JSON constructor builds a
 * separate object from a server payload. It reads required keys with getInt and getString, reads
 * most switches with optBoolean, which falls back to false, and reads optional keys only after a
 * has() check. Plain getters and setters expose each field without any checks.
 */
package alvonia.com.iconnectyou.models;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.activities.CustomApplication;

/**
 * This class models User profile and is singleton.
 */

public class User {

    /**
     * Comes from the required UserId key; the JSON constructor throws if that key is missing or
     * not an int.
     */
    private int userId;
    private int companyId;
    private String languageSpecificTimeFormat;
    private String languageSpecificDateFormat;
    private String clientGuid;
    private String email;
    private String firstName;
    private String lastName;
    private String passcode;
    private String phoneNumber;
    private String companyName;
    private String language;
    private String timeZone;
    /**
     * A Boolean switch filled by optBoolean is false when its key is missing, but one read only
     * inside a has() check stays null when its key is missing.
     */
    private Boolean requestAppointmentEnabled;
    private Boolean videoEnabled;
    private Boolean instantChatEnabled;
    private Boolean gWQFeatureEnabled;
    private Boolean makeRequestEnabled;
    private Boolean shortMessageEnabled;
    /**
     * A primitive, so unlike most switches beside it, it starts as false and can never be null.
     */
    private boolean shortMessageDeviceEnabled;
    private Boolean phoneCallEnabled;
    private Boolean asyncMessageEnabled;
    /**
     * Read with optInt, so a missing or non-numeric ConvInactiveDaysLimit gives 0.
     */
    private int convInactiveDaysLimit;
    private Boolean emergencyCallEnabled;
    private Boolean massCommunicationEnabled;
    /**
     * Set only when the UserJabberPwd key exists, so a JSON-built user without that key keeps null
     * here.
     */
    private String userJabberPwd;
    private Boolean isEjabberdClient;
    private String userJabberId;
    /**
     * Null for a JSON-built user whose payload has no ProviderSearchEnabled key.
     */
    private Boolean providerSearchEnabled;
    private Boolean articleSearchEnabled;
    private Boolean globalTrainingCatalogEnabled;
    private Boolean iamOkEnabled;
    /**
     * Primitive: the JSON constructor sets it to false when PhysicalExerciseEnabled is missing.
     */
    private boolean physicalExerciseEnabled;
    private boolean awareMindfulnessEnabled;
    private Boolean asyncUnReadMsg;
    private Boolean asyncCloseNotification;
    private Boolean enableTeamSelection;
    /**
     * Kept as text and null when LastLatitude is missing or is JSON null; a numeric value such as
     * 52.37 arrives as the string "52.37".
     */
    private String lastLatitude;
    private String lastLongitude;
    private String companyLogoName;
    /**
     * Holds the text of the CompanyLogoBase64 key, or null when that key is missing.
     */
    private String companyLogo;
    private String resourceVersion;
    private String memberWebsiteURL;
    /**
     * Stays 0 when the payload has no CultureCodeId key.
     */
    private int cultureCodeId;

    public static User getInstance() {
        // Only a null instance triggers a database read. If getUser yields null, instance stays
        // null, so every later call opens the database and queries again.
        if (instance == null) {
            // Load the stored user from the database on first access
            CustomApplication.dbAdapter.open();
            instance = CustomApplication.dbAdapter.getUser();
            // The adapter is closed straight after the one read, so it is not held open between
            // calls.
            CustomApplication.dbAdapter.close();
        }
        // Edits made through setters on this object change the shared copy in memory only; nothing
        // here writes them back to the database.
        return instance;
    }

    public static void resetUser() {
        // Objects already handed out keep their old values; only later getInstance calls see a
        // fresh load.
        instance = null;
    }

    public Boolean getAsyncCloseNotification() {
        return asyncCloseNotification;
    }

    public Boolean getAsyncMessageEnabled() {
        return asyncMessageEnabled;
    }

    public Boolean getAsyncUnReadMsg() {
        return asyncUnReadMsg;
    }

    public String getClientGuid() {
        return clientGuid;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getCompanyLogoName() {
        return companyLogoName;
    }

    public String getCompanyName() {
        return companyName;
    }

    /**
     * Gives 0 when the key was missing from the payload.
     */
    public int getConvInactiveDaysLimit() {
        return convInactiveDaysLimit;
    }

    public int getCultureCodeId() {
        return cultureCodeId;
    }

    /**
     * For a JSON-built user this is never null, because the constructor reads it with an explicit
     * false fallback.
     */
    public Boolean getEjabberdClient() {
        return isEjabberdClient;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageSpecificDateFormat() {
        return languageSpecificDateFormat;
    }

    public String getLanguageSpecificTimeFormat() {
        return languageSpecificTimeFormat;
    }

    public String getLastLatitude() {
        return lastLatitude;
    }

    public String getLastLongitude() {
        return lastLongitude;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMemberWebsiteURL() {
        return memberWebsiteURL;
    }

    public String getPasscode() {
        return passcode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getResourceVersion() {
        return resourceVersion;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserJabberId() {
        return userJabberId;
    }

    public String getUserJabberPwd() {
        return userJabberPwd;
    }

    /**
     * May return null when ArticleSearchEnabled was missing. Unboxing a null Boolean, for example
     * in an if condition, throws NullPointerException.
     */
    public Boolean isArticleSearchEnabled() {
        return articleSearchEnabled;
    }

    /**
     * A primitive result, so it never needs a null check.
     */
    public boolean isAwareMindfulnessEnabled() {
        return awareMindfulnessEnabled;
    }

    public Boolean isEmergencyCallEnabled() {
        return emergencyCallEnabled;
    }

    public Boolean isGWQFeatureEnabled() {
        return gWQFeatureEnabled;
    }

    /**
     * Null when the payload has no GlobalTrainingCatalog key.
     */
    public Boolean isGlobalTrainingCatalogEnabled() {
        return globalTrainingCatalogEnabled;
    }

    /**
     * Null when the payload has no IamOkEnabled key.
     */
    public Boolean isIamOkEnabled() {
        return iamOkEnabled;
    }

    public Boolean isInstantChatEnabled() {
        return instantChatEnabled;
    }

    public Boolean isMakeRequestEnabled() {
        return makeRequestEnabled;
    }

    public Boolean isMassCommunicationEnabled() {
        return massCommunicationEnabled;
    }

    public Boolean isPhoneCallEnabled() {
        return phoneCallEnabled;
    }

    public boolean isPhysicalExerciseEnabled() {
        return physicalExerciseEnabled;
    }

    /**
     * Null when the payload has no ProviderSearchEnabled key.
     */
    public Boolean isProviderSearchEnabled() {
        return providerSearchEnabled;
    }

    public Boolean isRequestAppointmentEnabled() {
        return requestAppointmentEnabled;
    }

    /**
     * Boxes a primitive field, so the returned Boolean is never null.
     */
    public Boolean isShortMessageDeviceEnabled() {
        return shortMessageDeviceEnabled;
    }

    public Boolean isShortMessageEnabled() {
        return shortMessageEnabled;
    }

    /**
     * Reads enableTeamSelection. It is null when the payload has no EnableTeamSelection key.
     */
    public Boolean isTeamSelectionEnabled() {
        return enableTeamSelection;
    }

    public Boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setArticleSearchEnabled(Boolean articleSearchEnabled) {
        this.articleSearchEnabled = articleSearchEnabled;
    }

    public void setAsyncCloseNotification(Boolean asyncCloseNotification) {
        this.asyncCloseNotification = asyncCloseNotification;
    }

    public void setAsyncMessageEnabled(Boolean asyncMessageEnabled) {
        this.asyncMessageEnabled = asyncMessageEnabled;
    }

    public void setAsyncUnReadMsg(Boolean asyncUnReadMsg) {
        this.asyncUnReadMsg = asyncUnReadMsg;
    }

    public void setAwareMindfulnessEnabled(boolean awareMindfulnessEnabled) {
        this.awareMindfulnessEnabled = awareMindfulnessEnabled;
    }

    public void setClientGuid(String clientGuid) {
        this.clientGuid = clientGuid;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public void setCompanyLogoName(String companyLogoName) {
        this.companyLogoName = companyLogoName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setConvInactiveDaysLimit(int convInactiveDaysLimit) {
        this.convInactiveDaysLimit = convInactiveDaysLimit;
    }

    public void setCultureCodeId(int cultureCodeId) {
        this.cultureCodeId = cultureCodeId;
    }

    /**
     * Writes the field isEjabberdClient, which getEjabberdClient reads.
     */
    public void setEjabberdClient(Boolean ejabberdClient) {
        isEjabberdClient = ejabberdClient;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmergencyCallEnabled(Boolean emergencyCallEnabled) {
        this.emergencyCallEnabled = emergencyCallEnabled;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Writes the field gWQFeatureEnabled; the parameter name differs only in case.
     */
    public void setGWQFeatureEnabled(Boolean GWQFeatureEnabled) {
        gWQFeatureEnabled = GWQFeatureEnabled;
    }

    public void setGlobalTrainingCatalogEnabled(Boolean globalTrainingCatalogEnabled) {
        this.globalTrainingCatalogEnabled = globalTrainingCatalogEnabled;
    }

    public void setIamOkEnabled(Boolean iamOkEnabled) {
        this.iamOkEnabled = iamOkEnabled;
    }

    public void setInstantChatEnabled(Boolean instantChatEnabled) {
        this.instantChatEnabled = instantChatEnabled;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageSpecificDateFormat(String languageSpecificDateFormat) {
        this.languageSpecificDateFormat = languageSpecificDateFormat;
    }

    public void setLanguageSpecificTimeFormat(String languageSpecificTimeFormat) {
        this.languageSpecificTimeFormat = languageSpecificTimeFormat;
    }

    public void setLastLatitude(String lastLatitude) {
        this.lastLatitude = lastLatitude;
    }

    public void setLastLongitude(String lastLongitude) {
        this.lastLongitude = lastLongitude;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMakeRequestEnabled(Boolean makeRequestEnabled) {
        this.makeRequestEnabled = makeRequestEnabled;
    }

    public void setMassCommunicationEnabled(Boolean massCommunicationEnabled) {
        this.massCommunicationEnabled = massCommunicationEnabled;
    }

    public void setMemberWebsiteURL(String memberWebsiteURL) {
        this.memberWebsiteURL = memberWebsiteURL;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public void setPhoneCallEnabled(Boolean phoneCallEnabled) {
        this.phoneCallEnabled = phoneCallEnabled;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhysicalExerciseEnabled(boolean physicalExerciseEnabled) {
        this.physicalExerciseEnabled = physicalExerciseEnabled;
    }

    public void setProviderSearchEnabled(Boolean providerSearchEnabled) {
        this.providerSearchEnabled = providerSearchEnabled;
    }

    public void setRequestAppointmentEnabled(Boolean requestAppointmentEnabled) {
        this.requestAppointmentEnabled = requestAppointmentEnabled;
    }

    public void setResourceVersion(String resourceVersion) {
        this.resourceVersion = resourceVersion;
    }

    public void setShortMessageDeviceEnabled(boolean shortMessageDeviceEnabled) {
        this.shortMessageDeviceEnabled = shortMessageDeviceEnabled;
    }

    public void setShortMessageEnabled(Boolean shortMessageEnabled) {
        this.shortMessageEnabled = shortMessageEnabled;
    }

    public void setTeamSelectionEnabled(Boolean enableTeamSelection) {
        this.enableTeamSelection = enableTeamSelection;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserJabberId(String userJabberId) {
        this.userJabberId = userJabberId;
    }

    public void setUserJabberPwd(String userJabberPwd) {
        this.userJabberPwd = userJabberPwd;
    }

    public void setVideoEnabled(Boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    @Override
    public String toString() {
        // Lists most fields. userJabberPwd, isEjabberdClient, userJabberId, resourceVersion,
        // memberWebsiteURL and cultureCodeId are left out of this text.
        return "User{" +
                "userId=" + userId +
                ", companyId=" + companyId +
                ", clientGuid='" + clientGuid + '\'' +
                ", email='" + email + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", passcode='" + passcode + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", companyLogoName='" + companyLogoName + '\'' +
                ", companyLogo='" + companyLogo + '\'' +
                ", companyName='" + companyName + '\'' +
                ", language='" + language + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", requestAppointmentEnabled=" + requestAppointmentEnabled +
                ", videoEnabled=" + videoEnabled +
                ", instantChatEnabled=" + instantChatEnabled +
                ", makeRequestEnabled=" + makeRequestEnabled +
                ", gWQFeatureEnabled=" + gWQFeatureEnabled +
                ", physicalExerciseEnabled=" + physicalExerciseEnabled +
                ", awareMindfulnessEnabled=" + awareMindfulnessEnabled +
                ", shortMessageEnabled=" + shortMessageEnabled +
                ", shortMessageDeviceEnabled=" + shortMessageDeviceEnabled +
                ", asyncMessageEnabled=" + asyncMessageEnabled +
                ", convInactiveDaysLimit=" + convInactiveDaysLimit +
                ", phoneCallEnabled=" + phoneCallEnabled +
                ", articleSearchEnabled=" + articleSearchEnabled +
                ", globalTrainingCatalogEnabled=" + globalTrainingCatalogEnabled +
                ", iamOkEnabled=" + iamOkEnabled +
                ", asyncUnReadMsg=" + asyncUnReadMsg +
                ", asyncCloseNotification=" + asyncCloseNotification +
                ", enableTeamSelection=" + enableTeamSelection +
                ", providerSearchEnabled=" + providerSearchEnabled +
                ", emergencyCallEnabled=" + emergencyCallEnabled +
                ", massCommunicationEnabled=" + massCommunicationEnabled +
                ", lastLatitude='" + lastLatitude + '\'' +
                ", lastLongitude='" + lastLongitude + '\'' +
                ", languageSpecificTimeFormat='" + languageSpecificTimeFormat + '\'' +
                ", languageSpecificDateFormat='" + languageSpecificDateFormat + '\'' +
                '}';
    }

    /**
     * The shared copy. It stays null until getInstance loads a user, and resetUser sets it back to
     * null.
     */
    private static User instance;

    /**
     * Leaves every reference field null, every int 0 and every boolean false, so callers fill it
     * through the setters.
     */
    public User() {

    }

    /**
     * Parses a user from JSON. A JSONException stops parsing at the failing key; it is shown in a
     * toast and thrown on, so no half-filled user reaches the caller.
     */
    public User(JSONObject jsonObject) throws JSONException {
        try {
            // These getInt and getString calls throw JSONException when a key is missing. Parsing
            // then stops, and the fields after the failing key are never set.
            userId = jsonObject.getInt("UserId");
            companyId = jsonObject.getInt("CompanyId");
            languageSpecificTimeFormat = jsonObject.getString("LanguageSpecificTimeFormat");
            languageSpecificDateFormat = jsonObject.getString("LanguageSpecificDateFormat");
            clientGuid = jsonObject.getString("ClientGuid");
            email = jsonObject.getString("Email");
            firstName = jsonObject.getString("FirstName");
            lastName = jsonObject.getString("LastName");
            passcode = jsonObject.getString("Passcode");
            phoneNumber = jsonObject.getString("PhoneNumber");
            companyName = (jsonObject.getString("CompanyName"));
            language = jsonObject.getString("Language");
            timeZone = jsonObject.getString("TimeZone");
            // optBoolean gives false for a missing key or a value it cannot read as a boolean.
            requestAppointmentEnabled = jsonObject.optBoolean("RequestAppointmentEnabled");
            videoEnabled = jsonObject.optBoolean("VideoEnabled");
            instantChatEnabled = jsonObject.optBoolean("InstantChatEnabled");
            gWQFeatureEnabled = jsonObject.optBoolean("GWQFeatureEnabled");
            makeRequestEnabled = jsonObject.optBoolean("MakeRequestEnabled");
            shortMessageEnabled = jsonObject.optBoolean("ShortMessageEnabled");
            shortMessageDeviceEnabled = jsonObject.optBoolean("ShortMessageDeviceEnabled");
            phoneCallEnabled = jsonObject.optBoolean("PhoneCallEnabled");
            asyncMessageEnabled = jsonObject.optBoolean("AsyncMessageEnabled");
            convInactiveDaysLimit = jsonObject.optInt("ConvInactiveDaysLimit");
            emergencyCallEnabled = jsonObject.optBoolean("EmergencyCallEnabled");
            // The payload key is MassCommEnabled, which differs from the field name.
            massCommunicationEnabled = jsonObject.optBoolean("MassCommEnabled");
            if (jsonObject.has("UserJabberPwd")) {
                // The empty-string fallback applies only to a value optString cannot read, since
                // has() has already confirmed the key.
                userJabberPwd = jsonObject.optString("UserJabberPwd", "");
            }

            // The explicit false makes this field false rather than null when IsEjabberdClient is
            // missing.
            isEjabberdClient = jsonObject.optBoolean("IsEjabberdClient", false);

            if (jsonObject.has("UserJabberId")) {
                userJabberId = jsonObject.optString("UserJabberId", "");
            }

            // With no else branch, a missing key leaves this Boolean null instead of false.
            if (jsonObject.has("ProviderSearchEnabled")) {
                providerSearchEnabled = jsonObject.optBoolean("ProviderSearchEnabled");
            }
            if (jsonObject.has("ArticleSearchEnabled")) {
                articleSearchEnabled = jsonObject.optBoolean("ArticleSearchEnabled");
            }
            // The payload key is GlobalTrainingCatalog, without the Enabled suffix the field has.
            if (jsonObject.has("GlobalTrainingCatalog")) {
                globalTrainingCatalogEnabled = jsonObject.optBoolean("GlobalTrainingCatalog");
            }
            if (jsonObject.has("IamOkEnabled")) {
                iamOkEnabled = jsonObject.optBoolean("IamOkEnabled");
            }
            // Missing keys take an explicit false here, so these two switches never depend on a
            // null check.
            if (jsonObject.has("PhysicalExerciseEnabled")) {
                physicalExerciseEnabled = jsonObject.optBoolean("PhysicalExerciseEnabled");
                Log.d("MY_APP","USER datacontract has physical Exercises:"+physicalExerciseEnabled);
            }
            else
            {
                physicalExerciseEnabled=false;
            }
            if (jsonObject.has("AwareMindfulnessEnabled")) {
                awareMindfulnessEnabled = jsonObject.optBoolean("AwareMindfulnessEnabled");
                Log.d("MY_APP","USER datacontract has AwareMindfulnessEnabled: " +awareMindfulnessEnabled);
            }
            else
            {
                awareMindfulnessEnabled=false;
            }

            // Missing AsyncUnReadMsg and AsyncCloseNotification give false, so their getters never
            // return null for a JSON-built user.
            if (jsonObject.has("AsyncUnReadMsg")) {
                asyncUnReadMsg = jsonObject.optBoolean("AsyncUnReadMsg");
            } else {
                asyncUnReadMsg = false;
            }
            if (jsonObject.has("AsyncCloseNotification")) {
                asyncCloseNotification = jsonObject.optBoolean("AsyncCloseNotification");
            } else {
                asyncCloseNotification = false;
            }

            // Without an else branch, enableTeamSelection stays null when the key is missing.
            if (jsonObject.has("EnableTeamSelection")) {
                enableTeamSelection = jsonObject.optBoolean("EnableTeamSelection");
            }

            if (jsonObject.has("LastLatitude")) {
                // A JSON null is kept as null, not as the text "null" that getString gives.
                String latitude = jsonObject.isNull("LastLatitude") ? null : jsonObject.getString("LastLatitude");
                if (latitude != null) {
                    lastLatitude = latitude;
                } else {
                    lastLatitude = null;
                }
            } else {
                lastLatitude = null;
            }

            if (jsonObject.has("LastLongitude")) {
                // Follows the same rule as the latitude branch: a missing key or a JSON null gives
                // null, and anything else gives its string form.
                String longitude = jsonObject.isNull("LastLongitude") ? null : jsonObject.getString("LastLongitude");
                if (longitude != null) {
                    lastLongitude = longitude;
                } else {
                    lastLongitude = null;
                }
            } else {
                lastLongitude = null;
            }

            if (jsonObject.has("CompanyLogoName")) {
                // Unlike the coordinate branches, a JSON null here goes straight to getString,
                // with no isNull check.
                companyLogoName = jsonObject.getString("CompanyLogoName");
            } else {
                companyLogoName = null;
            }

            if (jsonObject.has("CompanyLogoBase64")) {
                // The payload key is CompanyLogoBase64, while the field is companyLogo.
                companyLogo = jsonObject.getString("CompanyLogoBase64");
            } else {
                companyLogo = null;
            }

            // A missing ResourceVersion or MemberWebsiteURL leaves the field null, because these
            // branches have no else.
            if (jsonObject.has("ResourceVersion")) {
                resourceVersion = jsonObject.getString("ResourceVersion");
            }

            if (jsonObject.has("MemberWebsiteURL")) {
                memberWebsiteURL = jsonObject.getString("MemberWebsiteURL");
            }

            if (jsonObject.has("CultureCodeId")) {
                // getInt also accepts a numeric string such as "3", but throws on text it cannot
                // parse, which ends parsing here.
                cultureCodeId = jsonObject.getInt("CultureCodeId");
            }


        } catch (JSONException e) {
            e.printStackTrace();
            // Toast.makeText needs a thread with a Looper, so a parse failure off such a thread
            // throws from the toast before the JSONException is rethrown.
            Toast.makeText(CustomApplication.getAppContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            throw e;
        }
    }
}
