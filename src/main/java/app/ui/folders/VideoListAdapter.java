/*
 * Binds video rows from one of three shared lists chosen by currentList. Each row's thumbnail
 * comes from a cache file or, when that file is absent, from a ThumbnailTask whose result is
 * applied only if the row still shows the same video. Refresher re-reads the list and also writes
 * it into the static VideoViewHolder.videos, so the holders and the adapter index the same list.
 * Holders are also given the list when they are created.
 */
package app.ui.folders;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import valvovex.hdvideoplyer.mobilevideoplayer.video.player.MyApplication;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.R;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities.MainActivity;

import app.playback.ThumbnailTask;
import app.player.model.FragmentType;
import app.player.model.VideoItem;
import app.player.storage.VideoLibrary;
import app.ui.holders.VideoViewHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * Video rows of one list: the opened folder's videos (VideoLibrary.folderVideos), the favourite
 * videos (VideoLibrary.favouriteVideos) or every video (VideoLibrary.inAppVideos).
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoViewHolder> {

    public MainActivity activity;
    public boolean isGrid;
    public boolean isFavourites;
    public boolean isFolder;
    public ArrayList<VideoItem> videos;
    public Refresher refresher = new Refresher();

    public VideoListAdapter(MainActivity activity, boolean isGrid, boolean isFavourites) {
        this.activity = activity;
        this.isGrid = isGrid;
        this.isFavourites = isFavourites;
        // Folder mode is fixed here from the activity's current tab, and in currentList it takes
        // precedence over isFavourites.
        this.isFolder = activity.currentTab == FragmentType.selectedFolderFragment;
        videos = currentList();
    }

    public ArrayList<VideoItem> currentList() {
        // Returns the shared list itself, so later changes to it appear after the next notify.
        return isFolder ? VideoLibrary.folderVideos : isFavourites ? VideoLibrary.favouriteVideos : VideoLibrary.inAppVideos;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(activity, this, videos,
                LayoutInflater.from(activity).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        final VideoItem video = videos.get(position);
        holder.titleView.setText(video.title);
        holder.sizeView.setText(video.size);
        // Favourite state is looked up in the database on every bind rather than taken from the
        // favourites list.
        boolean favourite = ((MyApplication) activity.getApplicationContext()).dbHelper.isFavorite(video.path);
        holder.favView.setVisibility(favourite ? View.VISIBLE : View.GONE);
        holder.swipeLayout.setLocked(false);
        // Clearing the image and tagging the view with this path stops a recycled row from showing
        // the previous video's picture. The tag is also what the task's callback compares against.
        holder.iconView.setImageDrawable(null);
        holder.iconView.setTag(video.path);
        // The file name is the hash code of the parsed Uri under cacheDir/thumbnails. The callback
        // reads this same file after the task runs, so the task has to write it under this name.
        final File thumbnail = new File(new File(activity.getCacheDir(), "thumbnails"), "" + Uri.parse(video.path).hashCode());
        if (thumbnail.exists()) {
            holder.iconView.setImageBitmap(BitmapFactory.decodeFile(thumbnail.getPath()));
            // A cached thumbnail ends the bind here, so no task is started.
            return;
        }
        new ThumbnailTask(activity) {
            @Override
            protected void onPostExecute(Object result) {
                // The row may show another video by now.
                if (video.path.equals(holder.iconView.getTag()) && thumbnail.exists()) {
                    holder.iconView.setImageBitmap(BitmapFactory.decodeFile(thumbnail.getPath()));
                }
            }
        }.execute(new VideoItem[]{video});
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Re-reads the list, which a click may have replaced, and redraws the rows.
     */
    public class Refresher {
        public void refresh() {
            videos = currentList();
            VideoViewHolder.videos = videos;
            notifyDataSetChanged();
        }
    }
}
