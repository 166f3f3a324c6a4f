/*
 * Exercises VideoPlayerActivity under Robolectric on three videos a, b and c in Camera, which
 * app.initialize() loads into VideoLibrary.inAppVideos. play() builds the activity from an intent
 * that carries a VideoItem and a start position. It then reports a 200 s duration and fires the
 * prepared callback with the shared mediaPlayer. Tests tap buttons and drag across the decor view
 * for tap, seek, volume and brightness gestures. They also pick subtitle files through the menu.
 * Checks cover text, visibility, icons, playback position, window brightness, requested
 * orientation and the activities the player starts or finishes.
 */
package valvovex.hdvideoplyer.mobilevideoplayer.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.player.model.VideoItem;
import app.player.storage.VideoLibrary;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities.MainActivity;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities.VideoPlayerActivity;

public class PlayerTest extends AppTestBase {
    ActivityController<VideoPlayerActivity> controller;
    VideoPlayerActivity player;
    /**
     * One MediaPlayer is passed to every prepared and completion callback; the srt test reads back
     * from it the timed-text listener the activity registered.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();

    @Before
    public void library() throws Exception {
        video("Camera/a.mp4");
        video("Camera/b.mp4");
        video("Camera/c.mp4");
        // The tests treat indexes 0, 1 and 2 of the reloaded inAppVideos as a, b and c; play(int,
        // int) picks items by those indexes.
        app.initialize();
    }

    /** Starts the player as the app does and lets the media framework prepare a 200 s video. */
    VideoPlayerActivity play(Intent intent) {
        // setup() runs the activity through create, start and resume before the video view is
        // prepared.
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        player = controller.get();
        ShadowVideoView video = shadowOf(player.videoView);
        // The duration must be set before onPrepared, since the 03:20 length and the 200 000 ms
        // seek limit asserted below come from it.
        video.setDuration(200_000);
        video.getOnPreparedListener().onPrepared(mediaPlayer);
        return player;
    }

    /**
     * The VideoItem goes under "videoclass" and the start in milliseconds under "videoposition",
     * the same extras a row tap's intent carries.
     */
    VideoPlayerActivity play(int index, int position) {
        return play(new Intent(app, VideoPlayerActivity.class)
                .putExtra("videoclass", VideoLibrary.inAppVideos.get(index)).putExtra("videoposition", position));
    }

