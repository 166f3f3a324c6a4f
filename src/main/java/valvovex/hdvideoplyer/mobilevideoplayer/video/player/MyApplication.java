/*
 * The Application object creates the favourites database once in onCreate. When initialize is
 * called, it rebuilds the shared video collections from a single media-store query. initialize
 * uses dbHelper, so it must run after onCreate. The three collections are built locally and
 * assigned to VideoLibrary only after the loop. With no cursor, all three become empty.
 */
package valvovex.hdvideoplyer.mobilevideoplayer.video.player;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.format.Formatter;

import app.playback.FavoritesDatabase;
import app.player.VideoUtils;
import app.player.model.VideoItem;
import app.player.storage.VideoLibrary;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the favourites database and loads the device's videos into VideoLibrary.
 */
public class MyApplication extends Application {
    public FavoritesDatabase dbHelper;
    public Activity currentActivity;
    public boolean foreground;

    @Override
    public void onCreate() {
        super.onCreate();
        dbHelper = new FavoritesDatabase(this);
    }

    /**
     * Reads every video of the media store into VideoLibrary.inAppVideos, groups them by the name
     * of their folder into VideoLibrary.foldersByName, and keeps the favourite ones in
     * VideoLibrary.favouriteVideos, the list the favourites screen shows.
     */
    public void initialize() {
        ArrayList<VideoItem> videos = new ArrayList<>();
        HashMap<String, ArrayList<VideoItem>> folders = new HashMap<>();
        ArrayList<VideoItem> favourites = new ArrayList<>();
        // Favourite paths are read once up front, and each row's path is then checked against this
        // list.
        ArrayList<String> favouritePaths = dbHelper.getFavorites();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.RESOLUTION};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 id, 1 data path, 2 title, 3
                // duration, 4 size, 5 resolution.
                String path = cursor.getString(1);
                File file = new File(path);
                String name = file.getName();
                // The extension is the text after the last dot. "a.b.mp4" gives "mp4", and a name
                // with no dot gives index -1 + 1 = 0, so the whole name is kept.
                VideoItem video = new VideoItem(cursor.getLong(0), path, cursor.getString(2), VideoUtils.formatDuration(cursor.getLong(3)),
                        Formatter.formatFileSize(this, cursor.getLong(4)), cursor.getString(5),
                        name.substring(name.lastIndexOf(".") + 1));
                videos.add(video);
                // Only the parent folder's name is the key, so /x/Camera and /y/Camera share one
                // entry.
                String folder = file.getParentFile().getName();
                if (!folders.containsKey(folder)) {
                    folders.put(folder, new ArrayList<VideoItem>());
                }
                folders.get(folder).add(video);
                if (favouritePaths.contains(path)) {
                    favourites.add(video);
                }
            }
            cursor.close();
        }
        VideoLibrary.inAppVideos = videos;
        VideoLibrary.foldersByName = folders;
        VideoLibrary.favouriteVideos = favourites;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }
}
