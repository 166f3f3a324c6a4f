package app.player;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.player.gesture.GestureController;
import app.player.model.VideoItem;
import app.player.storage.VideoLibrary;

/**
 * The app's path and text helpers.
 */
public class VideoUtils {

    /**
     * The path of a file:// uri.
     */
    public static String getFilePath(Uri uri) {
        return uri.getPath();
    }

    /**
     * The path of a content:// uri, read from its DATA column; null when the resolver has none.
     */
    public static String getContentPath(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return path;
    }

    /**
     * The loaded video with this path, or null when none is.
     */
    public static VideoItem findVideo(String path) {
        for (VideoItem video : VideoLibrary.inAppVideos) {
            if (path.equals(video.path)) {
                return video;
            }
        }
        return null;
    }

    /**
     * A duration as text: 3725000 ms gives 01:02:05 and 65000 ms gives 01:05.
     */
    public static String formatDuration(long milliseconds) {
        return GestureController.formatTime(milliseconds);
    }
}
