/*
 * Robolectric tests for the app's helper libraries: RxJava operator wrappers, XMPP address helpers
 * and stringprep, a caching provider, date and text helpers, email checks, interpolation, theme
 * overlays, view and dialog helpers, and a layout manager that must survive bind failures. Each
 * test drives one group of helpers directly with fixed inputs and checks exact outputs. The date
 * test stores the seed user first, since the zone and language it uses come from that user.
 */
package alvonia.com.iconnectyou;

import android.animation.TimeInterpolator;
import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.stringprep.XmppStringprepException;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

import alvonia.com.iconnectyou.helpers.CustomLinearLayoutManager;
import alvonia.com.iconnectyou.helpers.DateUtils;
import app.anim.InterpolatorUtils;
import app.contact.EmailValidator;
import app.di.ScopedProvider;
import app.rx.SingleObserveOn;
import app.rx.SingleSubscribeOn;
import app.rx.operators.BufferedFlowable;
import app.rx.operators.EmitterFlowable;
import app.rx.operators.IdentityFlowable;
import app.rx.operators.NoOpSubscriber;
import app.rx.operators.WrappedFlowable;
import app.rx.operators2.EmptySingle;
import app.rx.operators2.SingleOf;
import app.rx.operators2.SingleWithDefault;
import app.rx.operators2.SubscribeOnSingle;
import app.ui.theme.ThemeOverlayHelper;
import app.xmpp.JidUtils;
import app.xmpp.jid.Domainpart;
import app.xmpp.jid.Localpart;
import app.xmpp.jid.Resourcepart;
import app.xmpp.stringprep.LocalpartPrep;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

  /**
   * Maps the value to the name of the thread the map runs on, so the result names the thread on
   * which the Single delivers.
   */
  private static String threadOf(Single<?> single) {
    return single.map(v -> Thread.currentThread().getName()).blockingGet();
  }

  @Test
  public void rxOperatorsDeliverOnTheirSchedulersAndKeepTheirSources() {
    String caller = Thread.currentThread().getName();
    // Subscribing on a new thread runs the callable there, so its thread name differs from the
    // caller's.
    String subscribedOn = new SingleSubscribeOn<>(Single.fromCallable(() -> Thread.currentThread().getName()),
        Schedulers.newThread()).blockingGet();
    assertNotEquals(caller, subscribedOn);
    assertNotEquals(caller, threadOf(new SingleObserveOn<>(Single.just(1), Schedulers.single())));
    assertEquals(Arrays.asList(1, 2, 3),
        new SubscribeOnSingle<>(Observable.just(1, 2, 3), Schedulers.io()).toList().blockingGet());

    assertEquals("only", new SingleWithDefault<>(Observable.just("only"), "none").blockingGet());
    assertEquals("none", new SingleWithDefault<>(Observable.<String>empty(), "none").blockingGet());
    // More than one item is an `IllegalArgumentException`; an empty source with a null default
    // fails with `NoSuchElementException` instead of emitting null.
    new SingleWithDefault<>(Observable.just(1, 2), 0).test().assertError(IllegalArgumentException.class);
    new SingleWithDefault<Integer>(Observable.empty(), null).test().assertError(NoSuchElementException.class);

    Flowable<Integer> source = Flowable.range(1, 5);
    // With room for 16 items the buffer holds all five, and the sum 1+2+3+4+5 = 15 shows nothing
    // was lost or repeated.
    assertEquals(15, (int) new BufferedFlowable<>(source, 16, false, false, () -> { }).reduce(0, Integer::sum).blockingGet());
    assertEquals(5, (long) new IdentityFlowable<>(source).count().blockingGet());
    assertEquals(5, (long) new WrappedFlowable<>(source).count().blockingGet());
    assertEquals(5, (long) new NoOpSubscriber<>(source).count().blockingGet());
    assertEquals(Arrays.asList(7, 8), new EmitterFlowable<>(Observable.just(7, 8)).toList().blockingGet());
    assertEquals(9, (int) new SingleOf<>(Observable.just(9)).blockingGet());
    assertTrue(new SingleOf<>(Observable.<Integer>empty()).isEmpty().blockingGet());
    // Items are dropped and the result only completes, but an error from the source still reaches
    // the subscriber.
    new EmptySingle<>(Observable.just(1, 2)).test().assertComplete();
    new EmptySingle<>(Observable.error(new IllegalStateException())).test().assertError(IllegalStateException.class);
  }

  @Test
  public void jidsAreComposedParsedAndPrepared() throws Exception {
    assertEquals("ann@example.com/phone", JidUtils.createFullJid("ann", "example.com", "phone"));
    assertEquals("example.com", JidUtils.createJid(null, "example.com"));
    assertEquals("ann", JidUtils.getLocalpart("ann@example.com/phone"));
    assertEquals("example.com", JidUtils.getDomainpart("ann@example.com/phone"));
    assertEquals("phone", JidUtils.getResourcepart("ann@example.com/phone"));
    // The "@" comes after the "/", so it belongs to the resource and there is no localpart: the
    // result is "" and the domain is "example.com".
    assertEquals("", JidUtils.getLocalpart("example.com/a@b"));
    assertEquals("example.com", JidUtils.getDomainpart("example.com/a@b"));

    // Registered before the `from` calls below, whose results depend on the preparation it sets
    // up.
    LocalpartPrep.register();
    assertEquals("ann", Localpart.from("Ann").toString());
    // Preparation lowercases the domain and drops the trailing dot; the resource keeps its case.
    assertEquals("example.com", Domainpart.from("Example.COM.").toString());
    assertEquals("Phone", Resourcepart.from("Phone").toString());
    // A space is not allowed in a localpart; an empty or null domain is rejected too.
    assertThrows(XmppStringprepException.class, () -> Localpart.from("ann lee"));
    assertThrows(XmppStringprepException.class, () -> Domainpart.from(""));
    assertThrows(XmppStringprepException.class, () -> Domainpart.from(null));
  }

  @Test
  public void scopedProviderCachesOnceAndRefusesADifferentReentrantResult() {
    AtomicInteger calls = new AtomicInteger();
    // The counter's first call returns 1; the second `get` returns that cached 1 without calling
    // again.
    javax.inject.Provider<Integer> provider = ScopedProvider.of(calls::incrementAndGet);
    assertEquals(1, (int) provider.get());
    assertEquals(1, (int) provider.get());
    // Passing a provider that is already scoped returns the same instance instead of wrapping it
    // again.
    assertSame(provider, ScopedProvider.of(provider));
    // A reentrant call that yields a different value throws; the same value is returned unchanged.
    assertThrows(IllegalStateException.class, () -> ScopedProvider.checkReentrantResult("a", "b"));
    assertEquals("a", ScopedProvider.checkReentrantResult("a", "a"));
  }

  @Test
  public void dateHelpersReadDotNetDatesAndDurations() throws Exception {
    // Stores the seed user through the application's adapter, opening and closing it around the
    // insert, and resets the in-memory user; the zone and language used below come from that user.
    TestEnv.app();
    alvonia.com.iconnectyou.activities.CustomApplication.dbAdapter.open();
    alvonia.com.iconnectyou.activities.CustomApplication.dbAdapter.insertUser(DBAdapterTest.seedUser());
    alvonia.com.iconnectyou.activities.CustomApplication.dbAdapter.close();
    alvonia.com.iconnectyou.models.User.resetUser();
    // 1500000000000 is 2017-07-14 02:40 UTC.
    assertEquals("14 Jul 2017 04:40", DateUtils.formatJsonDate("/Date(1500000000000+0200)/", "dd MMM yyyy HH:mm"));
    // The offset in the string decides the zone shown: +0200 gives 02:40 + 2 h = 04:40, and -0530
    // gives 02:40 - 5:30 = 21:10 on the day before.
    assertEquals("13 Jul 2017 21:10", DateUtils.formatJsonDate("/Date(1500000000000-0530)/", "dd MMM yyyy HH:mm"));
    assertEquals("14 Jul 2017 02:40", DateUtils.formatJsonDate("/Date(1500000000000)/", "dd MMM yyyy HH:mm"));
    assertEquals("07/14/2017 04:40 AM", DateUtils.formatJsonDateTime("/Date(1500000000000+0200)/"));
    // The user's zone is New York: 02:40 UTC is 10:40 PM the evening before.
    assertEquals("10:40 PM", DateUtils.formatTimeInUserZone(new java.util.Date(1500000000000L)));
    // 3723000 ms is 3723 s, which is 1 h, 2 min and 3 s.
    assertEquals("01:02:03", DateUtils.formatDuration(3723000));
    assertEquals("A, a, b", DateUtils.joinSortedStrings(Arrays.asList("b", "A", "a")));
    assertEquals("https://x.example/token",
        DateUtils.extractUrl("MsRtcOAuth href=\"https://x.example/token\",grant_type=\"x\""));
    assertEquals("7", DateUtils.parseQueryParams(new URI("https://x.example/a?b=1&c=7")).get("c"));
    // Read back in the user's language, whatever the device's is.
    alvonia.com.iconnectyou.models.User.getInstance().setLanguage("fr-FR");
    // The instant read back is the same whatever language the user has.
    assertEquals(new java.util.Date(1500000000000L), DateUtils.parseJsonDate("/Date(1500000000000)/"));
    // Drops the user changed here so its French language does not carry into later tests.
    alvonia.com.iconnectyou.models.User.resetUser();
  }

  @Test
  public void emailValidatorInterpolatorsAndThemeOverlay() {
    assertTrue(EmailValidator.isValidEmail("dana@example.com"));
    assertFalse(EmailValidator.isValidEmail("dana@"));
    // A leading space makes the address invalid.
    assertFalse(EmailValidator.isValidEmail(" dana@example.com"));

    // Halfway between 0 and 10 at 0.25 is 2.5, which comes back as 3.
    assertEquals(3, InterpolatorUtils.lerpInt(0, 10, 0.25f));
    // 0.4 is halfway between 0.2 and 0.6, so the result is halfway between 5 and 10: 7.5.
    assertEquals(7.5f, InterpolatorUtils.clampLerp(5f, 10f, 0.2f, 0.6f, 0.4f), 0.0001f);
    TimeInterpolator fastOutSlowIn = InterpolatorUtils.fastOutSlowInInterpolator;
    assertEquals(1f, fastOutSlowIn.getInterpolation(1f), 0.0001f);
    // Ends at 1 and is already past 0.5 at the midpoint, so it runs ahead of linear motion early
    // on.
    assertTrue(fastOutSlowIn.getInterpolation(0.5f) > 0.5f);

    // A materialThemeOverlay in the default style wraps the context in that overlay.
    Context context = new ContextThemeWrapper(TestEnv.app(), R.style.AppTheme);
    // With no style resource the context comes back unchanged.
    assertSame(context, ThemeOverlayHelper.wrapWithStyle(context, null, 0, 0));
    Context wrapped = ThemeOverlayHelper.wrapWithStyle(context, null, 0,
        com.google.android.material.R.style.Widget_Design_TextInputLayout);
    assertEquals(com.google.android.material.R.style.ThemeOverlay_Design_TextInputEditText,
        ((ContextThemeWrapper) wrapped).getThemeResId());
  }

  @Test
  public void viewAndDialogHelpers() {
    android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
    android.widget.LinearLayout parent = new android.widget.LinearLayout(activity);
    android.widget.LinearLayout row = new android.widget.LinearLayout(activity);
    parent.addView(row, new android.widget.LinearLayout.LayoutParams(100, 50));
    // Hiding sets the height to 0 instead of changing visibility, and showing sets it to wrap
    // content.
    app.contact.ViewUtils.hideView(row);
    assertEquals(0, row.getLayoutParams().height);
    app.contact.ViewUtils.showView(row);
    assertEquals(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, row.getLayoutParams().height);
    app.contact.ViewUtils.addImage(row, R.drawable.pin_red, activity);
    assertEquals(1, row.getChildCount());

    android.widget.TextView text = new android.widget.TextView(activity);
    app.contact.ViewUtils.setHtmlText(text, "Phone:", null);
    // A null value still gives the label with " - " after it.
    assertEquals("Phone: - ", text.getText().toString());

    app.contact.DialogHelper.showTitledDialog(activity, "Title", "Text", "OK");
    android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Text", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
    assertEquals("OK", dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());

    // A late one for an activity that is finishing is not shown.
    activity.finish();
    app.contact.DialogHelper.showTitledDialog(activity, "Title", "Late", "OK");
    assertSame(dialog, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void layoutManagerSurvivesDataChangingMidLayout() {
    RecyclerView list = new RecyclerView(TestEnv.app());
    list.setLayoutManager(new CustomLinearLayoutManager(TestEnv.app()));
    // The adapter still counts rows whose data is already gone.
    list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new android.view.View(parent.getContext())) { };
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every bind fails as if the row's data had gone while the adapter still counts 3 rows.
        throw new IndexOutOfBoundsException("row " + position + " is gone");
      }

      @Override
      public int getItemCount() {
        return 3;
      }
    });
    list.measure(android.view.View.MeasureSpec.makeMeasureSpec(300, android.view.View.MeasureSpec.EXACTLY),
        android.view.View.MeasureSpec.makeMeasureSpec(300, android.view.View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 300, 300);
    // Layout finishes without throwing and leaves no children, because every bind failed.
    assertEquals(0, list.getChildCount());
  }
}
