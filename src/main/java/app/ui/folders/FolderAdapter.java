/*
 * Lists folder rows in a RecyclerView. The constructor stores the folder map and a snapshot of its
 * keys in static fields. onBindViewHolder reads the name at the row's position from that key list
 * and the video count from the map, and getItemCount uses the key list's length. Because the
 * fields are static, building a new adapter replaces what every FolderViewHolder reads.
 */
package app.ui.folders;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import valvovex.hdvideoplyer.mobilevideoplayer.video.player.R;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities.MainActivity;

import app.player.model.VideoItem;
import app.ui.holders.FolderViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row a folder: its name and how many videos it holds. The statics are what
 * FolderViewHolder.openFolder reads.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder> {

    public static HashMap<String, ArrayList<VideoItem>> folders;
    public static ArrayList<String> folderNames;

    public MainActivity activity;
    public boolean isGrid;

    public FolderAdapter(MainActivity activity, HashMap<String, ArrayList<VideoItem>> folders, boolean isGrid) {
        this.activity = activity;
        this.isGrid = isGrid;
        FolderAdapter.folders = folders;
        // Row order is the map's key iteration order, copied once here, so keys added to the map
        // later get no row.
        FolderAdapter.folderNames = new ArrayList<>(folders.keySet());
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(activity, this,
                LayoutInflater.from(activity).inflate(R.layout.item_folder, parent, false), isGrid);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        String name = folderNames.get(position);
        holder.titleView.setText(name);
        // Example: a folder holding 3 videos shows "3 Videos".
        holder.sizeView.setText(folders.get(name).size() + " Videos");
    }

    @Override
    public int getItemCount() {
        return folderNames.size();
    }
}
