/*
 * Click listener for DownloaderActivity chosen by id: 1 finishes the activity, 2 calls
 * showShop(false), and 0 pastes a link. The paste reads the clipboard, keeps only the first match
 * of the application's URL regex, and writes that match into the grab-URL field. Blank clipboard
 * text or a blank match shows an "Invalid ... Link" message instead. Any exception in the paste
 * path is logged under PASTE-LINK rather than propagated.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import app.callbacks.ResourceIds;
import co.lanteren.repost.activities.DownloaderActivity;
import co.lanteren.repost.likee.downloader.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final
class PasteClickListener implements
        View.OnClickListener {
    public final int id;
    public final Object target;

    @Override
    public final void onClick(View v) {
        switch (this.id) {
            case 0:
                try {
                    DownloaderActivity activity = (DownloaderActivity) this.target;
                    String text = activity.readClipboard();
                    if (!StringsKt.isBlank(text)) {
                        String regex = activity.getBApplication().getRegexUrls();
                        // A null regex throws here through the Kotlin null-parameter check, and
                        // the outer catch logs it.
                        if (regex == null) {
                            Intrinsics.checkNotNullParameter(regex, "regex");
                            throw null;
                        }
                        String match = null;
                        try {
                            // Only the first match of the whole pattern is kept, so text holding
                            // two links pastes just the earlier one. Errors here are logged under
                            // MATCH-REGEX.
                            Matcher matcher = Pattern.compile(regex).matcher(text);
                            String found;
                            if (matcher.find()) {
                                found = matcher.group(0);
                                if (found == null) {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                            } else {
                                // With no match the text becomes empty. If compiling or matching
                                // throws, match stays null, which below also becomes empty text.
                                found = "";
                            }
                            match = found;
                        } catch (Exception e) {
                            Log.e("MATCH-REGEX", String.valueOf(e.getMessage()));
                        }
                        text = match != null ? match : "";
                        if (!StringsKt.isBlank(text)) {
                            EditText editText = (EditText) activity.findCachedView(
                                    ResourceIds.activity_downloader_layout_grab_url);
                            // Returning here skips the invalid-link message below.
                            editText.setText(text);
                            return;
                        }
                    }
                    // Reached when the clipboard text or the extracted match fails the isBlank
                    // check.
					StringBuilder stringBuilder = new StringBuilder();
					// The message is "Invalid ", then the app_org_name string, then " Link".
					Object invalid = activity.getResources().getString(
                                    R.string.app_org_name);
					stringBuilder.append("Invalid ");
					stringBuilder.append(invalid);
					stringBuilder.append(" Link");
					activity.showMessage(
                                    stringBuilder.toString()
                            );
                } catch (Exception e) {
					// A failure such as a null cached edit field is caught here, so it never
					// reaches the click dispatcher.
					Log.e("PASTE-LINK",
							String.valueOf(e.getMessage()));
                }
                break;
            case 1:
                ((DownloaderActivity) this.target).finish();
                break;
            case 2:
                ((DownloaderActivity) this.target).showShop(false);
                break;
            default:
                throw null;
        }
    }

    public PasteClickListener(int i, Object obj) {
        this.id = i;
        this.target = obj;
    }
}
