/*
 * Shows provider search results as tabbed pages. onCreate parses optional search criteria from the
 * intent, binds the pager and tab views, sets up the toolbar, and then attaches the pager adapter
 * and tabs. Each tab change is forwarded to the single listener registered through
 * setPageListener, so a listener has to be set before the user switches tabs. Fonts are applied to
 * the toolbar title and then passed over the whole content view.
 */
package alvonia.com.iconnectyou.activities;

import app.adapters.MainPagerAdapter;
import ui.BaseActivity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.models.ProviderResult2;

public class ProviderResultsActivity extends BaseActivity {

    Toolbar toolbar = null;
    ViewPager viewPager = null;
    TabLayout tabLayout = null;
    MainPagerAdapter pagerAdapter = null;
    /**
     * Only one instance is held at a time, and each setPageListener call replaces it.
     */
    public interface PageSelectedListener {
        public void onPageSelected(int pageNum);
    }

    public ArrayList<ProviderResult2> providerResults = new ArrayList<ProviderResult2>();
    private PageSelectedListener pageListener = null;

    /**
     * Stays null when the intent has no searchCriteria extra or its text is not valid JSON.
     */
    JSONObject searchCriteria = null;

    private void bindViews() {
        viewPager = (ViewPager) this.findViewById(R.id.prov_res_view_pager);
        tabLayout = (TabLayout)findViewById(R.id.prov_res_tab_layout);
    }

    private void setupToolbar() {
        toolbar =  (Toolbar)findViewById(R.id.prov_res_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(((CustomApplication) getApplication()).getPref("ProviderList"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyToolbarFont(toolbar);
    }

    private void setupViewPager() {
        //Init Pager adapter
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        //Bind Tab layout with viewpager
        tabLayout.setupWithViewPager(viewPager);

        // Keeps one page on each side of the current page alive, so adjacent tabs are not rebuilt
        // while swiping.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(

                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        Log.d("MY_APP", "Page selected is:" + position);
                        // Forwards the position of the newly shown tab to the most recently
                        // registered listener.
                        pageListener.onPageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                }
        );

        //Add vertical seperator between tabs
        LinearLayout linearLayout = (LinearLayout)tabLayout.getChildAt(0);
        // Dividers appear only between the strip's children, never before the first tab or after
        // the last.
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.GRAY);
        // A 1 by 1 gray drawable gives a one-pixel-wide line, shortened by 10 pixels of padding at
        // each end.
        drawable.setSize(1, 1);
        linearLayout.setDividerPadding(10);
        linearLayout.setDividerDrawable(drawable);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like the back button.
        onBackPressed();
        return true;
    }

    public  void applyRalewayFont(TextView tv) {

        // The typeface is loaded from assets again on every call and is not cached.
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),
                "raleway_regular.ttf");
        tv.setTypeface(typeface);
    }
    public void applyToolbarFont(Toolbar toolbar) {
        // Matches children against the toolbar title, which setupToolbar sets beforehand. Only the
        // first matching text view is restyled, and if none matches nothing changes.
        for(int i=0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if(child instanceof TextView) {
                TextView tv = (TextView) child;
                if (tv.getText().equals( toolbar.getTitle()))  {
                    applyRalewayFont(tv);
                    break;
                }

            }
        }
    }
    public void setPageListener(PageSelectedListener pageListener) {
        this.pageListener = pageListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_provider_result);

        if(getIntent() != null && getIntent().hasExtra("searchCriteria")) {
            try {
                // Invalid JSON is only logged, which leaves searchCriteria null.
                searchCriteria = new JSONObject(getIntent().getStringExtra("searchCriteria"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(searchCriteria != null) {
            Log.d("MY_APP", "onCreate: Search criteria:" + searchCriteria);
        }
        getIntent().getStringExtra("product");

        // Must run before setupViewPager, which uses the pager and tab layout found here.
        bindViews();
        setupToolbar();
        Log.d("MY_APP", "ProviderResultsActivity oncreate");
        setupViewPager();

        // Runs after all setup, so the font manager gets the content root with every view above
        // already in place.
        CustomApplication.fontManager.applyFonts((ViewGroup) findViewById(android.R.id.content));
    }
}
