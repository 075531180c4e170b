/*
 * Receives a download's outcome as a three-state Boolean and, on TRUE, copies the downloaded file
 * from the app's private videos folder to shared storage. It first tries to publish the file
 * through MediaStore. If that fails, it writes a copy into a folder named after the app at the
 * external storage root. A resulting Uri goes to the DownloadVideoTask's callback and increments
 * the REPOST_COUNT preference. null, FALSE or a failed save shows a message dialog whose retry
 * action is built from this callback.
 */
package app.base;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import app.network.api.Preferences;
import co.lanteren.repost.activities.RepostActivity;
import unnamed.SaveVideoRetryAction;

import co.lanteren.repost.likee.downloader.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;


public final class SaveVideoCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {

    public final DownloadVideoTask task;

    @Override
    public Unit invoke(Boolean obj) {
        // null means the page had not finished loading, TRUE means the file is on disk, and FALSE
        // means the download failed. Each case other than success shows its own dialog with retry
        // action 0, 1 or 2.
        Boolean bool = (Boolean) obj;
        if (bool == null) {
            RepostActivity.showMessageDialog(this.task.activity, "Please wait until finished loading", new SaveVideoRetryAction(0, this));
        } else if (bool.booleanValue()) {
            RepostActivity repostActivity = this.task.activity;
            String str = repostActivity.localFileName;
            Uri uri = null;
            if (str == null) {
                Intrinsics.throwUninitializedPropertyAccessException("localFileName");
                throw null;
            }
            StringBuilder stringBuilder = new StringBuilder();
            File filesDir = repostActivity.getFilesDir();
            Intrinsics.checkExpressionValueIsNotNull(filesDir, "context.filesDir");
            String videosDir = stringBuilder.append(filesDir.getAbsolutePath()).append(File.separator).append("videos").toString();
            // The path is videosDir plus localFileName, e.g. "/data/files/videos/123-hd.mp4". When
            // isBlank accepts the name, the directory itself is used.
            repostActivity.localFilePath = !StringsKt.isBlank(str) ? videosDir + File.separator + str : videosDir;
            RepostActivity repostActivity2 = this.task.activity;
            str = repostActivity2.localFilePath;
            if (str == null) {
                Intrinsics.throwUninitializedPropertyAccessException("localFilePath");
                throw null;
            }
            // When external storage is not mounted, both save paths are skipped, uri stays null
            // and the "Unable to Save Video" dialog is shown.
            if (!!Intrinsics.areEqual(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
                String appName = repostActivity2.getResources().getString(R.string.app_name);
                Intrinsics.checkExpressionValueIsNotNull(appName, "resources.getString(R.string.app_name)");
                Uri insert;
                FileInputStream fileInputStream = null;
                OutputStream openOutputStream = null;
                // Preferred path: publish the video through the MediaStore
                try {
                    // The new MediaStore row describes an MP4 video with the app name as both
                    // title and artist.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("mime_type", "video/mp4");
                    contentValues.put("title", appName);
                    contentValues.put("artist", appName);
                    insert = repostActivity2.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                    if (insert == null) {
                        // A null Uri or a null output stream raises NullPointerException, which
                        // the catch below turns into the fallback path.
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    Intrinsics.checkExpressionValueIsNotNull(insert, "context.contentResolver.…AL_CONTENT_URI, values)!!");
                    fileInputStream = new FileInputStream(str);
                    openOutputStream = repostActivity2.getContentResolver().openOutputStream(insert);
                    if (openOutputStream == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    Intrinsics.checkExpressionValueIsNotNull(openOutputStream, "context.contentResolver.openOutputStream(uri)!!");
                    // The whole file is read into memory before it is written. The buffer starts
                    // at the larger of 8192 bytes and available(), so a 5 MB file starts with a 5
                    // MB buffer.
                    int bufferSize = Math.max(8192, fileInputStream.available());
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream(bufferSize);
                    ByteStreamsKt.copyTo(fileInputStream, buffer, 8192);
                    byte[] bytes = buffer.toByteArray();
                    Intrinsics.checkExpressionValueIsNotNull(bytes, "buffer.toByteArray()");
                    openOutputStream.write(bytes);
                    openOutputStream.close();
                    fileInputStream.close();
                } catch (Exception e) {
                    Log.e("SAVE-PUBLIC-FILE", e.toString());
                    CloseableKt.closeFinally(openOutputStream, e);
                    CloseableKt.closeFinally(fileInputStream, e);
                    insert = null;
                }
                // insert is null only when the MediaStore path failed.
                if (insert == null) {
                    // Fallback: copy the file into a folder on external storage
                    String string = repostActivity2.getResources().getString(R.string.app_name);
                    Intrinsics.checkExpressionValueIsNotNull(string, "resources.getString(R.string.app_name)");
                    try {
                        File file = new File(str);
                        File externalStorageDirectory = Environment.getExternalStorageDirectory();
                        Intrinsics.checkExpressionValueIsNotNull(externalStorageDirectory, "Environment.getExternalStorageDirectory()");
                        // The target folder is "<external storage root>/<app name>", and the copy
                        // keeps the private file's name.
                        String str2 = externalStorageDirectory.getAbsolutePath() + File.separator + string;
                        File file2 = new File(str2);
                        // The results of mkdirs and createNewFile are ignored. An existing folder
                        // or file is reused, and FileOutputStream then overwrites the file's
                        // contents.
                        file2.mkdirs();
                        File file3 = new File(file2.getAbsolutePath(), file.getName());
                        file3.createNewFile();
                        file3.setWritable(true);
                        // readBytes loads the whole private file into memory before it is written
                        // out.
                        byte[] bArr = FilesKt.readBytes(file);
                        FileOutputStream fileOutputStream = new FileOutputStream(file3);
                        try {
                            fileOutputStream.write(bArr);
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(fileOutputStream, th);
                            throw th;
                        }
                        CloseableKt.closeFinally(fileOutputStream, null);
                        // This Uri is parsed from a plain file path, not a content Uri, and is set
                        // only after the write succeeds.
                        uri = Uri.parse(file3.getPath());
                    } catch (Exception e2) {
                        Log.e("SAVE-LEGACY-FILE", e2.toString());
                    }
                    // Both methods failed; uri stays null and the failure dialog follows.
                    if (uri == null) {
                        Log.e("SAVE-FILE", "ANY-METHOD-NOT-WORKS");
                    }
                } else {
                    uri = insert;
                }
            }
            if (uri != null) {
                this.task.callback.invoke(uri);
                // The repost counter goes up only after the callback has handled the Uri.
                this.task.activity.getBApplication().getPreference().incrementLong("REPOST_COUNT", 1L);
            } else {
                // Each dialog's retry saves the video again.
                RepostActivity.showMessageDialog(this.task.activity, "Unable to Save Video", new SaveVideoRetryAction(1, this));
            }
        } else {
            // FALSE means the download failed, and it is reported as a network error.
            RepostActivity.showMessageDialog(this.task.activity, "Network Connection Error!", new SaveVideoRetryAction(2, this));
        }
        return Unit.INSTANCE;
    }

    public SaveVideoCallback(DownloadVideoTask downloadVideoTask) {
        super(1);
        this.task = downloadVideoTask;
    }
}
