/*
 * Holds the main frame and swaps fragments into content_frame. Tab taps go through selectNavItem:
 * More adds the menu fragment under a tag on top of the current content, while home and contact us
 * remove that menu and replace the content. Static fields are shared with other screens.
 * selectedNavId records which tab's content lies under the menu, currentNavItemId records which
 * tab is checked, navSelectable gates taps, and restartRequested lets other screens ask for home
 * to be reloaded on resume. Contact screens are pushed on the back stack named by their title, and
 * the back-stack listener restores the title from the top entry, or from the selected tab when the
 * stack is empty.
 */
package alvonia.com.iconnectyou.activities;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.gcm.MyFirebaseMessagingService;
import app.contactus.ContactUsScreen;
import app.model.types.ConversationType;
import app.ui.NavMenuFragment;
import ui.AppointmentFragment;
import ui.HistoryFragment;
import ui.BaseActivity;
import ui.ChatFragment;
import ui.ConversationList;
import ui.HomeFragment;

import static alvonia.com.iconnectyou.activities.CustomApplication.getPrefValue;

/**
 * The hub after login: a title bar, the content frame, and the bottom navigation with home,
 * contact us and more. More lays the menu over the content of the tab last shown.
 */
public class MenuActivity extends BaseActivity {

    /**
     * The tag lets the menu be found, so it is added at most once and can be removed.
     */
    private static final String NAV_MENU_TAG = "NAV_MENU";

    /** The tab checked in the bottom navigation. */
    public static int currentNavItemId = R.id.nav_home;
    /** The tab whose content fills the frame under the menu. */
    public static int selectedNavId = R.id.nav_home;
    /**
     * While false, the listener rejects taps and the checked item stays; setBottomNavEnabled sets
     * it.
     */
    public static boolean navSelectable = true;
    /**
     * onResume reads and clears this flag.
     */
    public static boolean restartRequested = false;
    public static boolean asyncMessageBadgeShown = false;

