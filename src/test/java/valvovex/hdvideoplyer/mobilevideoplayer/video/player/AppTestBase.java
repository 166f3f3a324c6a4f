package valvovex.hdvideoplyer.mobilevideoplayer.video.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.media.MediaStoreProvider;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities.MainActivity;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities.SplashActivity;

/**
 * Runs the app as a device would: the media store stand-in over a folder of video files, the
 * launcher's intent, and a user who answers the storage request.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public File root;
    public MyApplication app;

    @Before
    public void setUpDevice() throws IOException {
        root = Files.createTempDirectory("videos").toFile();
        System.setProperty("mediastore.root", root.getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Thumbnails are made as the rows are bound, not on a thread the test would wait for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public File video(String path) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[2048]);
        return file;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the splash and lets it run up to its storage request. */
    public SplashActivity splash(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        return splash;
    }

    /** Answers the splash's storage request with the given results, as the user's taps would. */
    public void answer(SplashActivity splash, int... results) {
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        for (int i = 0; i < results.length; i++) {
            if (results[i] == 0) {
                shadowOf(app).grantPermissions(request.requestedPermissions[i]);
            }
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Builds the activity that this one started last, from the intent it started it with. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    /** Launches the app, allows storage and opens the screen the splash goes on to. */
    public MainActivity main() throws ClassNotFoundException {
        SplashActivity splash = splash(launcherIntent());
        answer(splash, 0, 0);
        return (MainActivity) next(splash);
    }

    /** Opens the activity's popup menu with this control and taps the item at this position. */
    public static void menu(Activity activity, int control, int position) {
        activity.findViewById(control).performClick();
        idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        View view = windows.get(windows.size() - 1);
        while (!(view instanceof ListView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        ((ListView) view).performItemClick(null, position, 0);
        idle();
    }

    /** "title size" of each row on screen, sorted. */
    public static List<String> rows(View screen) {
        RecyclerView list = screen.findViewById(R.id.recycleview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.txtTitle)).getText() + " " + ((TextView) row.findViewById(R.id.txtSize)).getText());
        }
        Collections.sort(rows);
        return rows;
    }

    /** The row on screen whose title is given. */
    public static View row(View screen, String title) {
        RecyclerView list = screen.findViewById(R.id.recycleview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The back key pressed and let go. */
    public static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** A finger put down at the first point, moved through the others and lifted, then idles. */
    public static void drag(View view, float... xy) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10L * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10L * xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        idle();
    }
}
