/*
 * Robolectric tests cover the contact-us flows against the signed-in stub. start() makes the
 * device a GSM phone and stores two teams locally. A phone call first asks for a team. Outside
 * service hours it then offers a callback, which opens a questionnaire page, or a call now, which
 * confirms the number and starts a dial intent. Other tests cover the SMS path within hours, error
 * dialogs for non-JSON answers and for devices without telephony, and the SMS history list.
 * Service hours are set by editing the stub's seeded company before the screen loads.
 */
package alvonia.com.iconnectyou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import alvonia.com.iconnectyou.activities.ContainerActivity;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.activities.MenuActivity;
import app.contact.PhoneCallHelper;
import app.contactus.ContactUsScreen;
import app.ui.LoadingDialog;
import fragments.QuestionnaireFragment;
import stub.WebServiceStub;
import ui.HistoryFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest extends SignedInTest {
  @Before
  public void start() throws Exception {
    // A phone type other than NONE lets the screen treat the device as able to call.
    // noTelephonyShowsTheError overrides this with NONE.
    phoneType(TelephonyManager.PHONE_TYPE_GSM);
    CustomApplication.dbAdapter.open();
    CustomApplication.dbAdapter.insertTeam(new alvonia.com.iconnectyou.models.Team(1, "Counselling", "+1 555 0101", ""));
    CustomApplication.dbAdapter.insertTeam(new alvonia.com.iconnectyou.models.Team(2, "Work-life", "+1 555 0102", ""));
    CustomApplication.dbAdapter.close();
  }

  private static void phoneType(int type) {
    shadowOf((TelephonyManager) TestEnv.app().getSystemService(android.content.Context.TELEPHONY_SERVICE))
        .setPhoneType(type);
  }

  /**
   * Writes the hours into the stub's seed. (0, 0) leaves an empty window, so any time is outside
   * hours, and (0, 24) covers the whole day.
   */
  private void serviceHours(int from, int to) {
    service.seed.getAsJsonObject("company").addProperty("ServiceHoursFrom", from);
    service.seed.getAsJsonObject("company").addProperty("ServiceHoursTo", to);
  }

  private MenuActivity contactUs() throws Exception {
    MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    menu.findViewById(R.id.nav_contact_us).performClick();
    TestEnv.waitFor(() -> {
      RecyclerView list = menu.findViewById(R.id.contact_us_list);
      // Requires the five ways of contact and more than two laid-out rows, so tap can find the row
      // texts.
      return list != null && list.getAdapter().getItemCount() == 5 && list.getChildCount() > 2;
    });
    return menu;
  }

  /**
   * Clicks the parent of the matching text, which is the row that has the click handler.
   */
  private static void tap(MenuActivity menu, String text) {
    RecyclerView list = menu.findViewById(R.id.contact_us_list);
    ((android.view.View) LoginFlowTest.findText(list, text).getParent()).performClick();
  }

  /**
   * Waits until the latest alert dialog is showing with the given button visible, then returns
   * that dialog.
   */
  private static AlertDialog dialogWith(int button) throws Exception {
    TestEnv.waitFor(() -> {
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      return dialog != null && dialog.isShowing() && dialog.getButton(button) != null
          && dialog.getButton(button).getVisibility() == android.view.View.VISIBLE;
    });
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  @Test
  public void phoneCallOutsideHoursOffersCallbackAndCallNow() throws Exception {
    serviceHours(0, 0);
    MenuActivity menu = contactUs();
    tap(menu, "Phone call");
    // The team choice comes first.
    AlertDialog teams = dialogWith(DialogInterface.BUTTON_POSITIVE);
    // Position 1 picks the second stored team, id 2, which the wait below confirms.
    teams.getListView().performItemClick(null, 1, 1);
    teams.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    TestEnv.waitFor(() -> CustomApplication.selectedTeamId == 2);

    AlertDialog auto = dialogWith(DialogInterface.BUTTON_NEGATIVE);
    assertEquals("Callback", auto.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    auto.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    TestEnv.waitFor(() -> menu.getSupportFragmentManager().findFragmentByTag("QUE_FRAGMENT") != null);
    Fragment questionnaire = menu.getSupportFragmentManager().findFragmentByTag("QUE_FRAGMENT");
    assertTrue(questionnaire instanceof QuestionnaireFragment);
    // queId, section (outside service hours), questionnaire, company, status, platform, user, team.
    assertTrue(questionnaire.getArguments().getString("QUE_URL").startsWith(
        service.baseUrl() + "DisplayQuestionnaire/41/2/0/1/0/2/15/2/"));

    // The page's close goes back to home, with the navigation usable again.
    new app.contact.WebViewBridge(menu, menu.getSupportFragmentManager(), questionnaire, "MenuActivity").closeWebView();
    TestEnv.waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ui.HomeFragment);
    assertTrue(MenuActivity.navSelectable);

    MenuActivity fresh = contactUs();
    tap(fresh, "Phone call");
    AlertDialog again = dialogWith(DialogInterface.BUTTON_POSITIVE);
    again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AlertDialog callNow = dialogWith(DialogInterface.BUTTON_POSITIVE);
    assertEquals("Call now", callNow.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    callNow.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AlertDialog confirm = dialogWith(DialogInterface.BUTTON_POSITIVE);
    // The confirmation names team 2's number, the team picked in the first pass.
    assertEquals("Call +1 555 0102?", shadowOf(confirm).getMessage().toString());
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Intent[] started = new Intent[1];
    TestEnv.waitFor(() -> (started[0] = shadowOf(fresh).getNextStartedActivity()) != null);
    Intent dial = started[0];
    // ACTION_DIAL only opens the dialer with the number, so no call permission is involved.
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:+1 555 0102", dial.getData().toString());
  }

  @Test
  public void withinHoursWithoutATeamTheScreenOpensAtOnce() throws Exception {
    serviceHours(0, 24);
    MenuActivity menu = contactUs();
    tap(menu, "SMS");
    // A leftover team id is planted to show the SMS path within hours resets it to 0 and opens the
    // history screen without a team choice.
    CustomApplication.selectedTeamId = 5;
    dialogWith(DialogInterface.BUTTON_POSITIVE).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    TestEnv.waitFor(() -> CustomApplication.selectedTeamId == 0);
    TestEnv.waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HistoryFragment);
    assertEquals("SMS", menu.getTitle().toString());

    // Back on the list, the ways of contact show once, under its title.
    menu.getOnBackPressedDispatcher().onBackPressed();
    TestEnv.waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ContactUsScreen);
    assertEquals(5, ((RecyclerView) menu.findViewById(R.id.contact_us_list)).getAdapter().getItemCount());
    assertEquals("Contact us", menu.getTitle().toString());
  }

  private static long errorsShown() {
    // Counts every alert dialog shown during the test with the generic error message, not only the
    // latest one.
    return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AlertDialog
        && "Something went wrong. Please try again.".contentEquals(shadowOf((AlertDialog) dialog).getMessage())).count();
  }

  @Test
  public void answersThatAreNoJsonObjectEndTheLoadingWithTheError() throws Exception {
    // Both endpoints answer 500 with the plain body "down", which is not a JSON object.
    service.route("getAutoResponse", true, r -> new WebServiceStub.Response(500, "down"));
    service.route("isOutsideServiceHours", true, r -> new WebServiceStub.Response(500, "down"));
    MenuActivity menu = contactUs();
    new PhoneCallHelper(menu).loadExpiredAutoResponse();
    TestEnv.waitFor(() -> errorsShown() == 1);
    for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
      // The loading dialog must be dismissed once the error is shown.
      if (dialog instanceof LoadingDialog) assertFalse(dialog.isShowing());
    }

    // The same failure after the user has left shows nothing on the closing screen.
    MenuActivity left = contactUs();
    tap(left, "SMS");
    dialogWith(DialogInterface.BUTTON_POSITIVE).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    left.finish();
    // Nothing should appear, so the wait also requires half a second after the request reached the
    // stub. The unchanged count of 1 then shows that the closing screen showed no error.
    long settled = System.currentTimeMillis() + 500;
    TestEnv.waitFor(() -> service.requests.contains("isOutsideServiceHours?companyid=1&typeIdentifier=2&chatRequestStatusId=0")
        && System.currentTimeMillis() > settled);
    assertEquals(1, errorsShown());
  }


  @Test
  public void noTelephonyShowsTheError() throws Exception {
    phoneType(TelephonyManager.PHONE_TYPE_NONE);
    contactUs();
    assertEquals("This device cannot make phone calls.", LoginFlowTest.dialogMessage());
  }

  @Test
  public void smsHistoryListsTheServiceMessages() throws Exception {
    // The extra selects the SMS history as the container's content.
    Intent intent = new Intent(TestEnv.app(), ContainerActivity.class).putExtra("CONTAINER_CONTENT", "SMS_RECEIVED");
    ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    ListView list = activity.findViewById(R.id.list_view);
    TestEnv.waitFor(() -> list.getAdapter() != null);
    assertEquals(2, list.getAdapter().getCount());
    assertTrue(ArticlesTest.shows(list.getAdapter().getView(0, null, list), "Your counsellor will call you at 3 PM."));
  }
}