    private Toolbar toolbar;
    private BottomNavigationView bottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        toolbar = (Toolbar) findViewById(R.id.menu_toolbar);
        setSupportActionBar(toolbar);

        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        Menu menu = bottomNavigation.getMenu();
        menu.findItem(R.id.nav_home).setTitle(getPrefValue("home_title"));
        menu.findItem(R.id.nav_contact_us).setTitle(getPrefValue("ContactUs"));
        menu.findItem(R.id.nav_more).setTitle(getPrefValue("More"));
        bottomNavigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning false keeps the current selection.
                return navSelectable && selectNavItem(item.getItemId());
            }
        });
        // The field is static, so an earlier instance may have left it false.
        navSelectable = true;
        // Each screen on the back stack is named by its title, so coming back shows it again.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int count = getSupportFragmentManager().getBackStackEntryCount();
                // After Chat is opened, the count is 1 and the title is the entry's name, the
                // instant_msg text. After back, the count is 0, and any tab other than home gives
                // the ContactUs text.
                setTitle(count > 0 ? getSupportFragmentManager().getBackStackEntryAt(count - 1).getName()
                        : getPrefValue(selectedNavId == R.id.nav_home ? "home_title" : "ContactUs"));
            }
        });
        // Home is shown on every create, including a recreation with saved state.
        showHomeFragment();
        // The notification's screen opens after home is in place, so back returns to home.
        openNotification(getIntent().getExtras());
        CustomApplication.fontManager.applyFonts((ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by screens that changed what home lists, such as bookmarks.
        if (restartRequested || BookmarkedArticlesActivity.bookmarkChanged) {
            restartRequested = false;
            BookmarkedArticlesActivity.bookmarkChanged = false;
            if (selectedNavId == R.id.nav_home) {
                showHomeFragment();
            }
        }
    }

    private boolean selectNavItem(int itemId) {
        if (itemId == R.id.nav_more) {
            // Only the checked tab changes; selectedNavId keeps the tab whose content stays under
            // the menu, and the title that the listener restores follows that tab.
            currentNavItemId = itemId;
            setTitle(getPrefValue("More"));
            if (getSupportFragmentManager().findFragmentByTag(NAV_MENU_TAG) == null) {
                beginFragmentTransaction().add(R.id.content_frame, new NavMenuFragment(), NAV_MENU_TAG).commit();
            }
            return true;
        }
        // The menu is removed before the content is switched.
        closeMenu();
        if (itemId == R.id.nav_home) {
            showHomeFragment();
        } else if (itemId == R.id.nav_contact_us) {
            showContactUs();
        }
        return true;
    }

    public void showContactUs() {
        selectedNavId = R.id.nav_contact_us;
        checkNavItem(R.id.nav_contact_us);
        setTitle(getPrefValue("ContactUs"));
        showContent(new ContactUsScreen());
    }

    /**
     * Shows the screen of one way of contact, once PhoneCallHelper has settled the team and the
     * service hours. teamId is the chosen team, or 0.
     */
    public void openCommunicationFragment(ConversationType type, int teamId) {
        // The navigation is re-enabled, and the tab that was checked stays checked.
        setBottomNavEnabled(true, currentNavItemId);
        Fragment fragment = null;
        Bundle args = new Bundle();
        args.putInt("teamId", teamId);
        switch (type) {
            case PhoneCall:
                // A phone call pushes no screen: it dials only when contact us is showing and the
                // device has a phone type, and the return skips the transaction.
                Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                if (shown instanceof ContactUsScreen && telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                    ((ContactUsScreen) shown).callHelper.dialCompanyPhone();
                }
                return;
            case SMS:
                setTitle(getPrefValue("SMS"));
                fragment = new HistoryFragment();
                break;
            case Appointment:
                setTitle(getPrefValue("request_appointment"));
                fragment = new AppointmentFragment();
                break;
            case Chat:
                setTitle(getPrefValue("instant_msg"));
                fragment = new ChatFragment();
                break;
            case AsyncMessages:
                setTitle(getPrefValue("Conversations"));
                fragment = new ConversationList();
                break;
            // Any other type leaves the content and the title as they are.
            default:
                return;
        }
        fragment.setArguments(args);
        // The entry is named by the title just set, which the back-stack listener shows again.
        beginFragmentTransaction().replace(R.id.content_frame, fragment).addToBackStack(getTitle().toString()).commit();
    }

    /**
     * A tapped push notification opens the screen of what it announced and is cleared.
     */
    private void openNotification(Bundle extras) {
        try {
            openNotificationOrFail(extras);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openNotificationOrFail(Bundle extras) throws JSONException {
        // Only extras that carry message_string are treated as a notification.
        if (extras == null || !extras.containsKey("message_string")) return;
        MyFirebaseMessagingService.cancelNotifications(MyFirebaseMessagingService.getNotificationId(extras));
        ConversationType type = MyFirebaseMessagingService.getNotificationType(extras);
        // The conversation id comes from the id field of message_string parsed as JSON, or 0 if
        // that field is missing; bad JSON throws and opens nothing, although the notification is
        // already cancelled.
        if (type == ConversationType.AsyncMessages || type == ConversationType.CloseConversationReminder) {
            startActivity(new Intent(this, AsyncConversationActivity.class)
                    .putExtra("isIncomingNotification", true)
                    .putExtra("CONV_ID", new JSONObject(extras.getString("message_string")).optInt("id")));
        } else if (type == ConversationType.SMS) {
            startActivity(new Intent(this, ContainerActivity.class).putExtra("CONTAINER_CONTENT", "SMS_RECEIVED"));
        }
    }

    public Toolbar getTitleBar() {
        return toolbar;
    }

    public void checkNavItem(int itemId) {
        currentNavItemId = itemId;
        bottomNavigation.getMenu().findItem(itemId).setChecked(true);
    }

    public void setBottomNavEnabled(boolean enabled, int itemId) {
        navSelectable = enabled;
        Menu menu = bottomNavigation.getMenu();
        // All tabs are enabled or disabled together, and then itemId is checked.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setEnabled(enabled);
        }
        checkNavItem(itemId);
    }

    /**
     * Removes the menu laid over the content, if it is shown.
     */
    public void closeMenu() {
        Fragment menuFragment = getSupportFragmentManager().findFragmentByTag(NAV_MENU_TAG);
        if (menuFragment != null) {
            beginFragmentTransaction().remove(menuFragment).commit();
        }
    }

    public void showHomeFragment() {
        // The menu is closed first so that it does not stay over the new home.
        closeMenu();
        selectedNavId = R.id.nav_home;
        checkNavItem(R.id.nav_home);
        setTitle(getPrefValue("home_title"));
        showContent(new HomeFragment());
    }

    /**
     * Called from the questionnaire page's thread when it closes: home is shown anew, with the
     * navigation that the contact request disabled enabled again.
     */
    public void showHomeAndRestart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBottomNavEnabled(true, R.id.nav_home);
                showHomeFragment();
            }
        });
    }

    private void showContent(Fragment fragment) {
        // No back-stack entry is added, so back does not step through tab changes.
        beginFragmentTransaction().replace(R.id.content_frame, fragment).commit();
    }

    public FragmentTransaction beginFragmentTransaction() {
        // Each call starts a new transaction, which the caller must commit.
        return getSupportFragmentManager().beginTransaction();
    }
}
