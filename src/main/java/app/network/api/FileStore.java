/*
 * Reads and writes JSON arrays as files in the app's private files directory, with posts.cache as
 * the default name. Every exception is caught and logged: loading then returns an empty array, and
 * storing returns false.
 */
package app.network.api;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import kotlin.text.Charsets;

import org.json.JSONArray;

public final class FileStore {
    public final Context context;

    public FileStore(Context context) {
        this.context = context;
    }

    /**
     * Default-argument bridge: when bit 1 of the mask is set, the passed name is ignored and
     * posts.cache is used.
     */
    public static JSONArray loadDatasetDefault(FileStore fileStore, String str, int i2) {
        if ((i2 & 1) != 0) {
            str = "posts.cache";
        }
        return fileStore.loadDataset(str);
    }

    public final JSONArray loadDataset(String dataset) {
        try {
            File file = new File(this.context.getFilesDir().getPath() + "/" + dataset);
            FileInputStream inConfig = new FileInputStream(file);
            // The buffer is sized with available() and filled by one read call; a missing file
            // throws here and ends in an empty array.
            byte[] buffer = new byte[inConfig.available()];
            inConfig.read(buffer);
            inConfig.close();
            String dataString = new String(buffer, Charsets.UTF_8);
            return new JSONArray(dataString);
        } catch (Exception dataException) {
            Log.e("DATABASE:LOAD", String.valueOf(dataException.getMessage()));
            return new JSONArray();
        }
    }

    /**
     * The name is the second value argument here, so bit 2 of the mask selects posts.cache.
     */
    public static boolean storeDatasetDefault(FileStore fileStore, JSONArray jSONArray, String str, int i2) {
        if ((i2 & 2) != 0) {
            str = "posts.cache";
        }
        return fileStore.storeDataset(jSONArray, str);
    }

    public final boolean storeDataset(JSONArray data, String dataset) {
        boolean succeeded;
        try {
            File file = new File(this.context.getFilesDir().getPath() + "/" + dataset);
            // FileWriter truncates any existing file, so each store replaces the whole dataset;
            // try-with-resources closes the writer even when writing fails.
            try (FileWriter outConfig = new FileWriter(file)) {
                outConfig.write(data.toString());
                outConfig.flush();
            }
            succeeded = true;
        } catch (Exception dataException) {
            Log.e("DATABASE:STORE", String.valueOf(dataException.getMessage()));
            succeeded = false;
        }
        return succeeded;
    }
}
