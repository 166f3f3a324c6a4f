/*
 * Lists the folders of the video library in a RecyclerView, as one column or a two-column grid set
 * by the "isGrid" argument. onCreateView reads the flag and inflates the layout before
 * onActivityCreated builds a FolderAdapter over VideoLibrary.foldersByName. The adapter therefore
 * sees that map as it stands once the activity exists.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valvovex.hdvideoplyer.mobilevideoplayer.video.player.R;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities.MainActivity;

import app.ui.folders.FolderAdapter;
import app.player.storage.VideoLibrary;

public class FoldersFragment extends Fragment {

    public RecyclerView recyclerView;
    public FolderAdapter adapter;
    public View rootView;

    /**
     * Stays false when the fragment is created without arguments.
     */
    public boolean isGrid;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the hosting activity to be a MainActivity.
        adapter = new FolderAdapter((MainActivity) getActivity(), VideoLibrary.foldersByName, isGrid);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), isGrid ? 2 : 1));
        recyclerView.setAdapter(adapter);
        recyclerView.getLayoutManager().setAutoMeasureEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            isGrid = args.getBoolean("isGrid", false);
        }

        rootView = inflater.inflate(R.layout.fragment_folders, container, false);
        recyclerView = rootView.findViewById(R.id.recycleview);
        return rootView;
    }
}
