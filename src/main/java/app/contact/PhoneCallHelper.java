/*
 * Drives a user's contact request from one AppCompatActivity. checkTeamAndRequest may first let
 * the user pick a team from the local database and store its id in
 * CustomApplication.selectedTeamId. requestAutoResponse then asks the server whether the company
 * is outside service hours, and either opens the communication screen through startContact or
 * shows showAutoResponseDialog, whose buttons lead to dialCompanyPhone, openQuestionnaire or back
 * to navigation. The constructor starts loadCompanyPhoneNumber, and the call button depends on its
 * asynchronous result. loadExpiredAutoResponse reaches the same dialog for expired appointments,
 * and one LoadingDialog field is shared by all requests.
 */
package app.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.types.AlertType;
import app.model.types.AppointmentStatus;
import app.model.types.ConversationType;
import app.model.types.PlatformType;
import app.ui.LoadingDialog;

import com.loopj.android.http.JsonHttpResponseHandler;

import fragments.QuestionnaireFragment;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import preferences.PreferenceHelper;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.activities.FragmentContainerActivity;
import alvonia.com.iconnectyou.activities.MenuActivity;
import alvonia.com.iconnectyou.models.Team;
import alvonia.com.iconnectyou.models.User;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;

/**
 * This class is used for all the requests related to calls.
 */
public class PhoneCallHelper
{
    /** Used to show loading progress. */
    private LoadingDialog progressDialog;

    // Member variables
    private String companyPhoneNumber;  // Stores company contact phone number
    /**
     * Host for every dialog, preference lookup and fragment change here. Team picking,
     * startContact and the within-hours success path cast it to MenuActivity, so those paths need
     * a MenuActivity host.
     */
    private androidx.appcompat.app.AppCompatActivity activity;              // Context
    /**
     * Name of the team last tapped in the team picker, or null if none was tapped. Only the
     * constructor clears it, so a later picker shown by the same helper keeps the earlier choice
     * until another team is tapped.
     */
    private String selectedTeamName;

    public PhoneCallHelper(androidx.appcompat.app.AppCompatActivity currentAct)
    {
        activity = currentAct;
        selectedTeamName = null;
        // Fetching the phone number starts here, using whatever CustomApplication.selectedTeamId
        // holds at this moment; on a device without telephony it shows an error dialog instead.
        loadCompanyPhoneNumber();
    }

