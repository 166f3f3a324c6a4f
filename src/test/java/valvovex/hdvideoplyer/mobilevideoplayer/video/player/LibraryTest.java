/*
 * Drives the main library screen under Robolectric. Each test starts with three video files in two
 * folders: Camera holds a and b, and Movies holds c. Video b is already stored as a favourite, and
 * MainActivity is launched. Tests switch tabs by clicking their views and read the visible rows
 * through screen(). They reach each row's favourite and delete options with the swipe and tap in
 * option(). Assertions check row text, the favourites database, VideoLibrary.inAppVideos, the
 * files on disk and the activities the screen starts.
 */
package valvovex.hdvideoplyer.mobilevideoplayer.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import app.player.AppLinks;
import app.player.model.FragmentType;
import app.player.model.VideoItem;
import app.player.storage.VideoLibrary;
import app.ui.fragments.PrivacyFragment;
import stubs.media.MediaStoreProvider;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.SplashExitappnext.activity.Splash2Activity;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities.MainActivity;

public class LibraryTest extends AppTestBase {
    MainActivity main;
    File a, b, c;

    @Before
    public void launch() throws Exception {
        // The files and the favourite are set up before main(), so the first screen the activity
        // shows already lists them.
        a = video("Camera/a.mp4");
        b = video("Camera/b.mp4");
        c = video("Movies/c.mp4");
        favourite(b);
        main = main();
    }

    /**
     * Writes the path straight into the favsaved table under favAddressUrl; later tests check
     * favourites through dbHelper.isFavorite.
     */
    void favourite(File file) {
        ContentValues values = new ContentValues();
        values.put("favAddressUrl", file.getPath());
        app.dbHelper.getWritableDatabase().insert("favsaved", null, values);
    }

