/*
 * Hosts the main screen: a content area showing one of several video list fragments, and a bottom
 * bar of three tabs whose icons switch to an animated, selected state. currentTab records which
 * fragment is shown. Each create method sets it as a side effect, so replaceContent can rebuild
 * the same fragment when the grid/list flag or the tab changes. Tab clicks and the back key both
 * go through these create methods. On the folders tab, the back key opens another screen instead
 * of switching tabs.
 */
package valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import valvovex.hdvideoplyer.mobilevideoplayer.video.player.MyApplication;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.R;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.SplashExitappnext.activity.Splash2Activity;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.SplashExitappnext.activity.SplashScreen;

import app.player.AppLinks;
import app.ui.fragments.AllVideosFragment;
import app.ui.fragments.FavoritesFragment;
import app.ui.fragments.FoldersFragment;
import app.ui.fragments.PrivacyFragment;
import app.player.model.FragmentType;

import com.airbnb.lottie.LottieAnimationView;

public class MainActivity extends AppCompatActivity {
    public ImageView homeAllView, homeSelectView;
    public ImageView templatesView, templatesSelectView;
    public ImageView favoritesView, favoritesSelectView;
    public FragmentManager fragmentManager;

    public LottieAnimationView favoriteAnimView, homeAnimView, templatesAnimView;
    /**
     * Starts on the folders tab. replaceContent also falls back to folders for any value it does
     * not list.
     */
    public FragmentType currentTab = FragmentType.folderFragment;


    /**
     * Passed to every list fragment as the "isGrid" argument. onCreate calls replaceContent(true),
     * so the first screen is in grid mode despite this false default.
     */
    public boolean isGrid = false;

    /**
     * Stores the flag first so that the create method called below writes the new value into the
     * fragment's arguments. For example, on the all-videos tab with isGrid true, the grid/list
     * button calls replaceContent(false), which builds a fresh AllVideosFragment with isGrid false
     * and swaps it into R.id.content.
     */
    public void replaceContent(boolean isGrid) {
        this.isGrid = isGrid;
        Fragment fragment;
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        if (currentTab == FragmentType.folderFragment) {
            fragment = createFolderFragment();
        } else if (currentTab == FragmentType.selectedFolderFragment) {
            fragment = createSelectedFolderFragment();
        } else if (currentTab == FragmentType.allVideosFragment) {
            fragment = createVideosFragment();
        } else if (currentTab == FragmentType.favourtiesFragment) {
            fragment = createFavouritesFragment();
        } else if (currentTab == FragmentType.policyFragment) {
            fragment = new PrivacyFragment();
        } else {
            fragment = createFolderFragment();
        }
        // Fragments placed here carry the tag "dialog". Those placed by the tab listeners in
        // onCreate carry no tag.
        beginTransaction.replace(R.id.content, fragment, "dialog");
        beginTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // On the folders tab, back opens Splash2Activity and calls SplashScreen.showAd, and this
        // activity is not finished here. On any other tab, back simulates a tap on the home icon,
        // whose listener returns to the folders tab.
        if (currentTab == FragmentType.folderFragment) {
            startActivity(new Intent(this, Splash2Activity.class));
            SplashScreen.showAd();
            return;
        }
        findViewById(R.id.homeall).performClick();

    }



    /**
     * Each create method sets currentTab before building the fragment, so whatever replaces
     * R.id.content next matches the field that onBackPressed and replaceContent read.
     */
    public Fragment createVideosFragment() {

        currentTab = FragmentType.allVideosFragment;
        Fragment allVideosFragment = new AllVideosFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGrid", this.isGrid);
        allVideosFragment.setArguments(bundle);
        return allVideosFragment;
    }

    public Fragment createFavouritesFragment() {

        currentTab = FragmentType.favourtiesFragment;
        Fragment favoritesFragment = new FavoritesFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGrid", this.isGrid);
        favoritesFragment.setArguments(bundle);
        return favoritesFragment;
    }

    public Fragment createFolderFragment() {

        currentTab = FragmentType.folderFragment;
        Fragment foldersFragment = new FoldersFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGrid", this.isGrid);
        foldersFragment.setArguments(bundle);
        return foldersFragment;
    }

    /**
     * Builds the same AllVideosFragment with the same arguments as createVideosFragment; only the
     * recorded tab differs.
     */
    public Fragment createSelectedFolderFragment() {

        currentTab = FragmentType.selectedFolderFragment;
        Fragment allVideosFragment = new AllVideosFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGrid", this.isGrid);
        allVideosFragment.setArguments(bundle);
        return allVideosFragment;
    }

