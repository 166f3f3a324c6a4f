/*
 * Shows a video list in a RecyclerView hosted by MainActivity, as one column or a two-column grid
 * chosen by the "isGrid" argument. onCreateView reads that flag, inflates the layout and finds the
 * list. onActivityCreated runs afterwards and builds the VideoListAdapter and layout manager, so
 * the list view already exists when it is configured.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valvovex.hdvideoplyer.mobilevideoplayer.video.player.R;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities.MainActivity;

import app.ui.folders.VideoListAdapter;

public class AllVideosFragment extends Fragment {

    public View rootView;
    public RecyclerView recyclerView;
    public VideoListAdapter adapter;
    public boolean isGrid = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a MainActivity or this cast throws; the last argument is false here
        // where FavoritesFragment passes true.
        adapter=new VideoListAdapter((MainActivity) getActivity(),isGrid,false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), isGrid ? 2 : 1));
        recyclerView.setAdapter(adapter);
        recyclerView.getLayoutManager().setAutoMeasureEnabled(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if(args!=null) {
            isGrid = args.getBoolean("isGrid", false);
        }
        rootView=inflater.inflate(R.layout.fragment_all_videos,container,false);
        // Kept in a field for onActivityCreated. The next step assumes the list still has the
        // default DefaultItemAnimator; with change animations off, changed rows redraw in place
        // without a cross-fade.
        recyclerView=rootView.findViewById(R.id.recycleview);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        return rootView;

    }


}
