/*
 * Moves playback one step forward or back through the shared VideoLibrary.inAppVideos list. Each
 * method finds the current video by path, opens VideoPlayerActivity with the neighbouring item as
 * the "videoclass" extra, and finishes the calling activity. With a null list or no match, nothing
 * happens.
 */
package app.playback;

import android.app.Activity;
import android.content.Intent;

import app.player.model.VideoItem;
import app.player.storage.VideoLibrary;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities.VideoPlayerActivity;

public class PlaybackNavigator {

    /**
     * Static, so each new instance replaces the activity that every instance uses.
     */
    public static Activity activity;

    public PlaybackNavigator(Activity activity) {
        this.activity = activity;
    }

    public void playNext(VideoItem currentVideo) {
        if(VideoLibrary.inAppVideos != null){
            // The bound stops one short of the end so that i + 1 is always a valid index; the last
            // video never matches, so playing next from it does nothing. With 3 videos, only
            // indices 0 and 1 are checked.
            for (int i = 0; i<VideoLibrary.inAppVideos.size()-1;i++) {
                if(VideoLibrary.inAppVideos.get(i) != null) {
                    if (VideoLibrary.inAppVideos.get(i).path != null) {
                        if (VideoLibrary.inAppVideos.get(i).path.equals(currentVideo.path)) {
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayerActivity.class);
                            intent.putExtra("videoclass", VideoLibrary.inAppVideos.get(i + 1));
                            activity.startActivity(intent);
                            activity.finish();
                            break;
                        }
                    }
                }
            }
        }
    }

    public void playPrevious(VideoItem currentVideo) {
        if(VideoLibrary.inAppVideos != null){
            // Starting at 1 keeps i - 1 valid; the first video never matches, so it has no
            // previous and keeps playing.
            for (int i = 1; i<VideoLibrary.inAppVideos.size();i++) {
                if(VideoLibrary.inAppVideos.get(i) != null){
                    if(VideoLibrary.inAppVideos.get(i).path != null) {
                        if (VideoLibrary.inAppVideos.get(i).path.equals(currentVideo.path)) {
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayerActivity.class);
                            intent.putExtra("videoclass", VideoLibrary.inAppVideos.get(i - 1));
                            activity.startActivity(intent);
                            activity.finish();
                            break;
                        }
                    }
                }
            }
        }
    }
}
