/*
 * Holds one provider record whose child care, counsellor, elder care and address parts arrive as
 * JSON text and are parsed only when a getter asks for them. The two details-list methods turn a
 * JSON section into label and value rows for a list adapter, fetching every label through
 * CustomApplication.getPref and joining multi-item values as HTML bullet lines separated by <br/>.
 * Each counsellor getter parses the Counsellor text again and passes one field through
 * removeArrayBrackets to reach the same bullet format. The context sits in a transient field, so
 * after Java serialization restores an object it is null until a details-list method or
 * setmContext stores a new one. Parse failures that a method catches are logged and give an empty
 * or partial result.
 */
package alvonia.com.iconnectyou.models;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.activities.CustomApplication;

/**
 * Java serialization writes every field below except the transient context. The four JSON-text
 * fields travel as plain strings and are parsed again on every getter call, so no parsed form is
 * cached between calls and each call pays the full parse cost.
 */
@Instrumented
public class ProviderResult2 implements Serializable {

    private String BusinessName;
    /**
     * ChildCare, Counsellor and ElderCare each hold a whole JSON object as text, not parsed data;
     * a null value here makes the matching details-list method return an empty list.
     */
    private String ChildCare;
    private String Counsellor;
    private String ElderCare;
    private String Email;
    private String Phone;
    /**
     * JSON text expected to hold an Address object, read by parseProviderAddress, and a Location
     * object, read by getProviderLocation.
     */
    private String ProviderAddress;
    /**
     * The int ids default to 0 when the context-only constructor is used and no setter has run.
     */
    private int ProviderId;
    private String ProviderSubType;
    private String ProviderType;
    private int SubTypeId;
    private int TypeId;
    private String Website;

    /**
     * Used only to reach CustomApplication for label text. Being transient, it is skipped by
     * serialization and comes back null after an object is restored.
     */
    private transient Context mContext;

    /**
     * Leaves every data field null or 0; callers must fill them through the setters, since a null
     * ChildCare or ElderCare makes the details-list methods return empty lists.
     */
    public ProviderResult2(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public String toString() {
        // Prints the JSON-text fields raw and unparsed, so the output can be long for records with
        // large child care or elder care sections.
        return "ProviderResult2{" +
                "BusinessName='" + BusinessName + '\'' +
                ", ChildCare='" + ChildCare + '\'' +
                ", Counsellor='" + Counsellor + '\'' +
                ", ElderCare='" + ElderCare + '\'' +
                ", Email='" + Email + '\'' +
                ", Phone='" + Phone + '\'' +
                ", ProviderAddress='" + ProviderAddress + '\'' +
                ", ProviderId=" + ProviderId +
                ", ProviderSubType='" + ProviderSubType + '\'' +
                ", ProviderType='" + ProviderType + '\'' +
                ", SubTypeId=" + SubTypeId +
                ", TypeId=" + TypeId +
                ", Website='" + Website + '\'' +
                '}';
    }

    /**
     * Sets every data field but not the context, so mContext stays null until a details-list
     * method or setmContext supplies one.
     */
    public ProviderResult2(String businessName, String childCare, String counsellor, String elderCare, String email, String phone, String providerAddress, int providerId, String providerSubType, String providerType, int subTypeId, int typeId, String website) {
        BusinessName = businessName;
        ChildCare = childCare;
        Counsellor = counsellor;
        ElderCare = elderCare;
        Email = email;
        Phone = phone;
        ProviderAddress = providerAddress;
        ProviderId = providerId;
        ProviderSubType = providerSubType;
        ProviderType = providerType;
        SubTypeId = subTypeId;
        TypeId = typeId;
        Website = website;
    }

    public String getBusinessName() {
        return BusinessName;
    }

    public String getChildCare() {
        return ChildCare;
    }

    /**
     * Builds the child care rows in a fixed order: ages, capacity, days, hours, curriculum,
     * service types, then the optional NanyChildCare list fields. Each row pairs a label looked up
     * by preference key with a value that is either plain text or HTML bullet lines.
     */
    public ArrayList<BaseArrayAdapterModel> getChildCareDetailsList(Context context) {
        ArrayList<BaseArrayAdapterModel> list = new ArrayList<>();
        // The passed context replaces any stored one, which also restores it after
        // deserialization; every label lookup below goes through its application context, cast to
        // CustomApplication.
        this.mContext = context;
        // A null ChildCare skips all parsing, so the caller gets an empty list, never null.
        if (getChildCare() != null) {
            try {
                JSONObject childCareObject = new JSONObject(getChildCare());
                Log.d("MY_APP", "ChildCare:" + childCareObject.toString());
                // get throws a JSONException when AgeFrom is absent, and the catch below then
                // returns only the rows added so far. A JSON null reads back through getString as
                // the text "null" and is skipped, as is an empty string.
                if (childCareObject.get("AgeFrom") != null && !childCareObject.getString("AgeFrom").equals("null") && !childCareObject.getString("AgeFrom").equals("")) {
                    list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("AgeFromLabel"), childCareObject.getString("AgeFrom")));
                }

                if (childCareObject.get("AgeTo") != null && !childCareObject.getString("AgeTo").equals("null") && !childCareObject.getString("AgeTo").equals("")) {
                    list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("AgeToLabel"), childCareObject.getString("AgeTo")));
                }

