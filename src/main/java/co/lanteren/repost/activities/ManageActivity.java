package co.lanteren.repost.activities;

import android.app.Application;
import android.os.Bundle;

import l.b.k.h;
import r.k.c;

import app.util.collections.f;

import java.io.File;
import java.util.Iterator;

/**
 * Shows no layout. It empties the cache directory and finishes.
 */
public final class ManageActivity extends h {

    /*
        Override Method
     */

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Application application = getApplication();
        f.b(application, "application");
        File cacheDir = application.getCacheDir();
        f.b(cacheDir, "application.cacheDir");

        // Deletes the cache directory recursively, children before their parents
        c direction = c.BOTTOM_UP;
        Iterator<File> iterator = new r.k.b(cacheDir, direction).iterator();
        boolean deleted = true;
        while (true) {
            r.i.a fileIterator = (r.i.a) iterator;
            if (fileIterator.hasNext()) {
                File file = (File) fileIterator.next();
                // A file counts as removed if delete succeeds or it is already gone. After one
                // failure, deleted stays false. Bottom-up order is needed because File.delete
                // fails on non-empty directories.
                deleted = (file.delete() || !file.exists()) && deleted;
            } else {
                finish();
                return;
            }
        }
    }
}
