/*
 * Hosts a single fragment below a toolbar with a back arrow, where the fragment is chosen by the
 * intent's "CONTAINER_CONTENT" extra. Only "SMS_RECEIVED" maps to a fragment, a HistoryFragment;
 * any other value leaves the container empty.
 */
package alvonia.com.iconnectyou.activities;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import alvonia.com.iconnectyou.R;

import ui.BaseActivity;
import ui.HistoryFragment;

public class ContainerActivity extends BaseActivity {

  private Fragment fragment = null;
  private Toolbar toolbar = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_container_activity);

    Intent intent = getIntent();
    String containerContent = intent.getStringExtra("CONTAINER_CONTENT");
    // The extra must be present, since equals is called on it directly.
    if (containerContent.equals("SMS_RECEIVED")) {
      fragment = new HistoryFragment();
      showFragment(fragment);
    }

    setupToolbar();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  public void setupToolbar() {
    toolbar = (Toolbar)findViewById(R.id.common_container_toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    // The back arrow finishes this activity instead of calling onBackPressed.
    toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.navigation_back_left));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ContainerActivity.this.finish();
      }
    });
    // Runs after setSupportActionBar so that the title view can be found by its text.
    applyToolbarTypeface(toolbar);
  }

  public void showFragment(Fragment fragment) {
    // A null fragment is ignored and leaves the container as it is.
    if (fragment != null) {
      getSupportFragmentManager().beginTransaction().replace(R.id.common_container, fragment).commit();
    }
  }

  public void applyTypeface(TextView view) {
    Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "raleway_regular.ttf");
    view.setTypeface(typeface);
  }

  public void applyToolbarTypeface(Toolbar toolbar) {
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      View view = toolbar.getChildAt(i);
      if (view instanceof TextView) {
        TextView textView = (TextView)view;
        if (textView.getText().equals(toolbar.getTitle())) {
          applyTypeface(textView);
          break;
        }
      }
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
}