                if (childCareObject.get("Capacity") != null && !childCareObject.getString("Capacity").equals("null") && !childCareObject.getString("Capacity").equals("")) {
                    list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("CapacityLabel"), childCareObject.getString("Capacity")));
                }
                // optJSONArray gives null when Days holds something other than an array, so a
                // plain string value never reaches the bullet loop; an empty array reads as "[]",
                // which passes the text checks but fails the length test.
                JSONArray arr = childCareObject.optJSONArray("Days");
                if (childCareObject.get("Days") != null && !childCareObject.getString("Days").equals("null") && !childCareObject.getString("Days").equals("") && arr != null && arr.length() > 0) {
                    StringBuilder strDays = new StringBuilder();
                    for (int i = 0; i < arr.length(); i++) {
                        // Example: ["Mon","Tue"] becomes "&#8226; Mon<br/>&#8226; Tue".
                        strDays.append("&#8226; " + arr.getString(i));
                        if (i != arr.length() - 1) {
                            strDays.append("<br/>");
                        }
                    }
                    list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("DaysLabel"), strDays.toString()));
                }
                // A present, non-null HourRange takes over from the separate HoursFrom and HoursTo
                // keys, which are then never read.
                String hourRange = getHourRange(childCareObject);
                Log.d("MY_APP", "Hour Range :" + hourRange);
                if (hourRange != null) {
                    // Splits on every hyphen. "7:00 AM-6:00 PM" gives two rows, "7:00 AM" and
                    // "6:00 PM", with any spaces round the hyphen kept. "7:00 AM-" gives one piece
                    // because split drops trailing empties, and a text with two hyphens gives
                    // three pieces, which adds no hour rows at all.
                    String[] hours = hourRange.split("-");
                    if (hours != null && hours.length == 2) {
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursFromLabel"), hours[0]));
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursToLabel"), hours[1]));
                    } else if (hours != null && hours.length == 1) {
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursFromLabel"), hours[0]));
                    }
                } else {
                    // Without HourRange both keys must exist; getString throws on a missing one,
                    // and the exception ends parsing before StructuredCurriculum, TypeofServices
                    // and NanyChildCare are read.
                    String hf = childCareObject.getString("HoursFrom");
                    String ht = childCareObject.getString("HoursTo");

                    // Only the literal "null" text is filtered on this path, so an empty HoursFrom
                    // or HoursTo still adds a row with an empty value.
                    if (hf != null && !hf.equals("null")) {
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursFromLabel"), hf));
                    }
                    if (ht != null && !ht.equals("null")) {
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursToLabel"), ht));
                    }

                }
                // StructuredCurriculum is shown as its raw text, so a JSON boolean or number
                // appears in its text form.
                if (childCareObject.get("StructuredCurriculum") != null && !childCareObject.getString("StructuredCurriculum").equals("null") && !childCareObject.getString("StructuredCurriculum").equals("")) {
                    list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("StructuredCurriculumLabel"), childCareObject.getString("StructuredCurriculum")));
                }

                // arr is reused; TypeofServices follows the same array-only bullet rule as Days
                // and is matched by that exact key.
                arr = childCareObject.optJSONArray("TypeofServices");
                if (childCareObject.get("TypeofServices") != null && !childCareObject.getString("TypeofServices").equals("null") && !childCareObject.getString("TypeofServices").equals("") && arr != null && arr.length() > 0) {
                    StringBuilder strTypes = new StringBuilder();
                    for (int i = 0; i < arr.length(); i++) {
                        strTypes.append("&#8226; " + arr.getString(i));
                        if (i != arr.length() - 1) {
                            strTypes.append("<br/>");
                        }
                    }
                    list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("TypeOfServicesLabel"), strTypes.toString()));
                }

                // optJSONObject returns null when NanyChildCare is missing or is not an object, so
                // this nested block is optional and its absence never throws.
                if (childCareObject.optJSONObject("NanyChildCare") != null) {
                    JSONObject nannyChildCareObject = childCareObject.getJSONObject("NanyChildCare");

                    // Inside the nested object each of ScheduleType, OtherCareType and
                    // BackgroundCheck must be present, or get throws and the remaining nested rows
                    // are lost, though earlier rows stay in the list.
                    arr = nannyChildCareObject.optJSONArray("ScheduleType");
                    Log.d("MY_APP", "NanyChildCare: ScheduleType:" + arr);
                    if (nannyChildCareObject.get("ScheduleType") != null
                            && !nannyChildCareObject.getString("ScheduleType").equals("null")
                            && !nannyChildCareObject.getString("ScheduleType").equals("")
                            && arr != null && arr.length() > 0) {
                        StringBuilder strScheduleType = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strScheduleType.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strScheduleType.append("<br/>");
                            }
                        }
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("ScheduleTypeLabel"), strScheduleType.toString()));
                    }
                    arr = nannyChildCareObject.optJSONArray("OtherCareType");
                    if (nannyChildCareObject.get("OtherCareType") != null
                            && !nannyChildCareObject.getString("OtherCareType").equals("null")
                            && !nannyChildCareObject.getString("OtherCareType").equals("")
                            && arr != null && arr.length() > 0) {
                        StringBuilder strOtherCareType = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strOtherCareType.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strOtherCareType.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("OtherTypeOfCareLabel"), strOtherCareType.toString()));
                    }
                    arr = nannyChildCareObject.optJSONArray("BackgroundCheck");
                    if (nannyChildCareObject.get("BackgroundCheck") != null
                            && !nannyChildCareObject.getString("BackgroundCheck").equals("null")
                            && !nannyChildCareObject.getString("BackgroundCheck").equals("")
                            && arr != null && arr.length() > 0) {
                        StringBuilder strBackground = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strBackground.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strBackground.append("<br/>");
                            }
                        }
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("BackgroundCheckLabel"), strBackground.toString()));
                    }

                }

            } catch (Exception e) {
                // Catching Exception, not only JSONException, also covers runtime failures such as
                // a null context or a failed CustomApplication cast; in every case the rows added
                // before the failure are kept and returned.
                e.printStackTrace();
                Log.d("MY_APP", "Exception:" + e.getMessage());
            }

        }

        return list;
    }

    public String getCounsellor() {
        return Counsellor;
    }

    /**
     * Parses Counsellor afresh on each call and formats AreaOfExpertise through
     * removeArrayBrackets. A pipe-joined string "Anxiety|Grief" becomes "&#8226;
     * Anxiety<br/>&#8226; Grief". A missing key, a null Counsellor or bad JSON is caught and
     * leaves the builder empty, so the result is then "".
     */
    public String getCounselorAOE() {
        StringBuilder stringBuilder = new StringBuilder("");
        try {
            JSONObject counselorObj = new JSONObject(getCounsellor());
            Log.d("MY_APP", "AreaOfExpertise:" + counselorObj.getString("AreaOfExpertise"));
            stringBuilder.append(counselorObj.getString("AreaOfExpertise"));
        } catch (Exception e) {
            Log.e("MY_APP", "Exception:" + e.getMessage());
            e.printStackTrace();
        }
        return removeArrayBrackets(stringBuilder.toString());
    }

    /**
     * Same steps as getCounselorAOE for Ethnicity. A one-element array ["Hispanic"] arrives as its
     * JSON text, loses its brackets, has no quote-comma-quote separator, and takes the quoted
     * branch to become "&#8226; Hispanic".
     */
    public String getCounselorEthnicity() {
        StringBuilder stringBuilder = new StringBuilder("");
        try {
            JSONObject counselorObj = new JSONObject(getCounsellor());
            Log.d("MY_APP", "Ethnicity:" + counselorObj.getString("Ethnicity"));
            stringBuilder.append(counselorObj.getString("Ethnicity"));
        } catch (Exception e) {
            Log.e("MY_APP", "Exception:" + e.getMessage());
            e.printStackTrace();
        }
        return removeArrayBrackets(stringBuilder.toString());
    }


    /**
     * Same steps for Languages; a JSON null value reads back as "null" and is returned as that
     * text, since removeArrayBrackets builds nothing for it.
     */
    public String getCounselorLanguages() {
        StringBuilder stringBuilder = new StringBuilder("");
        try {
            JSONObject counselorObj = new JSONObject(getCounsellor());
            Log.d("MY_APP", "Languages:" + counselorObj.getString("Languages"));
            stringBuilder.append(counselorObj.getString("Languages"));
        } catch (Exception e) {
            Log.e("MY_APP", "Exception:" + e.getMessage());
            e.printStackTrace();
        }
        return removeArrayBrackets(stringBuilder.toString());
    }

    /**
     * Same steps for PopulationServed; the result depends only on the shape of the value text, as
     * classified by removeArrayBrackets.
     */
    public String getCounselorPopulationServed() {
        StringBuilder stringBuilder = new StringBuilder("");
        try {
            JSONObject counselorObj = new JSONObject(getCounsellor());
            Log.d("MY_APP", "PopServed:" + counselorObj.getString("PopulationServed"));
            stringBuilder.append(counselorObj.getString("PopulationServed"));
        } catch (Exception e) {
            Log.e("MY_APP", "Exception:" + e.getMessage());
            e.printStackTrace();
        }
        return removeArrayBrackets(stringBuilder.toString());

    }

    /**
     * Same steps for NetworkParticipation, without the debug log of the raw value.
     */
    public String getCounselorNetworkParticipation() {
        StringBuilder stringBuilder = new StringBuilder("");
        try {
            JSONObject counselorObj = new JSONObject(getCounsellor());
            stringBuilder.append(counselorObj.getString("NetworkParticipation"));
        } catch (Exception e) {
            Log.e("MY_APP", "Exception:" + e.getMessage());
            e.printStackTrace();
        }
        return removeArrayBrackets(stringBuilder.toString());

    }

    /**
     * Same steps for Service; an array of several strings takes the quote-comma-quote branch and
     * gives one bullet per item.
     */
    public String getCounselorService() {
        StringBuilder stringBuilder = new StringBuilder("");
        try {
            JSONObject counselorObj = new JSONObject(getCounsellor());
            stringBuilder.append(counselorObj.getString("Service"));
        } catch (Exception e) {
            Log.e("MY_APP", "Exception:" + e.getMessage());
            e.printStackTrace();
        }
        return removeArrayBrackets(stringBuilder.toString());
    }

    /**
     * Unlike the other counsellor getters, returns the getString text without removeArrayBrackets,
     * so a string value comes back as is and an array comes back as JSON text with brackets and
     * quotes; any failure gives "".
     */
    public String getCounselorGender() {
        StringBuilder stringBuilder = new StringBuilder("");
        try {
            JSONObject counselorObj = new JSONObject(getCounsellor());
            Log.d("MY_APP", "Gender:" + counselorObj.getString("Gender"));
            stringBuilder.append(counselorObj.getString("Gender"));
        } catch (Exception e) {
            Log.e("MY_APP", "Exception:" + e.getMessage());
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public String getElderCare() {
        return ElderCare;
    }

    /**
     * Checks the elder care sections in a fixed order: AdultDayCare, AssistedLiving, CCRC,
     * EmergencyResponse, AdultCareHome, HomeHealthCare, SkilledNursing, SupportGroup,
     * SupportResource. Every present section appends its rows, so a record with several sections
     * gets all of them in that order in one list.
     */
    public ArrayList<BaseArrayAdapterModel> getElderCareDetailsList(Context context) {


        ArrayList<BaseArrayAdapterModel> list = new ArrayList<>();
        // Same context handling as the child care list: the argument replaces the stored context
        // before any label lookup.
        this.mContext = context;
        // A null ElderCare returns an empty list without parsing.
        if (getElderCare() != null) {
            try {
                // Each section is tested with optJSONObject, so a missing section is skipped
                // without throwing; inside a present section every key read with get must exist,
                // or the JSONException aborts all later sections too.
                JSONObject elderCareObject = new JSONObject(getElderCare());
                if (elderCareObject.optJSONObject("AdultDayCare") != null) {
                    JSONObject adultDayCareObj = elderCareObject.optJSONObject("AdultDayCare");
                    // The hours come from the outer elder care object's HourRange, not from the
                    // section, so every present section below adds its own copy of the same hour
                    // rows.
                    String hourRange = getHourRange(elderCareObject);
                    // A range of exactly " - " counts as empty and drops to the HoursFrom and
                    // HoursTo keys of the outer object instead of giving blank rows.
                    if (hourRange != null && !hourRange.equals(" - ")) {
                        String[] hours = hourRange.split("-");
                        // For "9:00 AM - 3:00 PM" the rows are "9:00 AM " and " 3:00 PM", with the
                        // spaces next to the hyphen kept.
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursFromLabel"), hours[0]));
                        if (hours.length > 1) // a range with no "-" has no end time
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursToLabel"), hours[1]));

                    } else {
                        // Reached when HourRange is absent, null or " - "; both keys must then
                        // exist on the outer object or getString throws and ends the whole parse.
                        String hf = elderCareObject.getString("HoursFrom");
                        String ht = elderCareObject.getString("HoursTo");

                        if (hf != null && !hf.equals("null")) {
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursFromLabel"), hf));
                        }
                        if (ht != null && !ht.equals("null")) {
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursToLabel"), ht));
                        }

                    }

                    // AcceptedPayment and the five list keys after it must each be present in
                    // AdultDayCare, and each adds a bullet row only when it holds a non-empty
                    // array.
                    JSONArray arr = adultDayCareObj.optJSONArray("AcceptedPayment");
                    Log.d("MY_APP", "arr size:" + (arr != null ? arr.length() : 0));
                    if (adultDayCareObj.get("AcceptedPayment") != null && !adultDayCareObj.getString("AcceptedPayment").equals("null") && !adultDayCareObj.getString("AcceptedPayment").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strPayment = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strPayment.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strPayment.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("AcceptedPaymentMethodLabel"), strPayment.toString()));

                    }

                    arr = adultDayCareObj.optJSONArray("AdmissionProcess");
                    if (adultDayCareObj.get("AdmissionProcess") != null && !adultDayCareObj.getString("AdmissionProcess").equals("null") && !adultDayCareObj.getString("AdmissionProcess").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strAdmissionProcess = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strAdmissionProcess.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strAdmissionProcess.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("AdmissionProcessLabel"), strAdmissionProcess.toString()));

                    }
                    arr = adultDayCareObj.optJSONArray("LangSpoken");
                    if (adultDayCareObj.get("LangSpoken") != null && !adultDayCareObj.getString("LangSpoken").equals("null") && !adultDayCareObj.getString("LangSpoken").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strLanguagesSpoken = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strLanguagesSpoken.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strLanguagesSpoken.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("LanguagesSpokenLabel"), strLanguagesSpoken.toString()));

                    }

                    arr = adultDayCareObj.optJSONArray("Model");
                    if (adultDayCareObj.get("Model") != null && !adultDayCareObj.getString("Model").equals("null") && !adultDayCareObj.getString("Model").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strModel = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strModel.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strModel.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("ModelLabel"), strModel.toString()));

                    }

                    arr = adultDayCareObj.optJSONArray("ServiceOffered");
                    if (adultDayCareObj.get("ServiceOffered") != null && !adultDayCareObj.getString("ServiceOffered").equals("null") && !adultDayCareObj.getString("ServiceOffered").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strServicesOffered = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strServicesOffered.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strServicesOffered.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("ServicesOfferedLabel"), strServicesOffered.toString()));

                    }

                    arr = adultDayCareObj.optJSONArray("Transportation");
                    if (adultDayCareObj.get("Transportation") != null && !adultDayCareObj.getString("Transportation").equals("null") && !adultDayCareObj.getString("Transportation").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strTransportation = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strTransportation.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strTransportation.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("TransportationLabel"), strTransportation.toString()));

                    }
                }

                // Unlike AdultDayCare, a missing HourRange adds no hour rows here and never falls
                // back to HoursFrom and HoursTo.
                if (elderCareObject.optJSONObject("AssistedLiving") != null) {
                    JSONObject assistedLiving = elderCareObject.getJSONObject("AssistedLiving");
                    String hourRange = getHourRange(elderCareObject);
                    Log.d("MY_APP", "Hour Range 22:" + hourRange);
                    if (hourRange != null) {
                        String[] hours = hourRange.split("-");
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursFromLabel"), hours[0]));
                        if (hours.length > 1) // a range with no "-" has no end time
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursToLabel"), hours[1]));
                    }
                    JSONArray arr = assistedLiving.optJSONArray("AcceptedPayment");
                    if (assistedLiving.get("AcceptedPayment") != null && !assistedLiving.getString("AcceptedPayment").equals("null") && !assistedLiving.getString("AcceptedPayment").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strPayment = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strPayment.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strPayment.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("AcceptedPaymentMethodLabel"), strPayment.toString()));

                    }

                    // AdmissionRequirement is read here as a plain string, not an array, and every
                    // pipe becomes a comma: "Age 60+|Ambulatory" shows as "Age 60+,Ambulatory". An
                    // array value would show as its raw JSON text.
                    if (assistedLiving.get("AdmissionRequirement") != null && !assistedLiving.getString("AdmissionRequirement").equals("null") && !assistedLiving.getString("AdmissionRequirement").equals("")) {
                        String strAdmission = assistedLiving.getString("AdmissionRequirement");
                        if (strAdmission.contains("|")) {
                            strAdmission = strAdmission.replace("|", ",");
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("AdmissionRequirementsLabel"), strAdmission));

                    }
                    // Amenities follows the same string-and-pipe rule in this section, whereas the
                    // CCRC section reads Amenities as an array of bullets.
                    if (assistedLiving.get("Amenities") != null && !assistedLiving.getString("Amenities").equals("null") && !assistedLiving.getString("Amenities").equals("")) {
                        String strAmenities = assistedLiving.getString("Amenities");
                        if (strAmenities.contains("|")) {
                            strAmenities = strAmenities.replace("|", ",");
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("AmenitiesLabel"), strAmenities));

                    }

                    // Languages and the keys after it return to the array-only bullet rule, so
                    // each must be present and hold a non-empty array.
                    arr = assistedLiving.optJSONArray("Languages");
                    if (assistedLiving.get("Languages") != null && !assistedLiving.getString("Languages").equals("null") && !assistedLiving.getString("Languages").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strLanguages = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strLanguages.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strLanguages.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("LanguagesLabel"), strLanguages.toString()));

                    }
                    arr = assistedLiving.optJSONArray("Licenses");
                    if (assistedLiving.get("Licenses") != null && !assistedLiving.getString("Licenses").equals("null") && !assistedLiving.getString("Licenses").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strLicenses = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strLicenses.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strLicenses.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("LicencesLabel"), strLicenses.toString()));

                    }

                    arr = assistedLiving.optJSONArray("ServiceOffered");
                    if (assistedLiving.get("ServiceOffered") != null && !assistedLiving.getString("ServiceOffered").equals("null") && !assistedLiving.getString("ServiceOffered").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strService = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strService.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strService.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("ServicesOfferedLabel"), strService.toString()));

                    }
                }

                if (elderCareObject.optJSONObject("CCRC") != null) {
                    // The variable named assistedLiving holds the CCRC object here; the same name
                    // is reused for each later section.
                    JSONObject assistedLiving = elderCareObject.getJSONObject("CCRC");
                    String hourRange = getHourRange(elderCareObject);
                    Log.d("MY_APP", "Hour Range 22:" + hourRange);
                    if (hourRange != null) {
                        String[] hours = hourRange.split("-");
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursFromLabel"), hours[0]));
                        if (hours.length > 1) // a range with no "-" has no end time
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursToLabel"), hours[1]));
                    }

                    JSONArray arr = assistedLiving.optJSONArray("AcceptedPayment");
                    if (assistedLiving.get("AcceptedPayment") != null && !assistedLiving.getString("AcceptedPayment").equals("null") && !assistedLiving.getString("AcceptedPayment").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strPayment = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strPayment.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strPayment.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("AcceptedPaymentMethodLabel"), strPayment.toString()));

                    }
                    // Activities takes its label from the preference key "Activities" as written,
                    // not from a key ending in Label.
                    arr = assistedLiving.optJSONArray("Activities");
                    if (assistedLiving.get("Activities") != null && !assistedLiving.getString("Activities").equals("null") && !assistedLiving.getString("Activities").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strActivities = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strActivities.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strActivities.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("Activities"), strActivities.toString()));

                    }
                    arr = assistedLiving.optJSONArray("Amenities");
                    if (assistedLiving.get("Amenities") != null && !assistedLiving.getString("Amenities").equals("null") && !assistedLiving.getString("Amenities").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strAmenities = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strAmenities.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strAmenities.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("AmenitiesLabel"), strAmenities.toString()));

                    }

                    arr = assistedLiving.optJSONArray("Languages");
                    if (assistedLiving.get("Languages") != null && !assistedLiving.getString("Languages").equals("null") && !assistedLiving.getString("Languages").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strLanguages = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strLanguages.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strLanguages.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("LanguagesLabel"), strLanguages.toString()));

                    }
                    arr = assistedLiving.optJSONArray("ServiceOffered");
                    if (assistedLiving.get("ServiceOffered") != null && !assistedLiving.getString("ServiceOffered").equals("null") && !assistedLiving.getString("ServiceOffered").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strService = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strService.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strService.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("ServicesOfferedLabel"), strService.toString()));

                    }
                    // AgeRestriction is shown as its raw text, so an array value would appear as
                    // JSON and a number in its text form.
                    if (assistedLiving.get("AgeRestriction") != null && !assistedLiving.getString("AgeRestriction").equals("null") && !assistedLiving.getString("AgeRestriction").equals("")) {
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("AgeRestricitonsLabel"), assistedLiving.getString("AgeRestriction")));

                    }
                }

                if (elderCareObject.optJSONObject("EmergencyResponse") != null) {
                    // EmergencyResponse adds only hour rows and AreaServed.
                    JSONObject assistedLiving = elderCareObject.getJSONObject("EmergencyResponse");
                    String hourRange = getHourRange(elderCareObject);
                    Log.d("MY_APP", "Hour Range :" + hourRange);
                    if (hourRange != null) {
                        String[] hours = hourRange.split("-");
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursFromLabel"), hours[0]));
                        if (hours.length > 1) // a range with no "-" has no end time
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursToLabel"), hours[1]));
                    }

                    if (assistedLiving.get("AreaServed") != null && !assistedLiving.getString("AreaServed").equals("null") && !assistedLiving.getString("AreaServed").equals("")) {
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("AreaServedLabel"), assistedLiving.getString("AreaServed")));

                    }
                }

                if (elderCareObject.optJSONObject("AdultCareHome") != null) {
                    JSONObject assistedLiving = elderCareObject.getJSONObject("AdultCareHome");
                    String hourRange = getHourRange(elderCareObject);
                    Log.d("MY_APP", "Hour Range :" + hourRange);
                    // From this section on, hour rows are added only when the range splits into
                    // one or two pieces; any other count adds no hour rows.
                    if (hourRange != null) {
                        String[] hours = hourRange.split("-");
                        if (hours != null && hours.length == 2) {
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursFromLabel"), hours[0]));
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursToLabel"), hours[1]));
                        } else if (hours != null && hours.length == 1) {
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursFromLabel"), hours[0]));
                        }

                    }

                    JSONArray arr = assistedLiving.optJSONArray("AcceptedPayment");
                    if (assistedLiving.get("AcceptedPayment") != null && !assistedLiving.getString("AcceptedPayment").equals("null") && !assistedLiving.getString("AcceptedPayment").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strPayment = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strPayment.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strPayment.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("AcceptedPaymentMethodLabel"), strPayment.toString()));

                    }
                    arr = assistedLiving.optJSONArray("CareProvided");
                    if (assistedLiving.get("CareProvided") != null && !assistedLiving.getString("CareProvided").equals("null") && !assistedLiving.getString("CareProvided").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strCare = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strCare.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strCare.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("CareProvidedLabel"), strCare.toString()));

                    }
                    arr = assistedLiving.optJSONArray("Licenses");
                    if (assistedLiving.get("Licenses") != null && !assistedLiving.getString("Licenses").equals("null") && !assistedLiving.getString("Licenses").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strLicense = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strLicense.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strLicense.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("LicencesLabel"), strLicense.toString()));

                    }

                    arr = assistedLiving.optJSONArray("ServiceOffered");
                    if (assistedLiving.get("ServiceOffered") != null && !assistedLiving.getString("ServiceOffered").equals("null") && !assistedLiving.getString("ServiceOffered").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strService = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strService.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strService.append("<br/>");
                            }
                        }
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("ServicesOfferedLabel"), strService.toString()));

                    }

                    // NumberOfResidents is shown through getString, so a JSON number such as 12
                    // appears as "12".
                    if (assistedLiving.get("NumberOfResidents") != null && !assistedLiving.getString("NumberOfResidents").equals("null") && !assistedLiving.getString("NumberOfResidents").equals("")) {
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("NumberOfResidentsLabel"), assistedLiving.getString("NumberOfResidents")));

                    }
                }

                if (elderCareObject.optJSONObject("HomeHealthCare") != null) {
                    // HomeHealthCare adds hours, AcceptedPayment, ServiceOffered, Staffing and
                    // AreaServed, in that order.
                    JSONObject assistedLiving = elderCareObject.getJSONObject("HomeHealthCare");
                    String hourRange = getHourRange(elderCareObject);
                    Log.d("MY_APP", "Hour Range :" + hourRange);
                    if (hourRange != null) {

                        String[] hours = hourRange.split("-");
                        if (hours != null && hours.length == 2) {
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursFromLabel"), hours[0]));
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursToLabel"), hours[1]));
                        } else if (hours != null && hours.length == 1) {
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursFromLabel"), hours[0]));
                        }


                    }
                    JSONArray arr = assistedLiving.optJSONArray("AcceptedPayment");
                    if (assistedLiving.get("AcceptedPayment") != null && !assistedLiving.getString("AcceptedPayment").equals("null") && !assistedLiving.getString("AcceptedPayment").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strPayment = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strPayment.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strPayment.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("AcceptedPaymentMethodLabel"), strPayment.toString()));

                    }


                    arr = assistedLiving.optJSONArray("ServiceOffered");
                    if (assistedLiving.get("ServiceOffered") != null && !assistedLiving.getString("ServiceOffered").equals("null") && !assistedLiving.getString("ServiceOffered").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strService = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strService.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strService.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("ServicesOfferedLabel"), strService.toString()));

                    }
                    arr = assistedLiving.optJSONArray("Staffing");
                    if (assistedLiving.get("Staffing") != null && !assistedLiving.getString("Staffing").equals("null") && !assistedLiving.getString("Staffing").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strStaffing = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strStaffing.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strStaffing.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("StaffingLabel"), strStaffing.toString()));

                    }

                    if (assistedLiving.get("AreaServed") != null && !assistedLiving.getString("AreaServed").equals("null") && !assistedLiving.getString("AreaServed").equals("")) {
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("AreaServedLabel"), assistedLiving.getString("AreaServed")));

                    }
                }


                if (elderCareObject.optJSONObject("SkilledNursing") != null) {
                    // SkilledNursing adds hours, then payment, admission, Alzheimer unit, licence
                    // and program description lists; its first log prints the whole elder care
                    // object.
                    JSONObject assistedLiving = elderCareObject.getJSONObject("SkilledNursing");

                    String hourRange = getHourRange(elderCareObject);
                    Log.d("MY_APP", "Elder Care:" + elderCareObject);
                    Log.d("MY_APP", "Hour Range-- :" + hourRange);
                    if (hourRange != null) {
                        String[] hours = hourRange.split("-");
                        if (hours != null && hours.length == 2) {
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursFromLabel"), hours[0]));
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursToLabel"), hours[1]));
                        } else if (hours != null && hours.length == 1) {
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursFromLabel"), hours[0]));
                        }


                    }
                    JSONArray arr = assistedLiving.optJSONArray("AcceptedPayment");
                    if (assistedLiving.get("AcceptedPayment") != null && !assistedLiving.getString("AcceptedPayment").equals("null") && !assistedLiving.getString("AcceptedPayment").equals("") && arr != null && arr.length() > 0) {

                        StringBuilder strPayment = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strPayment.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strPayment.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("AcceptedPaymentMethodLabel"), strPayment.toString()));

                    }
                    // Here AdmissionRequirement is read as an array of bullets, unlike the
                    // pipe-joined string read in AssistedLiving; a string value in this section is
                    // skipped.
                    arr = assistedLiving.optJSONArray("AdmissionRequirement");
                    if (assistedLiving.get("AdmissionRequirement") != null && !assistedLiving.getString("AdmissionRequirement").equals("null") && !assistedLiving.getString("AdmissionRequirement").equals("") && arr != null && arr.length() > 0) {

                        StringBuilder strAdmission = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strAdmission.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strAdmission.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("AdmissionRequirementsLabel"), strAdmission.toString()));

                    }
                    arr = assistedLiving.optJSONArray("SecureAlzheimerUnit");
                    if (assistedLiving.get("SecureAlzheimerUnit") != null && !assistedLiving.getString("SecureAlzheimerUnit").equals("null") && !assistedLiving.getString("SecureAlzheimerUnit").equals("") && arr != null && arr.length() > 0) {

                        StringBuilder strSecureAlzheimer = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strSecureAlzheimer.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strSecureAlzheimer.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("SecureAlzheimersUnitLabel"), strSecureAlzheimer.toString()));

                    }
                    arr = assistedLiving.optJSONArray("Licenses");
                    if (assistedLiving.get("Licenses") != null && !assistedLiving.getString("Licenses").equals("null") && !assistedLiving.getString("Licenses").equals("") && arr != null && arr.length() > 0) {

                        StringBuilder strLicenses = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strLicenses.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strLicenses.append("<br/>");
                            }
                        }

                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("LicencesLabel"), strLicenses.toString()));

                    }
                    // ProgramDescription is likewise shown only when it is an array; a description
                    // given as a plain string adds no row.
                    arr = assistedLiving.optJSONArray("ProgramDescription");
                    if (assistedLiving.get("ProgramDescription") != null && !assistedLiving.getString("ProgramDescription").equals("null") && !assistedLiving.getString("ProgramDescription").equals("") && arr != null && arr.length() > 0) {
                        StringBuilder strDesc = new StringBuilder();
                        for (int i = 0; i < arr.length(); i++) {
                            strDesc.append("&#8226; " + arr.getString(i));
                            if (i != arr.length() - 1) {
                                strDesc.append("<br/>");
                            }
                        }
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("ProgramDescriptionLabel"), strDesc.toString()));

                    }
                }

                if (elderCareObject.optJSONObject("SupportGroup") != null) {
                    // SupportGroup adds hours, then the When and GroupLocation texts and the
                    // EnrollmentProcess bullets.
                    JSONObject supportGroupObj = elderCareObject.getJSONObject("SupportGroup");

                    String hourRange = getHourRange(elderCareObject);
                    Log.d("MY_APP", "Hour Range :" + hourRange);
                    if (hourRange != null) {
                        String[] hours = hourRange.split("-");
                        if (hours != null && hours.length == 2) {
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursFromLabel"), hours[0]));
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursToLabel"), hours[1]));
                        } else if (hours != null && hours.length == 1) {
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursFromLabel"), hours[0]));
                        }


                    }

                    if (supportGroupObj.get("When") != null && !supportGroupObj.getString("When").equals("null") && !supportGroupObj.getString("When").equals("")) {
                        // The label comes from the preference key "When" as written, not from a
                        // key ending in Label.
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("When"), supportGroupObj.getString("When")));

                    }

                    if (supportGroupObj.get("GroupLocation") != null && !supportGroupObj.getString("GroupLocation").equals("null") && !supportGroupObj.getString("GroupLocation").equals("")) {
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("GroupLocationLabel"), supportGroupObj.getString("GroupLocation")));

                    }

                    // EnrollmentProcess is checked with its own array variable but follows the
                    // same present, non-null, non-empty array rule.
                    JSONArray enrolmentArray = supportGroupObj.optJSONArray("EnrollmentProcess");
                    if (supportGroupObj.get("EnrollmentProcess") != null && !supportGroupObj.getString("EnrollmentProcess").equals("null") && !supportGroupObj.getString("EnrollmentProcess").equals("") && enrolmentArray != null && enrolmentArray.length() > 0) {
                        StringBuilder strProcess = new StringBuilder();
                        for (int i = 0; i < enrolmentArray.length(); i++) {
                            strProcess.append("&#8226; " + enrolmentArray.getString(i));
                            if (i != enrolmentArray.length() - 1) {
                                strProcess.append("<br/>");
                            }
                        }
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("EnrollmentProcessLabel"), strProcess.toString()));

                    }
                }

                if (elderCareObject.optJSONObject("SupportResource") != null) {
                    // The variable supportGroupObj holds the SupportResource object here, not the
                    // support group one.
                    JSONObject supportGroupObj = elderCareObject.getJSONObject("SupportResource");

                    String hourRange = getHourRange(elderCareObject);
                    Log.d("MY_APP", "Hour Range 22:" + hourRange);
                    if (hourRange != null) {
                        String[] hours = hourRange.split("-");
                        if (hours != null && hours.length == 2) {
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursFromLabel"), hours[0]));
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursToLabel"), hours[1]));
                        } else if (hours != null && hours.length == 1) {
                            list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("HoursFromLabel"), hours[0]));
                        }

                    }
                    if (supportGroupObj.get("Area") != null && !supportGroupObj.getString("Area").equals("null") && !supportGroupObj.getString("Area").equals("")) {
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("AreaLabel"), supportGroupObj.getString("Area")));
                    }
                    // In this section ServiceOffered is expected as one comma-joined string rather
                    // than an array, so an array value would show as its JSON text.
                    if (supportGroupObj.get("ServiceOffered") != null && !supportGroupObj.getString("ServiceOffered").equals("null") && !supportGroupObj.getString("ServiceOffered").equals("")) {
                        String servOffered = supportGroupObj.getString("ServiceOffered");
                        StringBuilder stringBuilder = new StringBuilder();
                        Log.d("MY_APP", "servOffered:" + servOffered + "   servOffered.contains(\",\"):" + servOffered.contains(","));
                        // Without a comma the value is shown as plain text with no bullet.
                        // Example: "Meals, Rides" gives "&#8226; Meals<br/>&#8226;  Rides",
                        // keeping the space after the comma.
                        if (servOffered.contains(",")) {
                            String[] ss = servOffered.split(",");
                            for (int i = 0; i < ss.length; i++) {
                                stringBuilder.append("&#8226; " + ss[i]);
                                if (i != ss.length - 1) {
                                    stringBuilder.append("<br/>");
                                }
                            }
                        } else {
                            stringBuilder.append(servOffered);
                        }
                        list.add(new BaseArrayAdapterModel(((CustomApplication) mContext.getApplicationContext()).getPref("ServicesOfferedLabel"), stringBuilder.toString()));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return list;
    }

    public String getEmail() {
        return Email;
    }

    public String getPhone() {
        return Phone;
    }

    public String getProviderAddress() {
        return ProviderAddress;
    }

    public int getProviderId() {
        return ProviderId;
    }

    public String getProviderSubType() {
        return ProviderSubType;
    }

    public String getProviderType() {
        return ProviderType;
    }

    public int getSubTypeId() {
        return SubTypeId;
    }

    public int getTypeId() {
        return TypeId;
    }

    public String getWebsite() {
        return Website;
    }

    public void setBusinessName(String businessName) {
        BusinessName = businessName;
    }

    public void setChildCare(String childCare) {
        ChildCare = childCare;
    }

    public void setCounsellor(String counsellor) {
        Counsellor = counsellor;
    }

    public void setElderCare(String elderCare) {
        ElderCare = elderCare;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setProviderAddress(String providerAddress) {
        ProviderAddress = providerAddress;
    }

    public void setProviderId(int providerId) {
        ProviderId = providerId;
    }

    public void setProviderSubType(String providerSubType) {
        ProviderSubType = providerSubType;
    }

    public void setProviderType(String providerType) {
        ProviderType = providerType;
    }

    public void setSubTypeId(int subTypeId) {
        SubTypeId = subTypeId;
    }

    public void setTypeId(int typeId) {
        TypeId = typeId;
    }

    public void setWebsite(String website) {
        Website = website;
    }

    /**
     * Returns whatever context was last stored, which is null after deserialization until one is
     * set again.
     */
    public Context getmContext() {
        return mContext;
    }

    /**
     * Lets a caller restore the context after deserialization; the details-list methods overwrite
     * it with their own argument anyway.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns HourRange from whichever object is passed, child care or elder care, or null when
     * the key is missing or holds JSON null or the text "null" in any letter case. optString with
     * a null fallback covers the missing key without throwing, so getString runs only once the key
     * is known to exist.
     */
    private String getHourRange(JSONObject elderCareObject) {
        String hourRange = null;
        try {
            if (elderCareObject.optString("HourRange", null) != null && !elderCareObject.getString("HourRange").equalsIgnoreCase("null")) {
                hourRange = elderCareObject.getString("HourRange");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hourRange;
    }

    // Turns a JSON array text into an HTML bullet list; empty or "null" input is returned without brackets.
    private String removeArrayBrackets(String str) {
        Log.d("MY_APP", "Str: " + str);
        StringBuilder stringBuilder = new StringBuilder();
        // Every square bracket is removed, including any inside a value, before the text is
        // classified, so ["a","b"] becomes "a","b".
        str = str.replace("[", "");
        str = str.replace("]", "");
        // Text that has none of a pipe, a quote-comma-quote or a quote falls through every branch
        // below and comes back as an empty string.
        if (str != null && str.length() != 0 && !str.equalsIgnoreCase("null")) {
            Log.d("MY_APP", "Str brackets removed: " + str);
            // Pipe-joined text is checked first, and quotes are not stripped on this path, so
            // ["A|B"] gives two bullets with a quote mark left on each piece.
            if (str.contains("|")) {
                String[] arr = str.split("\\|");
                Log.d("MY_APP", "arr Length:" + arr.length);
                Log.d("MY_APP", "arr:" + arr);
                for (int i = 0; i < arr.length; i++) {
                    stringBuilder.append("&#8226; " + arr[i]);
                    if (i != arr.length - 1) {
                        stringBuilder.append("<br/>");
                    }
                }
            } else if (str.contains("\",\"")) {
                // Splitting on quote-comma-quote leaves a stray quote on the first and last
                // pieces, which is stripped below. Example: ["English","Spanish"] becomes
                // "English","Spanish", then "English and Spanish", then "&#8226;
                // English<br/>&#8226; Spanish".
                String[] arr = str.split("\",\"");
                for (int i = 0; i < arr.length; i++) {
                    arr[i] = arr[i].replace("\"", "");
                    // Backslashes left by JSON escaping in the array text are removed along with
                    // the quotes.
                    arr[i] = arr[i].replace("\\", "");
                    stringBuilder.append("&#8226; " + arr[i]);
                    if (i != arr.length - 1) {
                        stringBuilder.append("<br/>");
                    }
                }
            } else if (str.contains("\"")) {
                // A single quoted value such as "Spanish" becomes one bullet with its quotes
                // removed.
                stringBuilder.append("&#8226; " + str.replace("\"", ""));
            }

            str = stringBuilder.toString();
        }


        // Returns either the built bullet text or, when the guard fails, the input with its
        // brackets removed.
        return str;
    }

    /**
     * Starts from a Location at 0,0 with an empty provider name and overwrites it only when
     * ProviderAddress holds a Location object with both Latitude and Longitude, so callers always
     * get a Location, at 0,0 when the data is absent or unparseable.
     */
    public Location getProviderLocation() {
        Location location = new Location("");
        location.setLatitude(0.0);
        location.setLongitude(0.0);

        try {
            JSONObject addObj = new JSONObject(getProviderAddress());
            if (addObj.has("Location")) {
                JSONObject locObj = addObj.getJSONObject("Location");
                if (locObj.has("Latitude") && locObj.has("Longitude")) {
                    // Each value goes through toString and then parseDouble, so a JSON number or a
                    // numeric string both work, e.g. "41.88" gives 41.88; a JSON null becomes
                    // "null" and throws NumberFormatException. Both values are parsed before
                    // either setter runs, so one bad value leaves both coordinates at 0.
                    double lat = locObj.get("Latitude") != null ? Double.parseDouble(locObj.get("Latitude").toString()) : 0.0;
                    double lng = locObj.get("Longitude") != null ? Double.parseDouble(locObj.get("Longitude").toString()) : 0.0;
                    location.setLatitude(lat);
                    location.setLongitude(lng);

                }
            }
        } catch (JSONException e) {
            Log.e("MY_APP", "Exception:" + e.getMessage());
            e.printStackTrace();
        } catch (NumberFormatException nfe) {
            Log.e("MY_APP", "Exception:" + nfe.getMessage());
            nfe.printStackTrace();
        }

        return location;
    }

    /**
     * Formats the Address object as lines: Street "1 Main St", City "Springfield", ZipCode
     * "12345", State "IL" and Country "US" give "1 Main St,\nSpringfield 12345,\nIL,\nUS". Fields
     * whose value is JSON null are left out.
     */
    public String parseProviderAddress() {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            JSONObject addressObj = new JSONObject(getProviderAddress());
            // Address must exist as an object and each of the five keys below must be present, or
            // getString throws and the text built so far is returned.
            addressObj = addressObj.getJSONObject("Address");
            if(!addressObj.getString("Street").equals("null")) {
                stringBuilder.append(addressObj.getString("Street"));
                stringBuilder.append(",\n");
            }
            if(!addressObj.getString("City").equals("null")) {
                stringBuilder.append(addressObj.getString("City"));
                // City is followed by a space so the zip code shares its line; when ZipCode is
                // "null" the state follows on that same line instead.
                stringBuilder.append(" ");
            }

            if(!addressObj.getString("ZipCode").equals("null")) {
                stringBuilder.append(addressObj.getString("ZipCode"));
                stringBuilder.append(",\n");
            }

            if(!addressObj.getString("State").equals("null")) {
                stringBuilder.append(addressObj.getString("State"));
                stringBuilder.append(",\n");
            }

            if(!addressObj.getString("Country").equals("null")) {
                // Country ends the text with no trailing separator, while the lines before it end
                // with a comma and newline.
                stringBuilder.append(addressObj.getString("Country"));
            }

        } catch (JSONException e) {
            Log.e("MY_APP", "Exception:" + e.getMessage());
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

}
