/*
 * Same setup as the all-videos screen but on the favourites layout. onCreateView reads the
 * "isGrid" argument and finds the list, then onActivityCreated attaches a VideoListAdapter built
 * with true as its last argument.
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

import app.ui.folders.VideoListAdapter;

public class FavoritesFragment extends Fragment {

    public VideoListAdapter adapter;

    public RecyclerView recyclerView;

    public boolean isGrid = false;

    public View rootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter=new VideoListAdapter((MainActivity) getActivity(),isGrid,true);
        // Two columns in grid mode, otherwise one, so GridLayoutManager then acts as a plain
        // vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), isGrid ? 2 : 1));
        recyclerView.setAdapter(adapter);
        // This getLayoutManager call relies on the manager set two lines above; without it the
        // call would return null.
        recyclerView.getLayoutManager().setAutoMeasureEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if(args!=null) {
            isGrid = args.getBoolean("isGrid", false);
        }
        rootView = inflater.inflate(R.layout.fragment_favorties,container,false);
        recyclerView=rootView.findViewById(R.id.recycleview);
        return rootView;
    }
}