    /**
     * The selected tab's plain icon becomes INVISIBLE, keeping its space in the bar, while its
     * animation and highlight are shown and the animation plays. The other two tabs get their
     * plain icons back, their animation and highlight views become GONE, and their animations are
     * cancelled. selectFavoritesTab and selectHomeTab follow the same pattern for their own tab.
     */
    @SuppressLint("SetTextI18n")
    public final void selectTemplatesTab() {



        templatesView.setVisibility(View.INVISIBLE);
        templatesAnimView.setVisibility(View.VISIBLE);
        templatesSelectView.setVisibility(View.VISIBLE);
        templatesAnimView.playAnimation();

        favoritesView.setVisibility(View.VISIBLE);
        favoriteAnimView.setVisibility(View.GONE);
        favoritesSelectView.setVisibility(View.GONE);
        favoriteAnimView.cancelAnimation();

        homeAllView.setVisibility(View.VISIBLE);
        homeSelectView.setVisibility(View.GONE);
        homeAnimView.setVisibility(View.GONE);
        homeAnimView.cancelAnimation();



    }





    /**
     * Handles three button ids; any other view id is ignored.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_gridlist) {
            // Flips grid/list and rebuilds the current tab's fragment with the new flag.
            replaceContent(!isGrid);
        } else if (id == R.id.button_privacy) {
            // The tab is set before replaceContent so that its policyFragment branch builds the
            // privacy page, keeping the current grid flag.
            currentTab = FragmentType.policyFragment;
            replaceContent(isGrid);
        } else if (id == R.id.button_moreapps) {
            // Opens AppLinks.developerUrl with ACTION_VIEW and leaves the choice of handler to the
            // system.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppLinks.developerUrl)));
        }
    }



    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();

        // replaceContent needs fragmentManager, so it runs after that assignment. It does not
        // touch the tab views, so it can run before they are looked up.
        replaceContent(true);
        favoritesView = findViewById(R.id.myfavoritesview);
        favoritesSelectView = findViewById(R.id.myfavorites_select);
        favoriteAnimView = findViewById(R.id.favorite_anim);
        homeAllView = findViewById(R.id.homeall);
        homeSelectView = findViewById(R.id.home_btn__select);
        homeAnimView = findViewById(R.id.home_anim);
        templatesView = findViewById(R.id.mytemplatesview);
        templatesAnimView = findViewById(R.id.mytemp_anim);
        templatesSelectView = findViewById(R.id.templates_btn_select);


        // Each of the three tab listeners restyles the bar and then replaces R.id.content
        // directly, without replaceContent. The favorites icon shows the all-videos fragment, and
        // the templates icon shows the favorites fragment.
        favoritesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFavoritesTab();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content, createVideosFragment(), null);
                fragmentTransaction.commit();

            }
        });

        // onBackPressed also triggers this listener through performClick, which is how back
        // returns to the folders tab.
        homeAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHomeTab();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content, createFolderFragment(), null);
                fragmentTransaction.commit();

            }
        });

        templatesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTemplatesTab();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content, createFavouritesFragment(), null);
                fragmentTransaction.commit();
            }
        });



    }






    @Override
    public void onPause() {
        // Reports to MyApplication that the app has left the foreground.
        super.onPause();
        ((MyApplication) getApplicationContext()).setForeground(false);
    }

    @Override
    public void onResume() {
        // Registers this activity as MyApplication's current activity each time it comes back.
        super.onResume();
        ((MyApplication) getApplicationContext()).setCurrentActivity(this);
    }




    @SuppressLint("SetTextI18n")
    public final void selectFavoritesTab() {




        favoritesView.setVisibility(View.INVISIBLE);
        favoriteAnimView.setVisibility(View.VISIBLE);
        favoritesSelectView.setVisibility(View.VISIBLE);
        favoriteAnimView.playAnimation();

        templatesView.setVisibility(View.VISIBLE);
        templatesAnimView.setVisibility(View.GONE);
        templatesSelectView.setVisibility(View.GONE);
        templatesAnimView.cancelAnimation();

        homeAllView.setVisibility(View.VISIBLE);
        homeSelectView.setVisibility(View.GONE);
        homeAnimView.setVisibility(View.GONE);
        homeAnimView.cancelAnimation();

    }

    @SuppressLint("SetTextI18n")
    public final void selectHomeTab() {


        homeAllView.setVisibility(View.INVISIBLE);
        homeSelectView.setVisibility(View.VISIBLE);
        homeAnimView.setVisibility(View.VISIBLE);
        homeAnimView.playAnimation();

        favoritesView.setVisibility(View.VISIBLE);
        favoriteAnimView.setVisibility(View.GONE);
        favoritesSelectView.setVisibility(View.GONE);
        favoriteAnimView.cancelAnimation();

        templatesView.setVisibility(View.VISIBLE);
        templatesAnimView.setVisibility(View.GONE);
        templatesSelectView.setVisibility(View.GONE);
        templatesAnimView.cancelAnimation();


    }


}
