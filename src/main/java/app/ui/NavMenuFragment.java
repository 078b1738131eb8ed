/*
 * Builds the more-menu list in which each row's id is a drawable resource, and routes a tap by
 * comparing that id against the same drawables. Some rows start activities, the home and
 * conversations rows call back into the hosting MenuActivity, and the last row logs out through
 * SessionManager. The drawable ids therefore act as both icon and action key, so two rows must not
 * share one, and the host must be a MenuActivity for the casts to hold.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.BookmarkedArticlesActivity;
import alvonia.com.iconnectyou.activities.CategoriesActivity;
import alvonia.com.iconnectyou.activities.ChangePasswordActivity;
import alvonia.com.iconnectyou.activities.ContainerActivity;
import alvonia.com.iconnectyou.activities.MenuActivity;
import alvonia.com.iconnectyou.activities.ProviderSearchActivity;
import alvonia.com.iconnectyou.models.BaseKeyValueData;
import app.adapters.NavDrawerAdapter;
import app.model.types.ConversationType;
import session.SessionManager;

import static alvonia.com.iconnectyou.activities.CustomApplication.getPrefValue;

/**
 * The "more" menu: the app's other screens, each item keyed by its icon.
 */
public class NavMenuFragment extends Fragment implements NavDrawerAdapter.OnItemClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nav_menu, container, false);
        view.findViewById(R.id.nav_menu_close).setOnClickListener(new NavClickListener(this));

        // Labels are stored preference texts read through getPrefValue, and the order of these
        // adds is the order on screen.
        ArrayList<BaseKeyValueData> items = new ArrayList<>();
        items.add(new BaseKeyValueData(R.drawable.ic_home_black_24dp, getPrefValue("home_title")));
        items.add(new BaseKeyValueData(R.drawable.ic_nav_categories, getPrefValue("categories_title")));
        items.add(new BaseKeyValueData(R.drawable.ic_nav_bookmarks, getPrefValue("BookmarkedArticles")));
        items.add(new BaseKeyValueData(R.drawable.ic_nav_providers, getPrefValue("ProviderSearch")));
        items.add(new BaseKeyValueData(R.drawable.ic_nav_conversations, getPrefValue("Conversations")));
        items.add(new BaseKeyValueData(R.drawable.ic_nav_sms, getPrefValue("SmsHistory")));
        items.add(new BaseKeyValueData(R.drawable.ic_nav_password, getPrefValue("ChangePassword")));
        // The log-out row uses the inactive-appointment drawable as its key; within this menu no
        // other row uses it, so dispatch stays unambiguous.
        items.add(new BaseKeyValueData(R.drawable.appointment_status_inactive, getPrefValue("LogOut")));

        NavDrawerAdapter adapter = new NavDrawerAdapter(items, getActivity());
        adapter.setOnItemClickListener(this);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.nav_menu_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        return view;
    }

    /**
     * Compares resId against each row's drawable in turn; an id matching none falls through and
     * nothing happens.
     */
    @Override
    public void onItemClick(int resId) {
        MenuActivity activity = (MenuActivity) getActivity();
        if (resId == R.drawable.ic_home_black_24dp) {
            activity.showHomeFragment();
        } else if (resId == R.drawable.ic_nav_categories) {
            startActivity(new Intent(activity, CategoriesActivity.class));
        } else if (resId == R.drawable.ic_nav_bookmarks) {
            startActivity(new Intent(activity, BookmarkedArticlesActivity.class));
        } else if (resId == R.drawable.ic_nav_providers) {
            startActivity(new Intent(activity, ProviderSearchActivity.class));
        } else if (resId == R.drawable.ic_nav_conversations) {
            // Only this row closes the menu before switching; the rows that start activities leave
            // it as it is.
            activity.closeMenu();
            activity.openCommunicationFragment(ConversationType.AsyncMessages, 0);
        } else if (resId == R.drawable.ic_nav_sms) {
            // The extra with key CONTAINER_CONTENT tells ContainerActivity which content to show,
            // here SMS_RECEIVED.
            startActivity(new Intent(activity, ContainerActivity.class).putExtra("CONTAINER_CONTENT", "SMS_RECEIVED"));
        } else if (resId == R.drawable.ic_nav_password) {
            startActivity(new Intent(activity, ChangePasswordActivity.class));
        } else if (resId == R.drawable.appointment_status_inactive) {
            SessionManager.getInstance().logout(activity);
        }
    }

    /**
     * Lets the close button's listener close the menu through the hosting MenuActivity.
     */
    public void closeMenu() {
        ((MenuActivity) getActivity()).closeMenu();
    }
}
