/*
 * Lets the user pick a subtitle file and attaches it to playback. showSubtitleDialog shows the
 * dialog and launches a file picker; once subtitlePath holds the chosen path, validateSubtitleFile
 * updates the dialog, and the Done button attaches a .vtt file to the VideoView or a .srt file to
 * the MediaPlayer as a timed-text track. SRT cues reach TimedTextListener, which posts them
 * through handler to the activity's subtitle TextView.
 */
package app.playback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import valvovex.hdvideoplyer.mobilevideoplayer.video.player.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class SubtitleHelper {
    /**
     * Static, so the latest constructor call sets the activity for every instance, including the
     * one TimedTextListener reads.
     */
    public static Activity activity;
    public MediaPlayer mediaPlayer;
    public String subtitlePath;
    public Dialog dialog;
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates this helper.
     */
    public Handler handler = new Handler();

    public SubtitleHelper(Activity activity, MediaPlayer mediaPlayer) {
        this.activity = activity;
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * If adding the source throws, the error is only printed and the search below still runs over
     * the player's existing tracks.
     */
    public void applyTimedTextTrack() {
        try {
            mediaPlayer.addTimedTextSource(subtitlePath, MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int textTrackIndex = -1;
        MediaPlayer.TrackInfo[] trackInfo = mediaPlayer.getTrackInfo();
        // Only the first timed-text track is selected; if there is none, no track is chosen but
        // the listener is still installed.
        for (int i = 0; i < trackInfo.length; i++) {
            if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                textTrackIndex = i;
                break;
            }
        }
        if (textTrackIndex >= 0) {
            mediaPlayer.selectTrack(textTrackIndex);
        }
        mediaPlayer.setOnTimedTextListener(new TimedTextListener(this));
    }

    /**
     * Returns null when the file does not exist or cannot be opened.
     */
    public InputStream openSubtitleStream(String path){
        InputStream subtitleStream = null;
        File file = new File(path);
        if(!file.exists()) return null;
        try {
            subtitleStream = new FileInputStream(file);
        }catch (Exception e){}
        return subtitleStream;
    }

    public void validateSubtitleFile(){
        try {
            // Takes the text after the last dot, so "/sdcard/film.srt" gives "srt"; with no dot,
            // lastIndexOf returns -1 and the whole path is kept. A null path throws inside the try
            // and the dialog is left unchanged.
            String fileExtension = subtitlePath.substring(subtitlePath.lastIndexOf(".") + 1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (fileExtension != null) {
                    if (fileExtension.equals("vtt")||fileExtension.equals("srt")) {
                        TextView subtitleTextView = dialog.findViewById(R.id.textView_subtitlefile);
                        subtitleTextView.setText("File Selected : " + subtitlePath);
                        dialog.findViewById(R.id.textView_done).setVisibility(View.VISIBLE);
                        // Only a VTT file reveals the settings row, whose button opens the system
                        // captioning settings.
                        if(fileExtension.equals("vtt")) {
                            dialog.findViewById(R.id.linearsetting).setVisibility(View.VISIBLE);
                        }
                    }else if(!fileExtension.equals("srt")){
                        ((TextView)dialog.findViewById(R.id.textView_subtitlefile)).setText("File Selected : Not Supported ,only select srt/vtt extention subtitle files");
                    }
                }
            }
        }catch (Exception e){}
    }

    public void showSubtitleDialog(final VideoView videoView, final TextView subtitleTextView){
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_videoplayer_subtitledialog);
        dialog.show();

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // The picked file comes back to the activity's onActivityResult under request code 10, not
        // to this helper.
        activity.startActivityForResult(intent, 10);

        dialog.findViewById(R.id.buttonsettingcaption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(Settings.ACTION_CAPTIONING_SETTINGS));
            }
        });
        dialog.findViewById(R.id.textView_Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {dialog.dismiss();}
        });
        dialog.findViewById(R.id.textView_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaFormat mediaFormat;
                try {
                    String fileExtension = subtitlePath.substring(subtitlePath.lastIndexOf(".") + 1);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // VTT goes to VideoView.addSubtitleSource with an English-tagged format,
                        // and the custom TextView is hidden because the VideoView draws those cues
                        // itself; SRT uses the MediaPlayer timed-text path, whose cues appear in
                        // that TextView.
                        if(fileExtension.equals("vtt")){
                            mediaFormat = MediaFormat.createSubtitleFormat("text/vtt", Locale.ENGLISH.getLanguage());
                            videoView.addSubtitleSource(openSubtitleStream(subtitlePath), mediaFormat);
                            subtitleTextView.setVisibility(View.GONE);
                        }else if(fileExtension.equals("srt")){
                            subtitleTextView.setVisibility(View.VISIBLE);
                            applyTimedTextTrack();
                        }else{
                            Toast.makeText(activity,"Only srt/vtt files supported",Toast.LENGTH_SHORT).show();
                            subtitleTextView.setVisibility(View.GONE);
                        }
                    }

                }catch (Exception e){}
                // Reached after a swallowed exception too, so the dialog always closes when Done
                // is tapped.
                dialog.dismiss();
            }
        });
    }
}
