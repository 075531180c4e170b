/*
 * Checks that opening the manage screen empties the app's cache directory, nested folders
 * included, and then closes the screen. The test puts a file in a subfolder and another at the top
 * level, builds the activity through its full start-up, then expects isFinishing and no entries
 * left.
 */
package co.lanteren.repost.activities;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManageActivityTest {
    @Test
    public void clearsTheWholeCacheAndFinishes() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File nested = new File(cache, "videos/2024");
        // mkdirs returns false if the folders already exist, so the test needs a cache without
        // them.
        assertTrue(nested.mkdirs());
        Files.write(new File(nested, "clip.mp4").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(cache, "top.json").toPath(), new byte[]{4});

        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        // list() returns null when the directory itself is gone, so a deleted cache passes as well
        // as an emptied one.
        String[] left = RuntimeEnvironment.getApplication().getCacheDir().list();
        assertTrue(left == null || left.length == 0);
    }
}
