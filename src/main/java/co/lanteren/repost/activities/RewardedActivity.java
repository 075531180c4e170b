/*
 * Offers the user a rewarded video. onCreate starts loading a new rewarded ad into the
 * application's shared rewardedAd field before building the screen. showRewardedAd shows the ad
 * only if it has loaded and otherwise prints a red status. A load failure logs the code to Logcat
 * and analytics, runs loadFailureCallback if one is set and clears adAvailable. Once rewardItem
 * holds a positive amount, the next onResume closes the screen 1.5 seconds later.
 */
package co.lanteren.repost.activities;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import co.lanteren.repost.BApplication;
import co.lanteren.repost.likee.downloader.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.callbacks.ResourceIds;
import app.callbacks.RewardedLoadCallback;
import app.base.BaseActivity;
import app.base.RewardedAdCallbackImpl;
import app.base.RewardedCloseClickListener;
import app.base.RewardedWatchClickListener;
import app.html.HtmlImageGetter;
import app.util.AdUnitIds;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.HashMap;

public final class RewardedActivity extends BaseActivity {
  /**
   * Read in onResume, where a positive amount schedules the close.
   */
  public RewardItem rewardItem;
  /**
   * Reset to true at each load and set to false by the failure handler.
   */
  public boolean adAvailable = true;
  /**
   * Cleared at the start of every load, so a callback must be set after loadRewardedAd to run on
   * that load's failure.
   */
  public Function0<Unit> loadFailureCallback;
  public HashMap viewCache;

  /**
   * BApplication.rewardedAd is replaced by loadRewardedAd in onCreate; before it finishes loading, a tap only
   * shows the red error status.
   */
  public static final void showRewardedAd(RewardedActivity activity) {
    RewardedAd rewardedAd = activity.getBApplication().rewardedAd;
    if (rewardedAd.isLoaded()) {
      RewardedAd loadedAd = activity.getBApplication().rewardedAd;
      loadedAd.show(activity, new RewardedAdCallbackImpl(activity));
    } else {
      activity.showStatusMessage("FAILED TO SHOW!", R.color.colorRedError);
    }
  }

  /**
   * Default-argument bridge: bit 2 of mask replaces colorRes with red, so mask 2 with any colour
   * gives colorRedError, while mask 0 keeps the colour passed in.
   */
  public static void showStatusMessage$default(RewardedActivity activity, String message, int colorRes, int mask) {
    if ((mask & 2) != 0) {
      colorRes = R.color.colorRedError;
    }

    activity.showStatusMessage(message, colorRes);
  }

  public final void loadRewardedAd() {
    // Both fields are reset before the new ad is created, so state from an earlier load does not
    // carry over.
    this.adAvailable = true;
    this.loadFailureCallback = null;
    BApplication application = this.getBApplication();

    // Reports a failed load and runs the pending failure callback
    final class AdLoadFailureHandler extends Lambda<Unit> implements Function1<Integer, Unit> {
      @Override
      public Unit invoke(Integer code) {
        // A null code skips logging but still runs the callback and marks the ad unavailable.
        if (code != null) {
          Log.e("REWARDED-AD-ERROR", String.valueOf(code.intValue()));
          FirebaseAnalytics analytics = RewardedActivity.this.getBApplication().getFirebaseAnalytics();
          Bundle bundle = new Bundle();
          // For example, code 3 is logged as init_3.
          bundle.putString("code", "init_" + code);
          analytics.logEvent("failed_reward_ad", bundle);
        }
        Function0<Unit> callback = RewardedActivity.this.loadFailureCallback;
        if (callback != null) {
          callback.invoke();
        }
        RewardedActivity.this.adAvailable = false;
        return Unit.INSTANCE;
      }

      AdLoadFailureHandler() {
        super(1);
      }
    }

    AdLoadFailureHandler failureHandler = new AdLoadFailureHandler();
    // The new ad object replaces the application-wide one, so every later showRewardedAd call sees
    // this load's state.
    application.rewardedAd = new RewardedAd(this, AdUnitIds.Companion.getRewardedAdUnitId());
    RewardedLoadCallback loadCallback = new RewardedLoadCallback(failureHandler);
    RewardedAd rewardedAd = application.rewardedAd;
    rewardedAd.loadAd(new AdRequest.Builder().build(), loadCallback);
  }

  public final void showStatusMessage(String message, int colorRes) {
    // Starts a transition on the root so that showing, hiding or changing the status text is
    // animated.
    TransitionManager.beginDelayedTransition((LinearLayout)this.findCachedView(ResourceIds.activity_rewarded_view), null);
    TextView statusView;
    // Null or blank text hides the status line instead of showing an empty one.
    if (message == null || StringsKt.isBlank(message)) {
      statusView = (TextView)this.findCachedView(ResourceIds.activity_rewarded_status);
      statusView.setVisibility(View.GONE);
    } else {
      ((TextView)this.findCachedView(ResourceIds.activity_rewarded_status)).setTextColor(this.getResources().getColor(colorRes));
      statusView = (TextView)this.findCachedView(ResourceIds.activity_rewarded_status);
      statusView.setVisibility(View.VISIBLE);
      statusView = (TextView)this.findCachedView(ResourceIds.activity_rewarded_status);
      statusView.setText(message);
    }
  }

  @Override
  public void finish() {
    super.finish();
    this.overridePendingTransition(R.anim.activity_animation_fade_in, R.anim.activity_animation_fade_out);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.loadRewardedAd();
    this.setContentView(R.layout.activity_rewarded);
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
      ((LinearLayout)this.findCachedView(ResourceIds.activity_rewarded_view)).setBackgroundColor(this.getResources().getColor(R.color.colorBackgroundLite));
    }

    TextView titleView = (TextView)this.findCachedView(ResourceIds.activity_rewarded_title);
    // The HTML uses small and br tags for a smaller first line followed by stacked lines.
    String title = "<small>WOULD YOU LIKE TO</small><br>WATCH A VIDEO TO<br>REMOVING WATERMARK?";
    HtmlImageGetter imageGetter = new HtmlImageGetter(this);
    titleView.setText(Html.fromHtml(title, imageGetter, null));
    ((Button)this.findCachedView(ResourceIds.activity_rewarded_action_show)).setOnClickListener(new RewardedWatchClickListener(this));
    ((Button)this.findCachedView(ResourceIds.activity_rewarded_action_skip)).setOnClickListener(new RewardedCloseClickListener(this));
    this.applyImmersiveUi();
  }

  @Override
  public void onResume() {
    super.onResume();
    RewardItem rewardItem = this.rewardItem;
    if (rewardItem != null) {
      // Close shortly after a reward has been earned
      if (rewardItem.getAmount() > 0) {
        // A main-looper handler makes finish run on the UI thread after 1500 ms.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable closeTask = new Runnable() {
          @Override
          public final void run() {
            RewardedActivity.this.finish();
          }
        };
        handler.postDelayed(closeTask, 1500L);
      }
    }

  }

  /**
   * The same per-instance id cache as the other activities; a null lookup is retried on each call.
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