    /**
     * idle() runs after the click so the tab switch has finished before the test reads the screen.
     */
    void tab(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /**
     * R.id.content holds the current tab's fragment, so row lookups through it only see the
     * visible list.
     */
    View screen() {
        return main.findViewById(R.id.content);
    }

    /** Swipes the row open and taps the option revealed behind it. */
    void option(String title, int optionId) {
        View row = row(screen(), title);
        // The swipe runs right to left along the row's vertical middle, from 5 px inside its right
        // edge to 5 px from its left edge.
        float y = row.getHeight() / 2f;
        drag(row, row.getWidth() - 5, y, row.getWidth() - 40, y, 5, y);
        View option = row.findViewById(optionId);
        // Two icons of favoption's width sit behind the row, so a full swipe moves the top layer
        // left by twice that width; icons 48 px wide would give -96.
        assertEquals(-row.findViewById(R.id.imageView_favoption).getWidth() * 2f, row.findViewById(R.id.toplinearcustom).getTranslationX(), 0);
        // The option's container sits at its own left plus its parent's left inside the row, so
        // that sum plus 10 px is a tap point just inside it.
        drag(row, ((View) option.getParent()).getLeft() + ((View) option.getParent().getParent()).getLeft() + 10, y);
    }

    @Test
    public void foldersShowFirstAsAGridWithTheirVideoCounts() {
        assertEquals(FragmentType.folderFragment, main.currentTab);
        // Span count 2 is the grid layout; after the grid/list button in the controls test it
        // becomes 1.
        assertEquals(2, ((GridLayoutManager) ((RecyclerView) screen().findViewById(R.id.recycleview)).getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Camera 2 Videos", "Movies 1 Videos"), rows(screen()));
    }

    @Test
    public void aFolderRowOpensItsVideosOnly() {
        row(screen(), "Camera").performClick();
        idle();
        assertEquals(FragmentType.selectedFolderFragment, main.currentTab);
        // Only Camera's a and b appear; c, in Movies, is left out.
        assertEquals(Arrays.asList("a 2.05 kB", "b 2.05 kB"), rows(screen()));
    }

    @Test
    public void allVideosShowTitleSizeThumbnailAndFavouriteMark() {
        // The myfavoritesview tab lists every video, not only favourites.
        tab(R.id.myfavoritesview);
        assertEquals(Arrays.asList("a 2.05 kB", "b 2.05 kB", "c 2.05 kB"), rows(screen()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.myfavorites_select).getVisibility());
        // One cached thumbnail for each listed video gives three files, for a, b and c.
        assertEquals(3, new File(main.getCacheDir(), "thumbnails").list().length);
        assertNotNull(((ImageView) row(screen(), "a").findViewById(R.id.imgIcon)).getDrawable());
        // The mark is hidden for a and shown for b because only b was stored in setup.
        assertEquals(View.GONE, row(screen(), "a").findViewById(R.id.imageView_favvideo).getVisibility());
        assertEquals(View.VISIBLE, row(screen(), "b").findViewById(R.id.imageView_favvideo).getVisibility());
    }

    @Test
    public void favouritesShowTheStoredVideos() {
        // The mytemplatesview tab is the favourites list.
        tab(R.id.mytemplatesview);
        assertEquals(FragmentType.favourtiesFragment, main.currentTab);
        assertEquals(Collections.singletonList("b 2.05 kB"), rows(screen()));
    }

    @Test
    public void theFavouriteOptionStoresAndRemovesAFavourite() {
        tab(R.id.myfavoritesview);
        // Storing a favourite also closes the swipe, so the top layer is back at translation 0.
        option("a", R.id.imageView_favoption);
        assertTrue(app.dbHelper.isFavorite(a.getPath()));
        assertEquals(View.VISIBLE, row(screen(), "a").findViewById(R.id.imageView_favvideo).getVisibility());
        assertEquals(0, row(screen(), "a").findViewById(R.id.toplinearcustom).getTranslationX(), 0);
        tab(R.id.mytemplatesview);
        assertEquals(Arrays.asList("a 2.05 kB", "b 2.05 kB"), rows(screen()));

        // On the favourites tab, removing a takes its row out at once.
        option("a", R.id.imageView_favoption);
        assertFalse(app.dbHelper.isFavorite(a.getPath()));
        assertEquals(Collections.singletonList("b 2.05 kB"), rows(screen()));
        // Tapping the row's top layer starts the player with the row's VideoItem under the extra
        // "videoclass".
        row(screen(), "b").findViewById(R.id.toplinearcustom).performClick();
        assertEquals("b", ((VideoItem) shadowOf(main).getNextStartedActivity().getParcelableExtra("videoclass")).title);
        idle();
        // Removing the last favourite leaves the list empty.
        option("b", R.id.imageView_favoption);
        assertTrue(rows(screen()).isEmpty());
    }

    @Test
    public void deletingTheLastVideoOfAFolderRemovesFileRowAndFolder() {
        row(screen(), "Movies").performClick();
        idle();
        // c is the only video in Movies.
        option("c", R.id.imageView_deleteoption);
        assertFalse(c.exists());
        assertTrue(rows(screen()).isEmpty());
        // Three videos minus c leaves two in the in-memory list.
        assertEquals(2, VideoLibrary.inAppVideos.size());
        tab(R.id.homeall);
        // homeall returns to the folders, where Movies has gone with its last video.
        assertEquals(Collections.singletonList("Camera 2 Videos"), rows(screen()));
        // A rescan through initialize() still finds two, so the delete removed the file that the
        // provider lists, not only the cached entry.
        app.initialize();
        assertEquals(2, VideoLibrary.inAppVideos.size());
    }

    /** The device's media store, which refuses to delete a video that this app does not own. */
    public static class RefusingStore extends MediaStoreProvider {
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Every delete fails this way, whatever the uri or selection; queries still come from
            // MediaStoreProvider.
            throw new SecurityException(uri.toString());
        }
    }

    @Test
    public void aVideoTheStoreRefusesToDeleteStaysListed() {
        // Registers RefusingStore under the "media" authority that the app's deletes go to.
        Robolectric.setupContentProvider(RefusingStore.class, "media");
        tab(R.id.myfavoritesview);
        option("c", R.id.imageView_deleteoption);
        // The refused delete leaves the file, the in-memory list of three and all three rows
        // unchanged.
        assertTrue(c.exists());
        assertEquals(3, VideoLibrary.inAppVideos.size());
        assertEquals(Arrays.asList("a 2.05 kB", "b 2.05 kB", "c 2.05 kB"), rows(screen()));
    }

    @Test
    public void aTapWhileTheListIsLaidOutAgainDoesNothing() {
        tab(R.id.myfavoritesview);
        // The row view is taken before the adapter is told its data changed, so the click lands on
        // a row that is being laid out again.
        View row = row(screen(), "a");
        ((RecyclerView) screen().findViewById(R.id.recycleview)).getAdapter().notifyDataSetChanged();
        // Clears earlier starts so that only a start caused by this click could be seen.
        shadowOf(main).clearNextStartedActivities();
        row.findViewById(R.id.toplinearcustom).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void controlsSwitchGridAndListShowPrivacyAndOpenTheDeveloperPage() {
        main.findViewById(R.id.button_gridlist).performClick();
        idle();
        assertFalse(main.isGrid);
        assertEquals(1, ((GridLayoutManager) ((RecyclerView) screen().findViewById(R.id.recycleview)).getLayoutManager()).getSpanCount());

        main.findViewById(R.id.button_privacy).performClick();
        idle();
        PrivacyFragment privacy = (PrivacyFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        // The privacy fragment's first child is a text view that begins with "Privacy policy".
        assertTrue(((TextView) ((ViewGroup) privacy.rootView).getChildAt(0)).getText().toString().startsWith("Privacy policy"));

        main.findViewById(R.id.button_moreapps).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(AppLinks.developerUrl, page.getDataString());
    }

    @Test
    public void backReturnsToFoldersThenOpensTheExitScreen() {
        tab(R.id.myfavoritesview);
        // The first back returns from any tab to the folders; a second back from the folders
        // starts Splash2Activity.
        back(main);
        assertEquals(FragmentType.folderFragment, main.currentTab);
        assertEquals(Arrays.asList("Camera 2 Videos", "Movies 1 Videos"), rows(screen()));
        back(main);
        assertEquals(Splash2Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
