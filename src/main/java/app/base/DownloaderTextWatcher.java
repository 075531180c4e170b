/*
 * Watches the downloader's link field. Each edit passes null to showMessage and toggles the
 * paste-link button, which is visible only while the field is empty.
 */
package app.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import app.callbacks.ResourceIds;

import co.lanteren.repost.activities.DownloaderActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DownloaderTextWatcher implements TextWatcher {
    public final DownloaderActivity activity;

    @Override
    public void afterTextChanged(Editable editable) {
        this.activity.showMessage(null);
        // A null editable falls through to the hiding branch, so only a non-null, zero-length text
        // shows the button. For example, typing one character hides it, and deleting that
        // character shows it again.
        if (editable != null && editable.length() == 0) {
            Button button = (Button) this.activity.findCachedView(ResourceIds.activity_downloader_button_paste_link);
            // This throws if the cached view lookup returns null, so the layout must contain this
            // button.
            Intrinsics.checkExpressionValueIsNotNull(button, "activity_downloader_button_paste_link");
            button.setVisibility(View.VISIBLE);
            return;
        }
        Button button2 = (Button) this.activity.findCachedView(ResourceIds.activity_downloader_button_paste_link);
        Intrinsics.checkExpressionValueIsNotNull(button2, "activity_downloader_button_paste_link");
        button2.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public DownloaderTextWatcher(DownloaderActivity downloaderActivity) {
        this.activity = downloaderActivity;
    }
}
