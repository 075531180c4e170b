/*
 * A screen with no layout that deletes the app's cache directory and everything in it as soon as
 * it is created, then closes itself.
 */
package co.lanteren.repost.activities;

import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;


import java.io.File;
import java.util.Iterator;

public final class ManageActivity extends AppCompatActivity {

    /*
        Override Method
     */

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Application application = getApplication();
        Intrinsics.checkExpressionValueIsNotNull(application, "application");
        File cacheDir = application.getCacheDir();
        Intrinsics.checkExpressionValueIsNotNull(cacheDir, "application.cacheDir");

        // Deletes the cache directory recursively, children before their parents
        FileWalkDirection direction = FileWalkDirection.BOTTOM_UP;
        // The walk includes cacheDir itself. BOTTOM_UP is needed because File.delete fails on a
        // directory that still has entries.
        Iterator<File> iterator = FilesKt.walk(cacheDir, direction).iterator();
        boolean deleted = true;
        while (true) {
            if (iterator.hasNext()) {
                File file = iterator.next();
                // delete() is evaluated before the accumulated flag, so every file is still tried
                // after an earlier failure. A file that is already gone counts as deleted.
                deleted = (file.delete() || !file.exists()) && deleted;
            } else {
                finish();
                return;
            }
        }
    }
}
