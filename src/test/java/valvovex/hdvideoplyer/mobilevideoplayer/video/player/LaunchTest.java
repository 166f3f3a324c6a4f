/*
 * Robolectric tests of the splash screen. It applies the saved primary colour and asks for write
 * and read storage together. When both are allowed, it loads the library and hands off to
 * MainActivity. When storage is denied it either starts nothing or, when no rationale may be
 * shown, opens the app's settings. opened covers the view-intent path, where a file or content Uri
 * is matched to a library video and passed to the player.
 */
package valvovex.hdvideoplyer.mobilevideoplayer.video.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

import app.player.model.VideoItem;
import app.player.storage.VideoLibrary;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities.MainActivity;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities.SplashActivity;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities.VideoPlayerActivity;

public class LaunchTest extends AppTestBase {
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    @Test
    public void launchAsksForStorageThenLoadsTheVideosAndOpensMain() throws Exception {
        video("Camera/a.mp4");
        video("Movies/b.mkv");
        // The stored colour has to reach the splash's top layout.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("primarycolor", 0xFF3F51B5).commit();
        SplashActivity splash = splash(launcherIntent());
        assertEquals(0xFF3F51B5, ((ColorDrawable) splash.findViewById(R.id.layout_top).getBackground()).getColor());
        // answer pairs each result with this array by index, so write comes first and read second.
        assertArrayEquals(new String[]{WRITE, READ}, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        answer(splash, 0, 0);
        // Both files are in the library by the time the permission result has been handled.
        assertEquals(2, VideoLibrary.inAppVideos.size());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Resumed from the permission dialog, it does not open MainActivity again.
        shadowOf(splash).clearNextStartedActivities();
        // Resuming after the permission dialog must not start MainActivity a second time.
        splash.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void deniedOpensNothingAndDeniedForGoodOpensTheAppSettings() {
        SplashActivity splash = splash(launcherIntent());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        // Read is denied while a rationale may still be shown, so the splash starts nothing new.
        answer(splash, 0, -1);
        // The last screen started is still the system's permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());

        // The second run starts without the write grant, so the splash asks again.
        shadowOf(app).denyPermissions(WRITE);
        splash = splash(launcherIntent());
        // With no rationale allowed, the denial counts as permanent and leads to this package's
        // details settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, false);
        answer(splash, 0, -1);
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    /** The video the splash handed to the player, once storage is already allowed. */
    VideoItem opened(Uri data) {
        // Storage is granted before launch, so the splash goes straight to handling the intent.
        shadowOf(app).grantPermissions(WRITE, READ);
        SplashActivity splash = splash(new Intent(Intent.ACTION_VIEW).setDataAndType(data, "video/*"));
        assertTrue(splash.isFinishing());
        Intent player = shadowOf(splash).getNextStartedActivity();
        // Null means the splash finished without starting any screen.
        if (player == null) {
            return null;
        }
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        return player.getParcelableExtra("videoclass");
    }

    @Test
    public void fileAndContentUrisOfAVideoOpenThePlayer() throws Exception {
        File clip = video("Camera/My Clip.mp4");
        assertEquals(clip.getPath(), opened(Uri.fromFile(clip)).path);
        // With one video in the store, id 1 resolves to its row, and both Uri kinds give the same
        // path.
        assertEquals(clip.getPath(), opened(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1)).path);
    }

    @Test
    public void aFileThatIsNoVideoStartsNothing() throws Exception {
        video("Camera/a.mp4");
        File notes = new File(root, "Camera/notes.txt");
        notes.createNewFile();
        // Neither a path outside the loaded videos nor a content id with no row starts the player.
        assertNull(opened(Uri.fromFile(notes)));
        assertNull(opened(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 7)));
    }
}
