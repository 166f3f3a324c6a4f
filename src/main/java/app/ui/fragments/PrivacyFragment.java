/*
 * Displays a fixed privacy layout with no logic of its own; the inflated view is kept in rootView
 * as well as returned.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import valvovex.hdvideoplyer.mobilevideoplayer.video.player.R;

public class PrivacyFragment extends Fragment {

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.fragment_privacy,container,false);
        return rootView;
    }
}