    /**
     * Displays a generic error dialog. When dismissed on a MenuActivity, </br>
     * the home fragment is shown. A finishing activity gets none, as its window is going away.
     */
    private void showErrorDialog()
    {
        if (activity.isFinishing())
            return;
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        // Message, title and button texts are looked up by key through CustomApplication.getPref,
        // as in the other dialogs here.
        alert.setMessage(((CustomApplication) (activity.getApplication())).getPref("MiscError"));
        alert.setTitle(((CustomApplication) (activity.getApplication())).getPref("Error"));
        alert.setCancelable(false);

        alert.setPositiveButton(((CustomApplication) (activity.getApplication())).getPref("ok"),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        if (activity instanceof MenuActivity)
                        {
                            ((MenuActivity)activity).showHomeFragment();
                        }
                    }
                });
        alert.create().show();
    }

    private void startContact(ConversationType contactType) {
        // Requires a MenuActivity. A picked team passes the id that checkTeamAndRequest stored in
        // CustomApplication.selectedTeamId; with no team, 0 is passed.
        if(selectedTeamName != null) {
            ((MenuActivity) activity).openCommunicationFragment(contactType, CustomApplication.selectedTeamId);
        } else {
            ((MenuActivity) activity).openCommunicationFragment(contactType, 0);
        }
    }

    /**
     * Get the auto response text asynchronously.
     *
     * @param useCase IM / Phone Call
     */
    public void requestAutoResponse(final ConversationType useCase) {
        // The server is asked with the company id, the OutsideServiceHours alert type and 0.
        // JsonHttpResponseHandler calls onStart, then onSuccess for a JSON object body, or the
        // onFailure overload matching how the error body parsed: JSON object, JSON array or plain
        // text.
        RestClient.postWithoutBody(activity, ServiceUrl.isOutsideServiceHoursUrl(User.getInstance().getCompanyId(), AlertType.OutsideServiceHours.value, 0),
                new JsonHttpResponseHandler()
                {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
                    {
                        // Error bodies that parse as a JSON object are reported through
                        // RestClient.handleErrorResponse instead of showErrorDialog, and nothing
                        // is shown once the activity is finishing or gone.
                        if (activity != null && !activity.isFinishing())
                        {
                            RestClient.handleErrorResponse(activity.getApplicationContext(),
                                    statusCode, ((CustomApplication) (activity.getApplication())).getPref("error_msg_phone_call_failed"),
                                    errorResponse, throwable);
                            if(progressDialog!=null)
                                progressDialog.dismissLoading();
                        }
                    }

                    @Override
                    public void onStart() {
                        // The loading dialog is built once and reused; loadCompanyPhoneNumber and
                        // loadExpiredAutoResponse read and write the same field.
                        if (progressDialog == null) {
                            progressDialog = new LoadingDialog(activity);
                            progressDialog.setCancelable(false);
                        }
                        progressDialog.showLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // onStart has already created the dialog, so the field is non-null here.
                        progressDialog.dismissLoading();

                        // Missing fields fall back to defaults: an absent Id gives 0, which hides
                        // the callback button; an absent message becomes empty text; an absent
                        // flag counts as within service hours. For example
                        // {"IsOutsideServiceHours":true} yields a dialog with empty text and no
                        // callback button.
                        int queId = response.optInt("Id", 0);
                        String autoRespMsg = response.optString("AutoResponseMsg", null);
                        if(autoRespMsg == null)
                            autoRespMsg= "";
                        boolean isOutOfServiceHours = response.optBoolean("IsOutsideServiceHours", false);

                        if (RestClient.loggingEnabled)
                            Log.i("MY_APP", "------queId:" + queId + "\n\nAutoresp:" + autoRespMsg + "\n\nisOutOfServiceHours:" + isOutOfServiceHours);

                        // Outside hours, the dialog gets the OutsideServiceHours value as section
                        // id, with questionnaire id 0 and appointment status 0; within hours the
                        // conversation opens directly.
                        if (isOutOfServiceHours) {
                            showAutoResponseDialog(autoRespMsg, queId, AlertType.OutsideServiceHours.value, 0, 0);
                        } else {
                            // SMS and every other conversation type take the same startContact
                            // call.
                            if (ConversationType.SMS == useCase) {
                                startContact(useCase);
                            } else {
                                startContact(useCase);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        // The dismiss is skipped on a finishing activity, and showErrorDialog
                        // returns early there by itself.
                        if (activity != null && !activity.isFinishing())
                            if (progressDialog != null)
                                progressDialog.dismissLoading();

                        showErrorDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        if (activity != null && !activity.isFinishing())
                            if (progressDialog != null)
                                progressDialog.dismissLoading();

                        showErrorDialog();
                    }
                });
    }

    /**
     * Get the company phone number asynchronously
     */
    public void loadCompanyPhoneNumber()
    {
        // The URL depends on the team id held in CustomApplication.selectedTeamId at construction
        // time.
        String url = ServiceUrl.makePhoneCallUrl(CustomApplication.selectedTeamId);

        // A device whose phone type is PHONE_TYPE_NONE gets the phone-call error dialog and no
        // request, so companyPhoneNumber stays null and the auto-response dialog offers no call
        // button.
        if (((TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            String btnText = ((CustomApplication) (activity.getApplication())).getPref("ok");
            DialogHelper.showTitledDialog(activity, ((CustomApplication) (activity.getApplication())).getPref("Error"),
                    ((CustomApplication) (activity.getApplication())).getPref("error_msg_phone_call"),
                    btnText);
        } else {
            // Each failure overload below only logs, so companyPhoneNumber keeps its previous
            // value, null after construction, and the call button stays hidden.
            RestClient.postWithoutBody(activity, url, new JsonHttpResponseHandler()
            {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
                {
                    Log.e("MY_APP", "getCompanyPhoneNumber failed");
                }

                @Override
                public void onStart() {
                    // The dialog is created but not shown, so this background lookup has no
                    // visible spinner; the instance stays in the field for later requests to show.
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(activity);
                    }
                    progressDialog.setCancelable(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // A response without a PhoneNumber key throws JSONException, which is printed
                    // and leaves the field unchanged.
                    try {
                        // This constant "PhoneNumber" comes from server-side
                        companyPhoneNumber = response.getString("PhoneNumber");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Log.e("MY_APP", "getCompanyPhoneNumber2 failed");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.e("MY_APP", "getCompanyPhoneNumber3 failed");
                }
            });
        }
    }

    /**
     * Get the expired auto response text and questionnaire id asynchronously.
     */
    public void loadExpiredAutoResponse()
    {
        // The dialog is built before the request so onStart can show it. Each failure handler sets
        // the field to null, and the next call builds a fresh one.
        if(progressDialog == null) {
            progressDialog = new LoadingDialog(activity);
            progressDialog.setCancelable(false);
        }

        // The request carries the company id and the Expired appointment status value.
        RestClient.postWithoutBody(activity, ServiceUrl.getAutoResponseUrl(User.getInstance().getCompanyId(), AppointmentStatus.Expired.value),
                new JsonHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                // Error bodies parsed as a JSON object go to RestClient.handleErrorResponse
                // without the generic error dialog.
                RestClient.handleErrorResponse(activity.getApplicationContext(), statusCode,
                        ((CustomApplication) (activity.getApplication())).getPref("error_msg_phone_call_failed"),
                        errorResponse, throwable);
                progressDialog.dismissLoading();
                progressDialog = null;
            }

            // Bodies that are not a JSON object end the loading too, with the generic error.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                progressDialog.dismissLoading();
                progressDialog = null;
                showErrorDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
            {
                progressDialog.dismissLoading();
                progressDialog = null;
                showErrorDialog();
            }

            @Override
            public void onStart()
            {
                if (progressDialog != null)
                    progressDialog.showLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                // On success the dialog is hidden but kept in the field for reuse.
                progressDialog.dismissLoading();

                // Fetch the auto response if it is available else give a blank message.
                int queId = response.optInt("Id", 0);
                // The text is read from Name here, not AutoResponseMsg. The dialog opens with the
                // IMStatus section, questionnaire id 0 and the Expired status, so a callback opens
                // the questionnaire for an expired appointment; an absent Id gives 0 and no
                // callback button.
                String autoRespMsg = response.optString("Name", null);
                if(autoRespMsg == null)
                    autoRespMsg= "";

                if (RestClient.loggingEnabled)
                    Log.i("MY_APP", "Inside getExpiredAutoResponseAndQId. queId:" + queId + "\t autoRespMsg:" + autoRespMsg);

                // Display the Auto Response dialog
                showAutoResponseDialog(autoRespMsg, queId, AlertType.IMStatus.value, 0, AppointmentStatus.Expired.value);
            }
        });
    }

    /**
     * Displays the auto response. The "call now" option is offered only if phone calls are enabled </br>
     * and the company's phone number is stored locally. <p/><i><u>Note:</u></i> companyPhoneNumber retrieved from
     * <b>loadCompanyPhoneNumber()</b>
     *
     * @param autoRespMsg - String
     * @param queId    - int.
     * @param sectionId    - int
     */
    public void showAutoResponseDialog(String autoRespMsg, final int queId, final int sectionId, final int questionnaireId, int appointmentStatus) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        Log.d("MY_APP", "User.getInstance().isPhoneCallEnabled():" + User.getInstance().isPhoneCallEnabled());
        Log.d("MY_APP", "mCompanyPhoneNumber:" + companyPhoneNumber);
        Log.d("MY_APP", "Company phone number:" + User.getInstance().getPhoneNumber());
        // companyPhoneNumber is null while loadCompanyPhoneNumber is pending, after it failed, or
        // on a device without telephony; in each case no call button is added.
        if (User.getInstance().isPhoneCallEnabled() && companyPhoneNumber != null) {
            Log.d("MY_APP", "Setup callnow");
            alert.setPositiveButton(((CustomApplication) (activity.getApplication())).getPref("CallNow"), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialCompanyPhone();
                }
            });
        }

        // The callback button appears only for a non-zero questionnaire id. openQuestionnaire
        // takes its ids in the order queId, status, section, questionnaire, so this call reorders
        // them.
        if(queId != 0) {
                alert.setNegativeButton(((CustomApplication) (activity.getApplication())).getPref("Callback"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openQuestionnaire(queId, appointmentStatus, sectionId, questionnaireId);
                    }
                });
        }



        // Cancel is added in every case. It restores the bottom navigation on a MenuActivity at
        // MenuActivity.currentNavItemId and closes a FragmentContainerActivity.
        alert.setNeutralButton(((CustomApplication) (activity.getApplication())).getPref("Cancel"), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                if (activity instanceof MenuActivity)
                {
                    ((MenuActivity)activity).setBottomNavEnabled(true, MenuActivity.currentNavItemId);
                    ((MenuActivity)activity).checkNavItem(MenuActivity.currentNavItemId);
                }

                if (activity instanceof FragmentContainerActivity)
                {
                    activity.finish();
                }
            }
        });

        // Tilde and caret characters and paragraph tags are removed before HTML parsing, so
        // "<p>Closed ~today^</p>" becomes "Closed today". Other markup, such as links, is rendered
        // and made clickable.
        String displayMsgText = autoRespMsg.replace("~","")
                .replace("^", "")
                .replace("<p>", "")
                .replace("</p>", "");

        // Back presses and outside taps do not close the dialog, so the user leaves through a
        // button, whose handler restores navigation or starts the next step.
        alert.setCancelable(false);

        TextView tvMsgText = new TextView(activity);

        //noinspection deprecation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // FROM_HTML_MODE_LEGACY is passed on API 24 and later; older devices use the
            // one-argument overload.
            tvMsgText.setText(Html.fromHtml(displayMsgText,Html.FROM_HTML_MODE_LEGACY));
        }
        else
        {
            tvMsgText.setText(Html.fromHtml(displayMsgText));
        }

        // The text size is in density-independent pixels, while the padding set below is in raw
        // pixels.
        tvMsgText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        //Configure TextView
        tvMsgText.setMovementMethod (LinkMovementMethod.getInstance());

        // Add padding, etc.
        tvMsgText.setPadding(16, 10, 16, 10);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        tvMsgText.setLayoutParams(layoutParams);

        alert.setView(tvMsgText);

        // The dialog object is needed before show() so the listener below can adjust its buttons
        // once it appears.
        final AlertDialog dialog = alert.create();

        // Centers the buttons and stacks them vertically once the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 10, 10, 10);
                layoutParams.gravity = Gravity.CENTER;

                // Update the lParams for each button, centering accordingly.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setLayoutParams(layoutParams);

                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setLayoutParams(layoutParams);

                dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                        .setLayoutParams(layoutParams);

                ((LinearLayout) dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getParent())
                        .setOrientation(LinearLayout.VERTICAL);
            }

        });

        // Display the dialog.
        dialog.show();
    }

    /**
     * Asks the user to confirm, then opens the dialer with the company phone number.
     */
    public void dialCompanyPhone()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(((CustomApplication)(activity.getApplication())).getPref("ConfirmTitle"));

        String displayMsgText = ((CustomApplication) (activity.getApplication())).getPref("CallConfirm");
        // Every {0} in the CallConfirm text becomes the number and a question mark is appended, so
        // "Call {0}" with 123 gives "Call 123?". companyPhoneNumber must be non-null, since
        // String.replace throws on a null replacement; the call button only exists once it is set.
        displayMsgText = displayMsgText.replace("{0}", companyPhoneNumber);
        displayMsgText = displayMsgText + "?";

        // Set the ALERT DIALOG's message text
        alert.setMessage(displayMsgText);

        // Set the OK button of ALERT DIALOG
        alert.setPositiveButton((((CustomApplication) (activity.getApplication())).getPref("ok")),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();

                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user, so no call permission is needed.
                        String uri = "tel:" + companyPhoneNumber;
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(uri));

                        // finish() only schedules closing, so this activity still starts the
                        // dialer on the following line.
                        if (activity instanceof FragmentContainerActivity)
                        {
                            activity.finish();
                        }

                        activity.startActivity(intent);

                        // On a MenuActivity, bottom navigation is re-enabled and the current item
                        // checked again, as in the cancel paths.
                        if (activity instanceof MenuActivity)
                        {
                            ((MenuActivity)activity).setBottomNavEnabled(true, MenuActivity.currentNavItemId);
                            ((MenuActivity)activity).checkNavItem(MenuActivity.currentNavItemId);
                        }
                    }
                });

        // Cancelling does the same cleanup as OK without opening the dialer.
        alert.setNegativeButton((((CustomApplication) (activity.getApplication())).getPref("Cancel")),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                        if (activity instanceof FragmentContainerActivity)
                        {
                            activity.finish();
                        }

                        if (activity instanceof MenuActivity)
                        {
                            ((MenuActivity) activity).setBottomNavEnabled(true, MenuActivity.currentNavItemId);
                            ((MenuActivity) activity).checkNavItem(MenuActivity.currentNavItemId);
                        }
                    }
                });

        alert.create().show();
    }

    /**
     * Lets the user choose a team when team selection is enabled, </br>
     * then requests the auto response for the given conversation type.
     * @param useCase the conversation type
     */
    public void checkTeamAndRequest(final ConversationType useCase) {
        // The adapter is opened and closed around each query.
        CustomApplication.dbAdapter.open();
        boolean hasTeams = CustomApplication.dbAdapter.hasTeams();
        CustomApplication.dbAdapter.close();
        // Without team selection or without stored teams, no picker is shown and the request goes
        // out with whatever selectedTeamId already holds.
        if(User.getInstance().isTeamSelectionEnabled() && hasTeams) {
            List<Team> teams = new ArrayList<>();
            List<CharSequence> teamNameList = new ArrayList<>();
            CustomApplication.dbAdapter.open();
            teams = CustomApplication.dbAdapter.getTeams();
            for(Team t: teams)
                teamNameList.add(t.getName());
            CustomApplication.dbAdapter.close();
            final CharSequence[] teamNames = teamNameList.toArray(new CharSequence[teamNameList.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setTitle(((CustomApplication) (activity.getApplication())).getPref("ChooseService"));
            // -1 preselects nothing. Pressing OK without tapping keeps selectedTeamName as it was,
            // null on first use, which sets the team id to 0.
            builder.setSingleChoiceItems(teamNames, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the name is kept; the team record is looked up by this name when OK is
                    // pressed.
                    selectedTeamName = teamNames[which].toString();
                }
            });
            // Cancel makes no request. It re-enables navigation with nav_home, marks navigation
            // selectable and checks MenuActivity.currentNavItemId again. The cast assumes a
            // MenuActivity host.
            builder.setNegativeButton(((CustomApplication) (activity.getApplication())).getPref("Cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ((MenuActivity) activity).setBottomNavEnabled(true, R.id.nav_home);
                    MenuActivity.navSelectable = true;
                    ((MenuActivity) activity).checkNavItem(MenuActivity.currentNavItemId);
                }
            });
            builder.setPositiveButton(((CustomApplication) (activity.getApplication())).getPref("ok"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Team team;
                    CustomApplication.dbAdapter.open();
                    // With no team chosen, the team id is reset to 0. Otherwise the chosen team's
                    // id goes into CustomApplication.selectedTeamId, which later requests and URLs
                    // read.
                    if(selectedTeamName == null) {
                        CustomApplication.dbAdapter.close();
                        CustomApplication.selectedTeamId = 0;
                    } else {
                        team = CustomApplication.dbAdapter.getTeamByName(selectedTeamName);
                        CustomApplication.dbAdapter.close();
                        CustomApplication.selectedTeamId = team.getTeamId();
                    }
                    dialog.dismiss();
                    // The request follows the id update, so startContact passes the chosen team.
                    // The company phone number was fetched in the constructor with the earlier
                    // team id and is not reloaded here.
                    requestAutoResponse(useCase);
                }
            });
            builder.show();
        } else
            requestAutoResponse(useCase);
    }

    /**
     * Opens the questionnaire fragment for the given ids.
     */
    public void openQuestionnaire(int queId, int statusId, int sectionId, int questionnaireId) {
        // The team id is whatever checkTeamAndRequest last stored, 0 after an OK with no team
        // picked.
        int teamId = CustomApplication.selectedTeamId;
        // The language value ends the URL. With queId 7, section 3, questionnaire 0, company 12,
        // status 0, user 5, team 0 and language en, the path reads
        // DisplayQuestionnaire/7/3/0/12/0/, then the Android platform value, then /5/0/en, after
        // the QUESTIONNAIRE_URL preference or the default base.
        String language = PreferenceHelper.getString("HEADER_LANGUAGE");
        // All the data is sent via the url.
        String queUrl = ((CustomApplication) activity.getApplication()).getPrefOrDefault(
                "QUESTIONNAIRE_URL", "https://questionnaire.example/") + "DisplayQuestionnaire/" +
                queId + "/" +
                sectionId + "/" +
                questionnaireId + "/" +
                User.getInstance().getCompanyId() + "/" +
                statusId + "/" +
                PlatformType.Android.value + "/" +
                User.getInstance().getUserId() + "/" +
                teamId + "/" +
                language;

        if (RestClient.loggingEnabled)
            Log.i("MY_APP", "*-*-*--*Que URL: " + queUrl);

        // Prepare a bundle to carry the url.
        Bundle args = new Bundle(1);
        // QuestionnaireFragment receives the URL and the host's simple class name.
        args.putString("QUE_URL", queUrl);
        args.putString("ACTIVITY_NAME", activity.getClass().getSimpleName());

        Fragment queFragment = new QuestionnaireFragment();
        queFragment.setArguments(args);

        int fragmentId;

        // Container ids are chosen by exact simple class name; any other activity gets 0.
        if (activity.getClass().getSimpleName().equals("FragmentContainerActivity"))
            fragmentId = R.id.fragmentContainer;
        else if (activity.getClass().getSimpleName().equals("MenuActivity"))
            fragmentId = R.id.content_frame;
        else
            fragmentId = 0;

        // MenuActivity supplies its own transaction; other activities go through activity.getSupportFragmentManager().beginTransaction().
        if (activity instanceof MenuActivity) {
            ((MenuActivity) activity).beginFragmentTransaction()
                    .replace(
                            fragmentId,
                            queFragment,
                            "QUE_FRAGMENT")
                    .commit();
        } else {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(
                            fragmentId,
                            queFragment,
                            "QUE_FRAGMENT")
                    .commit();
        }
    }
}
