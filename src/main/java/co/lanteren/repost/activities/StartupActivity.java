/*
 * Opens a session with the backend at launch and then either moves on to MainActivity or shows a
 * retry screen. createSessionRequest gathers the stored username, a password and a recent token.
 * It then builds a RepostClient with a callback and stores the client as the application's
 * requester. A non-blank session token is saved with the login time, Tapjoy is connected and
 * MainActivity replaces this screen. A blank or null token swaps the loading indicator for the
 * error layout.
 */
package co.lanteren.repost.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import co.lanteren.repost.BApplication;
import co.lanteren.repost.likee.downloader.R;

import com.tapjoy.Tapjoy;
import com.wang.avi.AVLoadingIndicatorView;

import app.callbacks.ResourceIds;
import app.base.BaseActivity;
import app.base.StartupTryAgainClickListener;
import app.base.StartupTapjoyListener;
import app.base.StartupUserCallback;
import app.html.HtmlImageGetter;
import app.network.api.Preferences;
import app.network.api.RepostClient;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.HashMap;

public final class StartupActivity extends BaseActivity {
  public HashMap viewCache;

  /**
   * Stores the login time in whole seconds, the unit that createSessionRequest compares against,
   * together with the token.
   */
  public static final void saveLoginInfo(StartupActivity activity, String token) {
    long now = System.currentTimeMillis() / 1000;
    Preferences preferences = activity.getBApplication().getPreference();
    preferences.setLong("LAST_LOGIN", now);
    preferences.setString("API_TOKEN", token);
  }

  public static final void setupTapjoyUser(StartupActivity activity) {
    Preferences preferences = activity.getBApplication().getPreference();
    // A missing id reads as empty, so the account is fetched through StartupUserCallback instead
    // of setting Tapjoy's user id.
    String userId = preferences.getString("USER_ID_KEY", "");
    if (!StringsKt.isBlank(userId)) {
      Tapjoy.setUserID(userId);
    } else {
      activity.getBApplication().getRequester().getAccount(new StartupUserCallback(activity));
    }
  }

  public static final void setErrorVisibility(StartupActivity activity, boolean showError) {
    activity.updateErrorVisibility(showError);
  }

  /**
   * Default-argument bridge: bit 1 of mask forces showError to true, so the call (false, 1) made
   * by the session callback shows the error layout.
   */
  public static void updateErrorVisibility$default(StartupActivity activity, boolean showError, int mask) {
    if ((mask & 1) != 0) {
      showError = true;
    }

    activity.updateErrorVisibility(showError);
  }

  public final void createSessionRequest() {
    String username = this.getBApplication().getPreference().getUsername();
    Preferences preferences = this.getBApplication().getPreference();
    String password = preferences.getString("PASSWORD_KEY", "");
    // With no saved password, one is built by reversing the username and then saved, so username
    // abc gives cba and later launches reuse it.
    if (password.length() == 0) {
      password = StringsKt.reversed(preferences.getUsername()).toString();
      preferences.setString("PASSWORD_KEY", password);
    }

    BApplication application = this.getBApplication();
    Context applicationContext = this.getApplicationContext();
    String baseUrl = this.getBApplication().decodedString;
    long lastLogin = this.getBApplication().getPreference().getLong("LAST_LOGIN", 0L);
    // The stored token is reused only within 8 hours of the last login
    String token;
    // With last login at 1000 and now at 29800, the gap is 28800, so the token is dropped and sent
    // empty; a never-set LAST_LOGIN of 0 always gives an empty token.
    if (System.currentTimeMillis() / 1000 - lastLogin >= 28800) {
      token = "";
    } else {
      token = this.getBApplication().getPreference().getString("API_TOKEN", "");
    }

    final class SessionCallback extends Lambda<Unit> implements Function1<String, Unit> {
      @Override
      public Unit invoke(String sessionToken) {
        // Any non-blank token counts as success, and it is saved before Tapjoy connects and
        // MainActivity starts.
        if (sessionToken != null && !StringsKt.isBlank(sessionToken)) {
          StartupActivity.saveLoginInfo(StartupActivity.this, sessionToken);
          StartupActivity activity = StartupActivity.this;
          Tapjoy.connect(activity.getApplicationContext(), "YOUR_TAPJOY_SDK_KEY", null, new StartupTapjoyListener(activity));
          Tapjoy.setDebugEnabled(false);
          Activity currentActivity = StartupActivity.this;
          currentActivity.startActivity(new Intent(currentActivity, MainActivity.class));
          currentActivity.overridePendingTransition(R.anim.activity_animation_fade_in, R.anim.activity_animation_fade_out);
          // Finishing removes this screen, so Back from MainActivity does not return to it.
          currentActivity.finish();
        } else {
          StartupActivity.updateErrorVisibility$default(StartupActivity.this, false, 1);
        }

        return Unit.INSTANCE;
      }

      SessionCallback() {
        super(1);
      }
    }

    SessionCallback callback = new SessionCallback();
    RepostClient client = new RepostClient(applicationContext, baseUrl, username, password, token, callback);
    // The client is stored on the application so that other code, such as setupTapjoyUser, reaches
    // the same requester.
    application.requester = client;

  }

  public final void updateErrorVisibility(boolean showError) {
    // The transition on the root animates the swap between the loading indicator and the error
    // layout.
    TransitionManager.beginDelayedTransition((LinearLayout)this.findCachedView(ResourceIds.activity_startup_view), null);
    LinearLayout errorLayout;
    AVLoadingIndicatorView loadingView;
    // Exactly one of the two views is visible: true shows the error and false shows the loading
    // indicator.
    if (showError) {
      errorLayout = (LinearLayout)this.findCachedView(ResourceIds.activity_startup_error_layout);
      errorLayout.setVisibility(View.VISIBLE);
      loadingView = (AVLoadingIndicatorView)this.findCachedView(ResourceIds.activity_startup_loading);
      loadingView.setVisibility(View.GONE);
    } else {
      errorLayout = (LinearLayout)this.findCachedView(ResourceIds.activity_startup_error_layout);
      errorLayout.setVisibility(View.GONE);
      loadingView = (AVLoadingIndicatorView)this.findCachedView(ResourceIds.activity_startup_loading);
      loadingView.setVisibility(View.VISIBLE);
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_startup);
    // The loading state is shown first, before the session request starts at the end of onCreate.
    this.updateErrorVisibility(false);
    TextView messageView = (TextView)this.findCachedView(ResourceIds.activity_startup_error_message_text);
    String message = "<small>Oops!</small><br>Currently unavailable!<br><small>Please make sure your Internet connection is active and try again.</small>";
    HtmlImageGetter imageGetter = new HtmlImageGetter(this);
    messageView.setText(Html.fromHtml(message, imageGetter, null));
    ((Button)this.findCachedView(ResourceIds.activity_startup_try_again_button)).setOnClickListener(new StartupTryAgainClickListener(this));
    this.createSessionRequest();
  }

  /**
   * The same lazily built id-to-view cache as the other screens.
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
