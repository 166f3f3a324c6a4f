/*
 * Row holder for the folder list that opens the tapped folder. A tap takes the holder's adapter
 * position and points VideoLibrary.folderVideos at that folder's videos through FolderAdapter's
 * static maps. It then replaces whatever fills the activity's content container with the fragment
 * from createSelectedFolderFragment.
 */
package app.ui.holders;

import androidx.fragment.app.FragmentTransaction;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import valvovex.hdvideoplyer.mobilevideoplayer.video.player.R;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities.MainActivity;

import app.ui.folders.FolderAdapter;
import app.player.storage.VideoLibrary;

public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public MainActivity activity;

    public TextView titleView;
    public TextView sizeView;
    public LinearLayout topLayout;

    public FolderViewHolder(MainActivity activity, RecyclerView.Adapter adapter, View itemView, boolean isGrid) {
        super(itemView);

        this.activity = activity;
        titleView = itemView.findViewById(R.id.txtTitle);
        sizeView = itemView.findViewById(R.id.txtSize);
        topLayout = itemView.findViewById(R.id.toplinearcustom);

        // The whole row is the touch target.
        itemView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition returns -1 for a detached or mid-layout row; openFolder's range check
        // then leaves folderVideos as it was, but the fragment replacement below still runs.
        openFolder(getAdapterPosition());
    }

    public void openFolder(int position) {

        Runtime.getRuntime().gc();

        // If the position is out of range, VideoLibrary.folderVideos keeps its previous value. The
        // bound is folders.size(), but the index goes into folderNames, so both must have the same
        // length.
        if (position >= 0 && position < FolderAdapter.folders.size()) {

            VideoLibrary.folderVideos = FolderAdapter.folders.get(FolderAdapter.folderNames.get(position));

        }

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, activity.createSelectedFolderFragment(), null);
        ft.commit();
    }
}
