/*
 * Runs as the signed-in demo user set up by SignedInTest and covers provider search end to end.
 * Searching a city opens the results screen, whose list, map info window, details screen and
 * contact buttons are then checked. The filter dialog narrows the list and keeps the chosen gender
 * in the shared ProviderFilter. The appointment form keeps working across recreation and posts the
 * picked day to the stub. Plain model tests cover care-detail rows, multi-select row reuse,
 * Provider parsing and parceling, and ProviderFilter rules. Navigation is followed through next(),
 * which waits for the next started intent, checks its target and builds that activity from it.
 */
package alvonia.com.iconnectyou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import alvonia.com.iconnectyou.activities.FragmentContainerActivity;
import alvonia.com.iconnectyou.activities.ProviderDetailsActivity;
import alvonia.com.iconnectyou.activities.ProviderResultsActivity;
import alvonia.com.iconnectyou.activities.ProviderSearchActivity;
import alvonia.com.iconnectyou.models.BaseArrayAdapterModel;
import alvonia.com.iconnectyou.models.BaseKeyValueData;
import alvonia.com.iconnectyou.models.Provider;
import alvonia.com.iconnectyou.models.ProviderFilter;
import alvonia.com.iconnectyou.models.ProviderResult2;
import alvonia.com.iconnectyou.transport.ServiceUrl;
import app.adapters.MultiSelectAdapter;
import app.adapters.ProviderInfoWindowAdapter;
import app.model.types.ConversationType;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest extends SignedInTest {
  /**
   * Polls because an activity may start only after a service answer; asserts the target class,
   * then builds the activity from the intent so it gets the extras.
   */
  private static <T extends android.app.Activity> T next(Class<T> type) throws Exception {
    Intent[] intent = new Intent[1];
    TestEnv.waitFor(() -> (intent[0] = LoginFlowTest.nextStarted()) != null);
    assertEquals(type.getName(), intent[0].getComponent().getClassName());
    return Robolectric.buildActivity(type, intent[0]).setup().get();
  }

  /**
   * Fills the city, clicks search, follows the results screen and waits until results have loaded.
   */
  private ProviderResultsActivity search(String city) throws Exception {
    ProviderSearchActivity search = Robolectric.buildActivity(ProviderSearchActivity.class).setup().get();
    ((EditText) search.findViewById(R.id.provider_search_city)).setText(city);
    search.findViewById(R.id.provider_search_button).performClick();
    ProviderResultsActivity results = next(ProviderResultsActivity.class);
    TestEnv.waitFor(() -> !results.providerResults.isEmpty());
    return results;
  }

  /**
   * Counts adapter items rather than laid-out rows, so the number reflects filtering without
   * waiting for layout.
   */
  private static int shownCount(ProviderResultsActivity results) {
    return ((RecyclerView) results.findViewById(R.id.provider_recycler)).getAdapter().getItemCount();
  }

  @Test
  public void searchListsProvidersWhoseDetailsOpenAndFillTheMapWindow() throws Exception {
    ProviderResultsActivity results = search("Springfield");
    // The stub returns two providers for Springfield, and both are listed.
    assertEquals(2, results.providerResults.size());
    assertEquals(2, shownCount(results));

    // The map's info window shows a result's name, phone and address.
    ProviderResult2 first = results.providerResults.get(0);
    // Inflates the list-item layout on its own and fills it directly, so the info window is
    // checked without a map.
    View window = View.inflate(results, R.layout.prov_res_list_view_item2, null);
    new ProviderInfoWindowAdapter(results, new java.util.HashMap<>()).fillInfoView(first, window);
    assertEquals("Dr. Alex Rivera", ((TextView) window.findViewById(R.id.prov_res_name)).getText().toString());
    assertTrue(((TextView) window.findViewById(R.id.prov_res_address)).getText().toString().startsWith("12 Main St,"));

    RecyclerView list = results.findViewById(R.id.provider_recycler);
    // Waits until rows are laid out, so getChildAt(0) exists.
    TestEnv.waitFor(() -> list.getChildCount() > 0);
    // A result without an e-mail shows a dash.
    first.setEmail(null);
    // Rebinds row 0 after the e-mail was cleared, so the dash rule is applied.
    list.getAdapter().notifyItemChanged(0);
    TestEnv.waitFor(() -> "-".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.prov_res_email)).getText()));
    list.getChildAt(0).performClick();
    ProviderDetailsActivity details = next(ProviderDetailsActivity.class);
    assertEquals("Dr. Alex Rivera", ((TextView) details.findViewById(R.id.nameListTxt)).getText().toString());
    assertTrue(((TextView) details.findViewById(R.id.serviceTxt)).getText().toString().contains("Counselling"));
    assertTrue(((TextView) details.findViewById(R.id.areaTxt)).getText().toString().contains("Stress"));

    // Each button asks for its own way of contact, with this provider.
    details.findViewById(R.id.imButton).performClick();
    // These starts happen inside the click, so nextStarted returns them without waiting. The
    // provider id in the URLs, 77, is the opened provider's id.
    assertEquals(ConversationType.Chat, LoginFlowTest.nextStarted().getSerializableExtra("CommunicationEnum"));
    assertEquals("makechatrequest?teamId=1&provId=77", ServiceUrl.makeChatRequestUrl(1));
    details.findViewById(R.id.VideoButton).performClick();
    assertEquals(ConversationType.Video, LoginFlowTest.nextStarted().getSerializableExtra("CommunicationEnum"));
    assertEquals("makevideocall?teamId=1&provId=77", ServiceUrl.makeVideoCallUrl(1));
    details.findViewById(R.id.requestAppointmentBtn).performClick();
    Intent appointment = LoginFlowTest.nextStarted();
    assertEquals(ConversationType.Appointment, appointment.getSerializableExtra("CommunicationEnum"));
    // The id travels under the extra key "provderId"; the appointment test below builds its intent
    // with the same key.
    assertEquals(77, appointment.getIntExtra("provderId", 0));
  }

  @Test
  public void filterNarrowsTheCounsellorsAndIsSaved() throws Exception {
    ProviderResultsActivity results = search("Springfield");
    results.findViewById(R.id.provider_filter_button).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    RecyclerView genders = dialog.findViewById(R.id.filter_gender_list);
    // The filter dialog lists three gender rows; index 2 is the third.
    TestEnv.waitFor(() -> genders.getChildCount() == 3);
    genders.getChildAt(2).findViewById(R.id.radio_item_row).performClick();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    TestEnv.waitFor(() -> shownCount(results) == 1);
    // Choosing the third row sets gender id 2 on the shared ProviderFilter.getFilter() instance,
    // which is why the choice outlasts the dialog.
    assertEquals(2, ProviderFilter.getFilter().getGenderId());
  }

  @Test
  public void appointmentRequestReachesTheServiceWithThePickedDay() throws Exception {
    // Builds the same intent the details screen's appointment button sends.
    Intent intent = new Intent(TestEnv.app(), FragmentContainerActivity.class)
        .putExtra("CommunicationEnum", ConversationType.Appointment).putExtra("provderId", 77);
    ActivityController<FragmentContainerActivity> controller =
        Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup();
    controller.get().findViewById(R.id.appointment_date).performClick();
    TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    // The device turns while the picker is open; the day picked after that still arrives.
    android.app.Dialog before = ShadowAlertDialog.getLatestAlertDialog();
    // recreate() destroys and rebuilds the activity. controller.get() then returns the new
    // instance, and a new picker replaces the old one, detected by identity at the next wait.
    controller.recreate();
    FragmentContainerActivity activity = controller.get();
    TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
    android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
    DatePicker datePicker = picker.getDatePicker();
    // The month is zero-based, so (2027, 0, 15) is January 15, shown as "2027-01-15".
    datePicker.updateDate(2027, 0, 15);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    TestEnv.waitFor(() -> "2027-01-15".contentEquals(((TextView) activity.findViewById(R.id.appointment_date)).getText()));
    activity.findViewById(R.id.appointment_send).performClick();
    // The stub records each posted appointment body, and the first one is checked.
    TestEnv.waitFor(() -> !service.providers.appointments.isEmpty());
    JsonObject sent = service.providers.appointments.get(0);
    assertEquals("2027-01-15", sent.get("AppointmentDate").getAsString());
    assertEquals(77, sent.get("ProviderId").getAsInt());
  }

  /**
   * Flattens rows into "title=value" strings so a whole list can be compared in one assertion.
   */
  private static List<String> titles(List<BaseArrayAdapterModel> rows) {
    List<String> titles = new ArrayList<>();
    for (BaseArrayAdapterModel row : rows) titles.add(row.getTitle() + "=" + row.getValue());
    return titles;
  }

  @Test
  public void detailRowsSplitHourRangesAndSurviveOneWithoutADash() {
    ProviderResult2 childCare = new ProviderResult2(TestEnv.app());
    // "AgeTo":"null" and an empty Capacity produce no rows. The hour range is split at the dash
    // with its spaces kept ("7:30 AM " and " 6:00 PM"), and days are joined as bullet entities
    // with <br/>.
    childCare.setChildCare("{\"AgeFrom\":\"1\",\"AgeTo\":\"null\",\"Capacity\":\"\",\"Days\":[\"Mon\",\"Tue\"],"
        + "\"HourRange\":\"7:30 AM - 6:00 PM\",\"StructuredCurriculum\":\"Yes\"}");
    assertEquals(Arrays.asList("Age from=1", "Days=&#8226; Mon<br/>&#8226; Tue", "From=7:30 AM ", "To= 6:00 PM",
        "Structured curriculum=Yes"), titles(childCare.getChildCareDetailsList(TestEnv.app())));

    ProviderResult2 elderCare = new ProviderResult2(TestEnv.app());
    elderCare.setElderCare("{\"HourRange\":\"9:00 AM\",\"AdultDayCare\":{\"AcceptedPayment\":[\"Medicaid\"],"
        + "\"AdmissionProcess\":[],\"LangSpoken\":[],\"Model\":[]}}");
    List<String> rows = titles(elderCare.getElderCareDetailsList(TestEnv.app()));
    // An hour range without a dash yields a single "From" row instead of failing.
    assertEquals("From=9:00 AM", rows.get(0));
    assertTrue(rows.contains("Payment=&#8226; Medicaid"));
  }

  /**
   * Builds a Provider from JSON with the given gender, population and language ids. Latitude
   * "40,5" uses a comma decimal and parses to 40.5, and the ten-digit phone is formatted as "(555)
   * 123-4567".
   */
  private static Provider counsellor(int genderId, int populationId, int languageId) throws Exception {
    return new Provider(new JSONObject("{\"Id\":5,\"Latitude\":\"40,5\",\"Longitude\":\"-74.1\",\"Street\":\"1 A St\","
        + "\"Phone\":\"5551234567\",\"AddressType\":\"Office\",\"Provider\":{\"Id\":9,\"DisplayName\":\"P\","
        + "\"Gender\":{\"Id\":" + genderId + ",\"Name\":\"G\"},\"PopulationServed\":[{\"Id\":" + populationId
        + ",\"Name\":\"" + populationId + "\"}],\"Languages\":[{\"Id\":" + languageId + ",\"Name\":\"L\"}]}}"));
  }

  @Test
  public void filterRulesAndProviderParsing() throws Exception {
    // A checked language whose row is reused for another keeps its check.
    ArrayList<BaseKeyValueData> languages = new ArrayList<>(Arrays.asList(
        new BaseKeyValueData(1, "English", true), new BaseKeyValueData(2, "Spanish", false)));
    MultiSelectAdapter languageAdapter = new MultiSelectAdapter(languages);
    MultiSelectAdapter.MultiSelectViewHolder row =
        languageAdapter.onCreateViewHolder(new android.widget.FrameLayout(TestEnv.app()), 0);
    // The same holder is bound to English and then reused for Spanish; binding Spanish must not
    // clear English's checked flag.
    languageAdapter.onBindViewHolder(row, 0);
    languageAdapter.onBindViewHolder(row, 1);
    assertTrue(languages.get(0).isChecked());

    Provider male = counsellor(1, 3, 1);
    Provider female = counsellor(2, 1, 3);
    assertEquals("(555) 123-4567", male.getPhone());
    assertEquals(40.5, male.getLatitude(), 0);

    Parcel parcel = Parcel.obtain();
    male.writeToParcel(parcel, 0);
    // Rewinds the parcel, because reading would otherwise start past the written data.
    parcel.setDataPosition(0);
    Provider copy = new Provider(parcel);
    assertEquals(9, copy.getProviderId());
    assertEquals("(555) 123-4567", copy.getPhone());
    // Looked up with 1, the male counsellor's language id.
    assertEquals("L", copy.getProvidersLanguages().get(1));

    List<Provider> both = Arrays.asList(male, female);
    ProviderFilter filter = new ProviderFilter();
    // A filter with nothing set keeps every provider.
    assertEquals(both, filter.filterProviders(both));
    filter.setPopulationServedId(3);
    assertEquals(Arrays.asList(male), filter.filterProviders(both));
    // Zero switches the population criterion off again.
    filter.setPopulationServedId(0);
    filter.setLanguages(Arrays.asList(3, 4));
    // Languages 3 or 4 match only the female counsellor, whose language id is 3.
    assertEquals(Arrays.asList(female), filter.filterProviders(both));
    filter.setGenderId(1);
    // Criteria combine: gender 1 drops the female, and languages 3 or 4 drop the male, leaving
    // none.
    assertTrue(filter.filterProviders(both).isEmpty());
  }
}
