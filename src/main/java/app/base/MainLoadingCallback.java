/*
 * Receives the outcome flag for loading MainActivity's public section and settles the loading UI
 * before any section setup.
 */
package app.base;

import android.view.View;
import android.widget.ProgressBar;

import app.callbacks.ResourceIds;

import co.lanteren.repost.activities.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * On any result, hides the loading spinner and clears loadingPublicSection. Builds the public
 * section only on success.
 */
public final class MainLoadingCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final MainActivity activity;

    @Override
    public Unit invoke(Boolean obj) {
        // Unboxing throws a NullPointerException on a null flag, before the spinner is hidden.
        boolean booleanValue = obj.booleanValue();
        ProgressBar progressBar = (ProgressBar) this.activity.findCachedView(ResourceIds.activity_main_public_section_loading);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "activity_main_public_section_loading");
        progressBar.setVisibility(View.GONE);
        // The flag is cleared before setupPublicSection runs, so it is false both after a failed
        // load and by the time setup starts.
        this.activity.loadingPublicSection = false;
        if (booleanValue) {
            this.activity.setupPublicSection();
        }
        return Unit.INSTANCE;
    }

    public MainLoadingCallback(MainActivity mainActivity) {
        super(1);
        this.activity = mainActivity;
    }
}
