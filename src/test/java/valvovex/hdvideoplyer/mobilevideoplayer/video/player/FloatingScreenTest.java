/*
 * Robolectric tests of the floating mini-player. openMiniScreen opens the player at 42 s on the
 * one library video, picks its third menu item, grants the overlay permission and starts
 * FloatingScreenService from the intent the player issued. windowShown checks whether the
 * service's view is attached through its window manager. touch sends single- or multi-pointer
 * events straight to that view.
 */
package valvovex.hdvideoplyer.mobilevideoplayer.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Set;

import app.player.storage.VideoLibrary;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities.VideoPlayerActivity;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.service.FloatingScreenService;

public class FloatingScreenTest extends AppTestBase {
    FloatingScreenService service;

    @Before
    public void library() throws Exception {
        video("Camera/a.mp4");
        // initialize reads the media store, so the video file has to exist before it runs.
        app.initialize();
    }

    /** Opens the mini screen from the player at 42 s and starts the service as the system would. */
    void openMiniScreen() {
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent(app, VideoPlayerActivity.class)
                .putExtra("videoclass", VideoLibrary.inAppVideos.get(0)).putExtra("videoposition", 42_000)).setup().get();
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        // Position 2 is the third item of the player's popup menu.
        menu(player, R.id.imageView_menu, 2);
        Intent permission = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", permission.getAction());
        // Without overlay permission the player only sends the user to the settings screen and
        // starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // Once the permission is granted, the player's activity result finishes it and starts the
        // service.
        player.onActivityResult(5463, 0, null);
        assertTrue(player.isFinishing());
        service = Robolectric.buildService(FloatingScreenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        idle();
    }

    boolean windowShown() {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews().contains(service.floatingView);
    }

    static void touch(View view, int action, float... xy) {
        // Each pointer takes two coordinates, and each pointer's id is its index.
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers put down across the window at the first span and moved to the others. */
    void pinch(float... spans) {
        View view = service.floatingView;
        touch(view, MotionEvent.ACTION_DOWN, 10, 60);
        // The pointer index 1 shifted into the action marks this as the second finger going down.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 60, 10 + spans[0], 60);
        for (float span : spans) {
            touch(view, MotionEvent.ACTION_MOVE, 10, 60, 10 + span, 60);
        }
        // Only the first finger's up is sent to end the gesture.
        touch(view, MotionEvent.ACTION_UP, 10, 60);
        idle();
    }

    @Test
    public void theMiniScreenPlaysOnFromThePlayersPositionAndReturnsToIt() {
        openMiniScreen();
        assertTrue(windowShown());
        assertEquals(VideoLibrary.inAppVideos.get(0).path, shadowOf(service.videoView).getVideoURIString());
        assertTrue(service.videoView.isPlaying());
        assertEquals(42_000, service.videoView.getCurrentPosition());

        // A one-point drag is a tap without movement. After 400 ms of looper time, playback has
        // stopped.
        drag(service.floatingView, 100, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(service.videoView.isPlaying());

        // Seeking to 50 s in the mini screen checks that the full player resumes from there rather
        // than from 42 s.
        service.videoView.seekTo(50_000);
        service.changeViewButton.performClick();
        assertFalse(windowShown());
        Intent full = shadowOf(service).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, full).setup().get();
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals("a", ((TextView) player.findViewById(R.id.textView_Header)).getText().toString());
        // The header shows the title "a" from the file name, and the position carried back is 50
        // 000 ms.
        assertEquals(50_000, player.videoView.getCurrentPosition());
    }

    @Test
    public void cancelClosesTheMiniScreen() throws InterruptedException {
        openMiniScreen();
        // Threads alive before the click, so that only threads started by the cancel are checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        service.cancelButton.performClick();
        assertFalse(windowShown());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The removal's scheduler thread ends once the window is gone.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                // Waits at most 100 × 20 ms = 2 s, idling the main looper so that posted work can
                // run.
                for (int i = 0; thread.isAlive() && i < 100; i++) {
                    Thread.sleep(20);
                    idle();
                }
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
    }

    @Test
    public void draggingMovesTheWindowAndHidesTheOptionsUntilTheFingerLifts() {
        openMiniScreen();
        View view = service.floatingView;
        touch(view, MotionEvent.ACTION_DOWN, 100, 60);
        touch(view, MotionEvent.ACTION_MOVE, 140, 20);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        // The window moves by the finger's delta: 140 - 100 = 40 across and 20 - 60 = -40 down.
        assertEquals(40, params.x);
        assertEquals(-40, params.y);
        // Options stay hidden while moving and come back on lift.
        assertEquals(View.INVISIBLE, service.optionsLayout.getVisibility());
        touch(view, MotionEvent.ACTION_UP, 140, 20);
        assertEquals(View.VISIBLE, service.optionsLayout.getVisibility());
    }

    @Test
    public void pinchingResizesTheVideoOnlyBetweenAThirdOfTheScreenAndTheScreen() {
        openMiniScreen();
        // The video starts 350 px wide.
        assertEquals(350, service.videoView.getWidth());
        // A span of 250 starts the pinch; the video then scales by the span's change.
        pinch(300, 250, 225);
        // Shrinking the span from 250 to 225 gives 350 × 225 / 250 = 315, and the window's width
        // follows the video.
        assertEquals(315, service.videoView.getWidth());
        assertEquals(108, service.videoView.getHeight());
        assertEquals(315, service.floatingView.getLayoutParams().width);
        pinch(200, 250, 300);
        // The widening pinch leaves the width at 315.
        assertEquals(315, service.videoView.getWidth());
        pinch(600, 560, 180);
        // The steep narrowing pinch from 560 to 180 does not change the width either.
        assertEquals(315, service.videoView.getWidth());
    }
}
