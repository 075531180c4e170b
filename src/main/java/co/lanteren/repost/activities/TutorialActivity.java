/*
 * Walks the user through four numbered tutorial steps, each with HTML text from string resources
 * and an image named after the step number. onCreate loads the texts and shows currentStep. It
 * wires the next button, and the skip button outside the first run, through TutorialClickListener.
 * showStep fills the text, image, step label and the next button's caption. Destroying the screen
 * clears the first-launch flag.
 */
package co.lanteren.repost.activities;

import app.network.api.UtilsKt;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.lanteren.repost.likee.downloader.R;

import app.callbacks.ResourceIds;
import app.base.BaseActivity;
import app.html.HtmlImageGetter;
import app.network.api.Preferences;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import unnamed.TutorialClickListener;

import java.util.HashMap;
import java.util.List;

public final class TutorialActivity extends BaseActivity {
  /**
   * Holds one text per step, read at index step minus one; it stays empty until onCreate fills it.
   */
  public List<String> stepTexts;
  public HashMap viewCache;
  /**
   * Steps are numbered from 1.
   */
  public int currentStep = 1;

  public TutorialActivity() {
    this.stepTexts = CollectionsKt.emptyList();
  }


  @SuppressLint({"SetTextI18n", "DefaultLocale"})
  public final void showStep(int step) {
    try {
      // On KitKat and above the text is hidden and a transition is started, so it is animated when
      // it becomes visible again below.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        TextView hiddenView = (TextView)this.findCachedView(ResourceIds.activity_tutorial_text_view_instructions);
        hiddenView.setVisibility(View.GONE);
        TransitionManager.beginDelayedTransition((RelativeLayout)this.findCachedView(ResourceIds.activity_tutorial_view));
      }

      TextView instructionsView = (TextView)this.findCachedView(ResourceIds.activity_tutorial_text_view_instructions);
      // Steps count from 1, so step 1 reads index 0; a step past the list throws, the outer catch
      // logs it, and on newer devices the text view stays hidden.
      String stepText = this.stepTexts.get(step - 1);
      String appName = this.getResources().getString(R.string.app_name);
      String upperAppName = appName.toUpperCase();
      // The placeholder here is APP_NAME in angle brackets, filled with the upper-cased app name.
      stepText = StringsKt.replace(stepText, "<APP_NAME>", upperAppName, false);
      HtmlImageGetter imageGetter = new HtmlImageGetter(this);
      instructionsView.setText(Html.fromHtml(stepText, imageGetter, null));
      instructionsView = (TextView)this.findCachedView(ResourceIds.activity_tutorial_text_view_instructions);
      instructionsView.setVisibility(View.VISIBLE);
      ImageView imageView = (ImageView)this.findCachedView(ResourceIds.activity_tutorial_image_view_tutorial);
      // For example, step 3 looks up the drawable img_tutorial_step_3 by name at runtime.
      String name = "img_tutorial_step_" + step;
      Drawable drawable;
      try {
        // An unknown name yields id 0, and getDrawable on id 0 throws, which the catch below
        // handles.
        int identifier = this.getResources().getIdentifier(name, "drawable", this.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          drawable = this.getResources().getDrawable(identifier, this.getTheme());
        } else {
          drawable = this.getResources().getDrawable(identifier);
        }
      } catch (Exception e) {
        // A missing step image leaves the view empty
        drawable = null;
      }

      imageView.setImageDrawable(drawable);
      TextView stepsView = (TextView)this.findCachedView(ResourceIds.activity_tutorial_text_view_steps);
      stepsView.setText("STEP " + step);
      // With four texts, step 4 gets Let's Start and steps 1 to 3 get Next Step.
      if (step == this.stepTexts.size()) {
        Button nextButton = (Button)this.findCachedView(ResourceIds.activity_tutorial_button_next_step);
        nextButton.setText("Let's Start");
      } else {
        Button nextButton = (Button)this.findCachedView(ResourceIds.activity_tutorial_button_next_step);
        nextButton.setText("Next Step");
      }
    } catch (Exception e) {
      UtilsKt.printStackTrace(e, "SETUP-STEP-CONTENT-VIEW");
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.stepTexts = CollectionsKt.listOf(
        this.getResources().getString(co.lanteren.repost.likee.downloader.R.string.text_tutorial_step_1),
        this.getResources().getString(co.lanteren.repost.likee.downloader.R.string.text_tutorial_step_2),
        this.getResources().getString(co.lanteren.repost.likee.downloader.R.string.text_tutorial_step_3),
        this.getResources().getString(co.lanteren.repost.likee.downloader.R.string.text_tutorial_step_4));
    this.setContentView(co.lanteren.repost.likee.downloader.R.layout.activity_tutorial);
    this.showStep(this.currentStep);
    // Without the extra, the screen treats the launch as a first run.
    boolean firstRun = this.getIntent().getBooleanExtra("EXTRA_PARAMS_FIRST_RUN", true);
    TextView skipView;
    if (firstRun) {
      skipView = (TextView)this.findCachedView(ResourceIds.activity_tutorial_button_skip);
      // Skip keeps its space but has no listener on a first run.
      skipView.setVisibility(View.INVISIBLE);
    } else {
      skipView = (TextView)this.findCachedView(ResourceIds.activity_tutorial_button_skip);
      skipView.setVisibility(View.VISIBLE);
      ((TextView)this.findCachedView(ResourceIds.activity_tutorial_button_skip)).setOnClickListener(new TutorialClickListener(0, this));
    }

    ((Button)this.findCachedView(ResourceIds.activity_tutorial_button_next_step)).setOnClickListener(new TutorialClickListener(1, this));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Preferences preferences = this.getBApplication().getPreference();
    // The flag is cleared on any destroy, including one caused by a configuration change.
    preferences.setBoolean("FIRST_LAUNCH_KEY", false);
  }

  /**
   * A lazily built id-to-view cache; a null lookup is not remembered.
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
