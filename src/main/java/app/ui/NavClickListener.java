/*
 * Handles a click from the nav menu fragment. It reads the shared MenuActivity.selectedNavId and
 * sets the title bar to the matching preference string for home, contact us or more. It then marks
 * that nav item checked and closes the fragment's menu. The fragment must be attached to a
 * MenuActivity whose application is a CustomApplication, since both are cast.
 */
package app.ui;

import android.view.View;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.activities.MenuActivity;

class NavClickListener implements View.OnClickListener{
    final NavMenuFragment fragment;
    NavClickListener(NavMenuFragment navMenuFragment){
        fragment = navMenuFragment;
    }
   @Override
   public void onClick(View view) {
        // Any other selected id leaves the title unchanged, but the item is still checked and the
        // menu still closes.
        if (MenuActivity.selectedNavId==R.id.nav_home)
        {
            ((MenuActivity)fragment.getActivity()).getTitleBar().setTitle(((CustomApplication)fragment.getActivity().getApplication()).getPref("home_title"));
        }
        else if (MenuActivity.selectedNavId==R.id.nav_contact_us)
        {

            ((MenuActivity)fragment.getActivity()).getTitleBar().setTitle(((CustomApplication) fragment.getActivity().getApplication()).getPref("ContactUs"));

        }
        else if (MenuActivity.selectedNavId==R.id.nav_more)
        {
            ((MenuActivity)fragment.getActivity()).getTitleBar().setTitle(((CustomApplication) fragment.getActivity().getApplication()).getPref("More"));
        }
        ((MenuActivity)fragment.getActivity()).checkNavItem(MenuActivity.selectedNavId);
        fragment.closeMenu();
    }
}
