/*
 * Shows a rating prompt, or sends the user straight to this app's store page when started with the
 * automatic flag. openRateStore logs a rate_app analytics event and launches the store view with
 * request code 1000. When the store returns, onActivityResult records the rate action in
 * preferences, requests the rate gift and closes the screen. When no app can open the store link,
 * the action is recorded at once, a rating of -1 is logged and the screen closes. Views are looked
 * up through a per-instance cache.
 */
package co.lanteren.repost.activities;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import co.lanteren.repost.likee.downloader.R;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.callbacks.ResourceIds;
import app.base.BaseActivity;
import app.base.RateProgressRunnable;
import app.base.RateRatingListener;
import app.html.HtmlImageGetter;
import app.network.api.Preferences;
import kotlin.text.StringsKt;

import unnamed.RateClickListener;

import java.util.HashMap;

public final class RateActivity extends BaseActivity {
  /**
   * Maps view ids to the views found by findCachedView; it is created on first use.
   */
  public HashMap viewCache;

  /**
   * Static entry point for listener classes; it forwards to openRateStore unchanged.
   */
  public static final void rateFromAction(RateActivity activity, String reference, int rating) {
    activity.openRateStore(reference, rating);
  }


  public final void openRateStore(String reference, int rating) {
    // RESULT_OK is set before anything else so the caller gets it on every path, including the
    // caught failure.
    this.setResult(RESULT_OK);
    try {
      Application application = this.getApplication();
      // The market: link targets this app's own package name, so the store opens at its page.
      Uri uri = Uri.parse("market://details?id=" + application.getPackageName());
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      // A null from resolveActivity means no installed app handles the link, and then the rating
      // is logged as -1 instead of the chosen value.
      if (intent.resolveActivity(this.getPackageManager()) != null) {
        this.logRateEvent(reference, rating);
        // Request code 1000 is matched in onActivityResult, which finishes the work after the
        // store returns.
        this.startActivityForResult(intent, 1000);
      } else {
        this.logRateEvent(reference, -1);
        Preferences preferences = this.getBApplication().getPreference();
        preferences.setBoolean("APPLICATION_RATE_ACTION", true);
        this.finish();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public final void logRateEvent(String reference, int rating) {
    Bundle bundle = new Bundle();
    bundle.putString("reference", reference);
    bundle.putInt("rate", rating);
    FirebaseAnalytics analytics = this.getBApplication().getFirebaseAnalytics();
    analytics.logEvent("rate_app", bundle);
  }

  @Override
  public void finish() {
    super.finish();
    this.overridePendingTransition(R.anim.activity_animation_fade_in, R.anim.activity_animation_fade_out);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // This runs for any result code from the store, since only the request code is checked.
    if (requestCode == 1000) {
      Preferences preferences = this.getBApplication().getPreference();
      preferences.setBoolean("APPLICATION_RATE_ACTION", true);
      // RateEventCallback ignores the reply, so the outcome of the gift request is not acted on
      // here.
      this.getBApplication().getRequester().purchaseGift("rate", RateEventCallback.INSTANCE);

      this.finish();
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_rate);
    this.applyImmersiveUi();
    // On API 16 and below the root layout gets an explicit background colour.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
      ((LinearLayout)this.findCachedView(ResourceIds.activity_rate_view)).setBackgroundColor(this.getResources().getColor(R.color.colorBackgroundLite));
    }

    boolean autoRate;
    try {
      Intent intent = this.getIntent();
      Bundle extras = intent.getExtras();
      // A missing extras bundle throws here, and the catch turns that into the manual prompt.
      autoRate = extras.getBoolean("EXTRA_PARAMS_RATE_AUTOMATIC");
    } catch (Exception e) {
      Log.e("AUTO-RATE", "Failed!");
      autoRate = false;
    }

    if (autoRate) {
      this.openRateStore("automatic", 5);
    } else {
      // Each text comes from the intent extras; a missing extra falls back to the default text
      String title;
      try {
        Intent intent = this.getIntent();
        title = intent.getExtras().getString("EXTRA_PARAMS_RATE_TITLE");
        if (title == null) {
          throw new NullPointerException("EXTRA_PARAMS_RATE_TITLE");
        }
      } catch (Exception e) {
        title = this.getBApplication().getRemoteConfig().getString("text_rate_app");
      }

      TextView titleView = (TextView)this.findCachedView(ResourceIds.activity_rate_title);
      String appName = this.getResources().getString(R.string.app_name);
      // Replacement is case-sensitive; for example, a title "Love [APP_NAME]?" with app name X
      // becomes "Love X?" before HTML parsing.
      title = StringsKt.replace(title, "[APP_NAME]", appName, false);
      HtmlImageGetter imageGetter = new HtmlImageGetter(this);
      titleView.setText(Html.fromHtml(title, imageGetter, null));
      Button rateButton = (Button)this.findCachedView(ResourceIds.activity_rate_action_rate);
      String actionText;
      try {
        Intent intent = this.getIntent();
        actionText = intent.getExtras().getString("EXTRA_PARAMS_RATE_ACTION");
        if (actionText == null) {
          throw new NullPointerException("EXTRA_PARAMS_RATE_ACTION");
        }
      } catch (Exception e) {
        Button button = (Button)this.findCachedView(ResourceIds.activity_rate_action_rate);
        CharSequence text = button.getText();
        // The fallback is the button's own layout text with surrounding whitespace trimmed.
        actionText = StringsKt.trim(text).toString();
      }

      rateButton.setText(actionText);
      ((Button)this.findCachedView(ResourceIds.activity_rate_action_rate)).setOnClickListener(new RateClickListener(0, this));
      Button skipButton = (Button)this.findCachedView(ResourceIds.activity_rate_action_skip);
      String skipText;
      // The skip listener is attached before the extras are read, so it is set even when the catch
      // below hides the button.
      try {
        ((Button)this.findCachedView(ResourceIds.activity_rate_action_skip)).setOnClickListener(new RateClickListener(1, this));
        Intent intent = this.getIntent();
        skipText = intent.getExtras().getString("EXTRA_PARAMS_RATE_SKIP");
        if (skipText == null) {
          throw new NullPointerException("EXTRA_PARAMS_RATE_SKIP");
        }
      } catch (Exception e) {
        Button hiddenButton = (Button)this.findCachedView(ResourceIds.activity_rate_action_skip);
        // Without a skip text the skip button takes no space.
        hiddenButton.setVisibility(View.GONE);
        Button button = (Button)this.findCachedView(ResourceIds.activity_rate_action_skip);
        CharSequence text = button.getText();
        skipText = StringsKt.trim(text).toString();
      }

      skipButton.setText(skipText);
      ((Button)this.findCachedView(ResourceIds.activity_rate_action_rate)).setOnClickListener(new RateClickListener(2, this));
      Thread thread = new Thread(new RateProgressRunnable(this));
      thread.start();
      RatingBar ratingBar = (RatingBar)this.findCachedView(ResourceIds.activity_rate_bar);
      ratingBar.setOnRatingBarChangeListener(new RateRatingListener(this));
    }

  }


  /**
   * Returns a view by id and caches the result; a null from findViewById is stored but still reads
   * as a miss, so that id is searched again on the next call.
   */
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    Object view = this.viewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return (View)view;
  }


}
