package alvonia.com.iconnectyou.activities;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import alvonia.com.iconnectyou.R;
import app.adapters.OnboardingPagerAdapter;
import ui.BaseActivity;

/**
 * The three welcome slides shown after the first log in; the last one's button opens the menu.
 */
public class OnboardingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        ((ViewPager) findViewById(R.id.onboarding_pager)).setAdapter(new OnboardingPagerAdapter(
                new int[]{R.layout.onboarding_slide_1, R.layout.onboarding_slide_2, R.layout.onboarding_slide_3}, this));
    }
}
