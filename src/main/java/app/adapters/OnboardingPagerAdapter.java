/*
 * Serves onboarding slides to a ViewPager, one page per layout id, in array order. Positions 0 to
 * 2 get their title and description text from app preferences. Any later position is shown as
 * inflated, with no text set. The third slide also wires a get-started button that opens
 * MenuActivity.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.activities.MenuActivity;

public class OnboardingPagerAdapter extends PagerAdapter {

    /**
     * These view fields point at the slide views from the latest instantiateItem for each
     * position. They are replaced whenever the pager recreates that page.
     */
    TextView slide1Desc;
    TextView slide2Desc;
    TextView slide3Desc;

    TextView slide1Title;
    TextView slide2Title;
    TextView slide3Title;

    TextView getStartedButton = null;

    /**
     * Array order is page order. The layout at index 0 must contain the slide_1 views, index 1 the
     * slide_2 views, and index 2 the slide_3 views and button, since each is looked up and given
     * text without a null check.
     */
    private int[] layoutIds;
    private Context context;
    private LayoutInflater inflater;

    public OnboardingPagerAdapter(int[] layoutIds, Context context) {
        this.layoutIds = layoutIds;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pairs with instantiateItem, which returns the page's root view as its key.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return layoutIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching to the container; the view is added explicitly at the end of
        // this method.
        View layoutForOnboarding = inflater.inflate(layoutIds[position], container, false);

        if (position == 0) {
            slide1Title = (TextView) layoutForOnboarding.findViewById(R.id.slide_1_title);
            slide1Desc = (TextView) layoutForOnboarding.findViewById(R.id.slide_1_desc);
            slide1Title.setText(((CustomApplication) context.getApplicationContext()).getPref("WelcomeICY"));
            slide1Desc.setText(((CustomApplication) context.getApplicationContext()).getPref("WelocmeFirstPageText"));
        } else if (position == 1) {
            slide2Title = (TextView) layoutForOnboarding.findViewById(R.id.slide_2_title);
            slide2Desc = (TextView) layoutForOnboarding.findViewById(R.id.slide_2_desc);

            slide2Title.setText(((CustomApplication) context.getApplicationContext()).getPref("ConnectInCapital"));
            slide2Desc.setText(((CustomApplication) context.getApplicationContext()).getPref("ConnectPageText"));
        } else if (position == 2) {
            slide3Title = (TextView) layoutForOnboarding.findViewById(R.id.slide_3_title);
            slide3Desc = (TextView) layoutForOnboarding.findViewById(R.id.slide_3_desc);
            slide3Title.setText(((CustomApplication) context.getApplicationContext()).getPref("articles_title"));
            slide3Desc.setText(((CustomApplication) context.getApplicationContext()).getPref("ArticlesPageText"));

            getStartedButton = (TextView) layoutForOnboarding.findViewById(R.id.slide_3_get_started);
            getStartedButton.setText(((CustomApplication) context.getApplicationContext()).getPref("GetStartedCapital"));
            getStartedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MenuActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if MenuActivity is already in the task, the
                    // activities above it are finished instead of a second copy being stacked on
                    // top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });
        }

        // The root view is both added to the pager and returned as the key, so isViewFromObject
        // can match it by identity.
        container.addView(layoutForOnboarding);
        return layoutForOnboarding;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
