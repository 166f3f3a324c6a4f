/*
 * Row holder for the video lists that plays, deletes or favourites the tapped video. A tap on the
 * row starts the player. The delete icon removes the file through the MediaStore and then drops
 * that path from each shared list in VideoLibrary, and the favourite icon toggles a row in the
 * app's favsaved table. After any tap with a valid position, the shared favourites list is rebuilt
 * from inAppVideos and the database, the swipe layout is locked and the adapter's refresher is
 * called.
 */
package app.ui.holders;

import static app.player.storage.VideoLibrary.favouriteVideos;
import static app.player.storage.VideoLibrary.folderVideos;
import static app.player.storage.VideoLibrary.foldersByName;
import static app.player.storage.VideoLibrary.inAppVideos;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import valvovex.hdvideoplyer.mobilevideoplayer.video.player.MyApplication;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.R;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.SplashExitappnext.activity.SplashScreen;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities.VideoPlayerActivity;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.customViews.SwipeRevealLayout;

import app.ui.folders.VideoListAdapter;
import app.player.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * These are static, so all holders share the activity, list and adapter passed to the most
     * recently constructed one; positions are looked up in that list.
     */
    public static Activity activity;
    public static ArrayList<VideoItem> videos;
    public static VideoListAdapter adapter;

    public TextView titleView;
    public TextView sizeView;
    public ImageView iconView;
    public ImageView favView;
    public ImageView deleteView;
    public ImageView favOptionView;

    public LinearLayout topLayout;
    public SwipeRevealLayout swipeLayout;


    public VideoViewHolder(Activity activity, VideoListAdapter adapter, ArrayList<VideoItem> videos, View itemView) {
        super(itemView);

        this.activity = activity;
        this.adapter = adapter;
        this.videos = videos;

        topLayout = itemView.findViewById(R.id.toplinearcustom);
        swipeLayout = itemView.findViewById(R.id.swipeRevealLayout);

        titleView = itemView.findViewById(R.id.txtTitle);
        sizeView = itemView.findViewById(R.id.txtSize);
        iconView = itemView.findViewById(R.id.imgIcon);

        favView = itemView.findViewById(R.id.imageView_favvideo);
        deleteView = itemView.findViewById(R.id.imageView_deleteoption);
        favOptionView = itemView.findViewById(R.id.imageView_favoption);

        // Only these three views react to taps; favView gets no listener here.
        topLayout.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        favOptionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // This is -1 while the row is detached or being laid out, and such a tap does nothing.
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // The three id checks are separate ifs, but a view has one id, so at most one branch runs
        // before the shared refresh below.
        int i = view.getId();

        if (i == R.id.toplinearcustom) {
            playVideo(position);

        }
        if (i == R.id.imageView_deleteoption) {
            // The path identifies the video both in MediaStore's DATA column and in the in-memory
            // lists.
            String videoPath = videos.get(position).path;
            ContentResolver contentResolver = activity.getContentResolver();
            // Look up the video's ID by its file path
            String[] projection = {MediaStore.Video.Media._ID};
            String selection = MediaStore.Video.Media.DATA + " = ?";
            String[] selectionArgs = {videoPath};
            Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                    selection, selectionArgs, null);
            // With no matching row nothing is deleted from the store, yet the lists below are
            // still pruned by path.
            if (cursor.moveToFirst()) {
                long videoId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                // Delete the video using the video ID
                Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
                try {
                    contentResolver.delete(contentUri, null, null);
                } catch (SecurityException e) {
                    // The store refuses a video this app does not own: it stays, and so do its rows.
                    cursor.close();
                    return;
                }
            }
            cursor.close();


            // Read again from the same position; nothing has touched this list yet, so it yields
            // the same path as above.
            String videoPath1 = videos.get(position).path;

            VideoItem deleteVideo = null;
            // Each of these scans keeps the last match, so only one entry per list is removed even
            // if the path appears twice.
            if (favouriteVideos != null) {
                // Find the video item to delete from the ArrayList
                for (VideoItem video : favouriteVideos) {
                    if (video.path.equals(videoPath1)) {
                        deleteVideo = video;
                    }
                }

                if (deleteVideo != null) {
                    favouriteVideos.remove(deleteVideo);
                }
            }

            VideoItem deleteVideo1 = null;
            if (inAppVideos != null) {
                // Find the video item to delete from the ArrayList
                for (VideoItem video : inAppVideos) {
                    if (video.path.equals(videoPath1)) {
                        deleteVideo1 = video;
                    }
                }

                if (deleteVideo1 != null) {
                    inAppVideos.remove(deleteVideo1);
                }
            }


            VideoItem deleteVideo2 = null;
            if (folderVideos != null) {
                // Find the video item to delete from the ArrayList
                for (VideoItem video : folderVideos) {
                    if (video.path.equals(videoPath1)) {
                        deleteVideo2 = video;
                    }
                }

                if (deleteVideo2 != null) {
                    folderVideos.remove(deleteVideo2);
                }
            }


            if (foldersByName != null) {
                // The keys are copied first because entries are removed from foldersByName inside
                // the loop; removing while iterating a standard Java map's live key set would fail
                // with ConcurrentModificationException.
                ArrayList<String> folderList = new ArrayList<>(foldersByName.keySet());
                for (int j = 0; j < folderList.size(); j++) {
                    VideoItem deleteVideo4 = null;
                    // Find the video item to delete from the ArrayList
                    for (VideoItem video : foldersByName.get(folderList.get(j))) {
                        if (video.path.equals(videoPath1)) {
                            deleteVideo4 = video;
                        }
                    }
                    // Remove the video item from the ArrayList
                    if (deleteVideo4 != null) {
                        foldersByName.get(folderList.get(j)).remove(deleteVideo4);
                    }
                    // Drop the folder once it has no videos left
                    if (foldersByName.get(folderList.get(j)).size() == 0) {
                        foldersByName.remove(folderList.get(j));
                    }
                }

            }


        }
        if (i == R.id.imageView_favoption) {
            // Toggle: a path already marked favourite has its favsaved rows deleted; otherwise one
            // row with that path is inserted.
            if (((MyApplication) activity.getApplicationContext()).dbHelper.isFavorite(videos.get(position).path)) {
                ((MyApplication) activity.getApplicationContext()).dbHelper.getWritableDatabase().delete("favsaved", "favAddressUrl = ? ", new String[]{videos.get(position).path});
            } else {
                String stringtosaved = videos.get(position).path;
                SQLiteDatabase db = ((MyApplication) activity.getApplicationContext()).dbHelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("favAddressUrl", stringtosaved);
                db.insert("favsaved", null, cv);
            }
        }



        // The order follows inAppVideos, not the database, and videos missing from inAppVideos
        // never appear. A video is added once per equal path returned by getFavorites. Example:
        // inAppVideos A, B, C with favourites C, A gives the list A, C.
        ArrayList<VideoItem> favouriteList = new ArrayList<>();
        if (inAppVideos != null) {
            for (VideoItem video : inAppVideos) {
                ArrayList<String> favouritePaths = ((MyApplication) activity.getApplicationContext()).dbHelper.getFavorites();
                for (String favouritePath : favouritePaths) {
                    if (favouritePath.equals(video.path)) {
                        favouriteList.add(video);

                    }

                }
            }


        }
        // VideoLibrary.favouriteVideos is replaced by this filtered list after every click, not
        // only after favourite changes.
        favouriteVideos = favouriteList;
        // Reached for every tap with a valid position, plays included, so the row's swipe layout
        // is locked and the adapter refreshed each time.
        swipeLayout.setLocked(true);
        adapter.refresher.refresh();
    }

    public void playVideo(int position) {

        // Only a request; the JVM may ignore it.
        Runtime.getRuntime().gc();

        // Set when any running task has VideoPlayerActivity on top, compared by class name with
        // case ignored.
        boolean isAppRunning = false;
        ActivityManager activityManager = (ActivityManager) activity.getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (VideoPlayerActivity.class.getName().equalsIgnoreCase(task.topActivity.getClassName())) {
                isAppRunning = true;
                break;
            }
        }

        Intent intent = new Intent(activity.getApplicationContext(), VideoPlayerActivity.class);
        // The whole VideoItem travels as the "videoclass" extra, so VideoItem must be Serializable
        // or Parcelable for this putExtra overload to accept it.
        intent.putExtra("videoclass", videos.get(position));
        activity.startActivity(intent);

        SplashScreen.showAd();


        // If a player was already on top of a task, this activity finishes after launching the new
        // player; otherwise it stays in the back stack.
        if (isAppRunning) {
            activity.finish();

        }


    }


}