    String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return player.findViewById(id).getVisibility();
    }

    /**
     * Returns the resource id the ImageView's drawable was built from, so icons are compared by
     * resource.
     */
    static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** The title of the video the activity started the player on, or null when it started none. */
    static String started(Activity activity) {
        // Each call takes the next started intent off the shadow's queue, so successive calls see
        // successive starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : ((VideoItem) next.getParcelableExtra("videoclass")).title;
    }

    /**
     * As used below, position 0 opens the info dialog, 1 picks subtitles and 3 closes the player.
     */
    void menu(int position) {
        menu(player, R.id.imageView_menu, position);
    }

    @Test
    public void aTappedRowPlaysItsVideoUnderItsTitle() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.myfavoritesview).performClick();
        idle();
        row(main.findViewById(R.id.content), "b").findViewById(R.id.toplinearcustom).performClick();
        // The intent the row tap started is passed to play(), so the player gets exactly what the
        // library sent.
        play(shadowOf(main).getNextStartedActivity());
        assertEquals("b", text(R.id.textView_Header));
        assertEquals(new File(root, "Camera/b.mp4").getPath(), shadowOf(player.videoView).getVideoURIString());
        assertTrue(player.videoView.isPlaying());
        assertEquals(0, player.videoView.getCurrentPosition());
    }

    @Test
    public void backFromTheBackgroundThePlayerKeepsItsPosition() {
        // Starts at 10 s, then seeks to 50 s. After the round trip through the background, the
        // second prepared callback must restore 50 000 ms, not the intent's 10 000.
        play(1, 10_000).videoView.seekTo(50_000);
        controller.pause().stop().restart().start().resume();
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(mediaPlayer);
        assertEquals(50_000, player.videoView.getCurrentPosition());
    }

    @Test
    public void tapsToggleTheControlsWhoseButtonsPauseAndMoveBetweenVideos() {
        play(1, 0);
        View screen = player.getWindow().getDecorView();
        // A single-point drag is a tap: the first tap hides the controller and title bar, the
        // second brings the controller back.
        drag(screen, 160, 200);
        assertFalse(player.playerController.controlsVisible);
        assertEquals(View.GONE, visibility(R.id.controller));
        assertEquals(View.GONE, visibility(R.id.titlebar));
        drag(screen, 160, 200);
        assertEquals(View.VISIBLE, visibility(R.id.controller));

        player.findViewById(R.id.button_playpause).performClick();
        assertFalse(player.videoView.isPlaying());
        assertEquals("Play", text(R.id.button_playpause));
        player.findViewById(R.id.button_playpause).performClick();
        assertTrue(player.videoView.isPlaying());

        // From b, next starts c and finishes this player; previous then starts a.
        player.findViewById(R.id.button_next).performClick();
        assertEquals("c", started(player));
        assertTrue(player.isFinishing());
        player.findViewById(R.id.button_previous).performClick();
        assertEquals("a", started(player));

        // When playback completes, the controls show again and the video stays stopped.
        shadowOf(player.videoView).getOnCompletionListener().onCompletion(mediaPlayer);
        assertEquals(View.VISIBLE, visibility(R.id.controller));
        assertFalse(player.videoView.isPlaying());
    }

    @Test
    public void nextAtTheLastVideoAndPreviousAtTheFirstDoNothing() {
        // c is the last video and a the first, so neither button starts anything; each play() call
        // builds a fresh activity.
        play(2, 0).findViewById(R.id.button_next).performClick();
        assertNull(started(player));
        play(0, 0).findViewById(R.id.button_previous).performClick();
        assertNull(started(player));
    }

    @Test
    public void aSidewaysDragSeeksAndShowsTheOffset() {
        play(1, 10_000);
        View screen = player.getWindow().getDecorView();
        // Starting at 10 s, a 160 px drag right shows +50 s. The target is 10 + 50 = 60 s, shown
        // as 01:00 against the full 200 s, or 03:20. The seek lands at 60 000 ms, and the overlay
        // is gone once the drag ends.
        drag(screen, 40, 200, 200, 200);
        assertEquals("+50s", text(R.id.app_video_fastForward));
        assertEquals("01:00/", text(R.id.app_video_fastForward_target));
        assertEquals("03:20", text(R.id.app_video_fastForward_all));
        assertEquals(60_000, player.videoView.getCurrentPosition());
        assertEquals(View.GONE, visibility(R.id.app_video_fastForward_box));
    }

    @Test
    public void seekingStopsAtTheStartAndTheEnd() {
        play(1, 10_000);
        View screen = player.getWindow().getDecorView();
        // From 10 s, a 300 px drag left would go below zero, so the offset shows -10 s and the
        // position stops at 0.
        drag(screen, 300, 200, 0, 200);
        assertEquals("-10s", text(R.id.app_video_fastForward));
        assertEquals(0, player.videoView.getCurrentPosition());

        // From 190 s only 10 s remain, so a 320 px drag right shows +10 s and stops at 200 000 ms,
        // or 03:20.
        play(1, 190_000);
        drag(player.getWindow().getDecorView(), 0, 200, 320, 200);
        assertEquals("+10s", text(R.id.app_video_fastForward));
        assertEquals("03:20/", text(R.id.app_video_fastForward_target));
        assertEquals(200_000, player.videoView.getCurrentPosition());
    }

    @Test
    public void rightSideDragsSetTheVolumeAndLeftSideDragsTheBrightnessWithinTheirRange() {
        play(1, 0);
        View screen = player.getWindow().getDecorView();
        // Drag distances are measured against the video view's height; an upward drag of half of
        // it takes the volume from its start to 100%.
        int half = player.videoView.getHeight() / 2;
        // x 300 is on the volume side of the screen and x 20 on the brightness side.
        drag(screen, 300, 400, 300, 400 - half);
        assertEquals("100%", text(R.id.app_video_volume));
        assertEquals(R.drawable.ic_volume_up_white_36dp, image(player.findViewById(R.id.app_video_volume_icon)));
        // A later drag starts from the volume or brightness that the last one set.
        drag(screen, 300, 400, 300, 400 + half / 2);
        assertEquals("53%", text(R.id.app_video_volume));
        // Dragging down twice half the height from y 50 passes the bottom of the range, so the
        // volume reads "off" with the muted icon.
        drag(screen, 300, 50, 300, 50 + 2 * half);
        assertEquals("off", text(R.id.app_video_volume));
        assertEquals(R.drawable.ic_volume_off_white_36dp, image(player.findViewById(R.id.app_video_volume_icon)));
        assertEquals(View.GONE, visibility(R.id.app_video_volume_box));

        drag(screen, 20, 400, 20, 400 - half);
        assertEquals("100%", text(R.id.app_video_brightness));
        // Brightness goes into the window's screenBrightness as a fraction, so 100% is 1f.
        assertEquals(1f, player.getWindow().getAttributes().screenBrightness, 0);
        drag(screen, 20, 50, 20, 50 + 2 * half);
        // The lower end stops at 1%, or 0.01f, rather than zero.
        assertEquals("1%", text(R.id.app_video_brightness));
        assertEquals(0.01f, player.getWindow().getAttributes().screenBrightness, 0);
        assertEquals(View.GONE, visibility(R.id.app_video_brightness_box));
        // From 1%, an upward drag of a quarter of the height lands at 50%.
        drag(screen, 20, 400, 20, 400 - half / 2);
        assertEquals("50%", text(R.id.app_video_brightness));
    }

    @Test
    public void lockAndRotateButtonsSetTheOrientationAndIcons() {
        play(1, 0);
        ImageView lock = player.findViewById(R.id.imageView_lockorientation);
        // Lock and rotate each set a different requested orientation and swap the lock button's
        // icon.
        lock.performClick();
        assertEquals(4, player.getRequestedOrientation());
        assertEquals(R.drawable.orientationunlock, image(lock));
        player.findViewById(R.id.imageView_orientation).performClick();
        assertEquals(14, player.getRequestedOrientation());
        assertEquals(R.drawable.orientationlock, image(lock));

        Configuration landscape = new Configuration(player.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A configuration change to landscape switches the rotate button's icon to
        // orientation_land.
        controller.configurationChange(landscape);
        assertEquals(R.drawable.orientation_land, image(player.findViewById(R.id.imageView_orientation)));
    }

    @Test
    public void infoShowsTheVideosDetails() {
        play(1, 0);
        menu(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String path = new File(root, "Camera/b.mp4").getPath();
        int[] ids = {R.id.fragmentvideodescription_titletextview, R.id.fragmentvideodescription_durationtextview,
                R.id.fragmentvideodescription_extentiontextview, R.id.fragmentvideodescription_sizetextview,
                R.id.fragmentvideodescription_urltextview, R.id.fragmentvideodescription_resolutiontextview};
        // Duration shows 03:20 from the 200 s set in play(); resolution prints "null" because the
        // provider returns no resolution value.
        String[] texts = {"b", "Duration : 03:20", "Extention : mp4", "Size : 2.05 kB", "Path : " + path, "Resolution : null"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) dialog.findViewById(ids[i])).getText().toString());
        }
    }

    /** Picks a subtitle file through the menu and the file picker, and returns the dialog. */
    Dialog subtitle(String name) throws Exception {
        // An empty file is enough here, since the three subtitle tests differ only in its
        // extension.
        File file = new File(root, name);
        file.createNewFile();
        menu(1);
        ShadowActivity.IntentForResult picker = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(10, picker.requestCode);
        assertEquals("*/*", picker.intent.getType());
        player.onActivityResult(10, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anSrtFileShowsItsCuesUnderTheVideo() throws Exception {
        play(1, 0);
        Dialog dialog = subtitle("b.srt");
        // For an srt file the settings row stays hidden, and Done shows the subtitle text view
        // under the video.
        assertEquals(View.GONE, dialog.findViewById(R.id.linearsetting).getVisibility());
        dialog.findViewById(R.id.textView_done).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.textViewDisplaySubtitles));
        // The listener is read by its field name from the MediaPlayer given to onPrepared and fed
        // one cue; idle() runs queued main-looper work before the text is read.
        MediaPlayer.OnTimedTextListener listener = ReflectionHelpers.getField(mediaPlayer, "mOnTimedTextListener");
        listener.onTimedText(mediaPlayer, new TimedText("Hello there", null));
        idle();
        assertEquals("Hello there", text(R.id.textViewDisplaySubtitles));
    }

    @Test
    public void vttGoesToTheVideoViewAndOtherFilesAreNotSupported() throws Exception {
        play(1, 0);
        Dialog dialog = subtitle("b.vtt");
        // A vtt file shows the settings row; Done hides the subtitle text view and closes the
        // dialog.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linearsetting).getVisibility());
        dialog.findViewById(R.id.textView_done).performClick();
        assertEquals(View.GONE, visibility(R.id.textViewDisplaySubtitles));
        assertFalse(dialog.isShowing());

        // Any other extension, here .ass, gets the not-supported message and no Done button.
        dialog = subtitle("b.ass");
        assertEquals("File Selected : Not Supported ,only select srt/vtt extention subtitle files",
                ((TextView) dialog.findViewById(R.id.textView_subtitlefile)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.textView_done).getVisibility());
    }

    @Test
    public void subtitleBeforeTheVideoIsPreparedDoesNothing() {
        // This player is built without "videoposition", and onPrepared is never fired on it.
        player = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent(app, VideoPlayerActivity.class)
                .putExtra("videoclass", VideoLibrary.inAppVideos.get(1))).setup().get();
        menu(1);
        // Before the prepared callback, the subtitle item starts no picker.
        assertNull(shadowOf(player).getNextStartedActivityForResult());
    }

    @Test
    public void backKeyCancelAndBackButtonCloseThePlayer() {
        // The back key, menu item 3 and the back image each finish the player; a new player is
        // built for each check.
        back(play(1, 0));
        assertTrue(player.isFinishing());
        play(1, 0);
        menu(3);
        assertTrue(player.isFinishing());
        play(1, 0).findViewById(R.id.imageView_back).performClick();
        assertTrue(player.isFinishing());
    }
}
