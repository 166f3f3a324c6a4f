/*
 * Launch screen that waits 800 ms after each resume, asks for storage read and write permissions
 * where runtime permissions exist, and then moves on. openNextScreen is the single exit. It
 * initializes MyApplication, then opens MainActivity or, when the launch intent carried a data
 * URI, resolves it to a VideoItem and opens VideoPlayerActivity, and finishes the splash. The
 * progress bar steps through 10, 30, 60 and 100 to follow these stages. Permission results come
 * back through onRequestPermissionsResult under request code 1001, which continues to
 * openNextScreen, stops, or sends the user to the app's settings page.
 */
package valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import valvovex.hdvideoplyer.mobilevideoplayer.video.player.MyApplication;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.R;

import app.player.VideoUtils;
import app.player.model.VideoItem;
import app.player.storage.PreferenceStore;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {
    public PreferenceStore preferenceHelper;
    public ProgressBar progressBar;
    public Intent intent;
    /**
     * Set in onCreate when the launch intent has a data string. openNextScreen reads it to choose
     * between the player and the main screen.
     */
    public boolean isFileIntent = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1001 with at least one result is handled; any other call leaves
        // openNext false and does nothing.
        boolean openNext = false;
        if (requestCode == 1001 && grantResults.length > 0) {
            int index = 0;
            // "1": granted, "2": denied with rationale, "0": denied without rationale (opens app settings)
            String outcome = "2";
            // outcome ends up holding the outcome of the last permission in the array. For
            // example, a denial followed by a grant still ends as "1".
            while (index < permissions.length) {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    index++;
                    outcome = "1";
                    continue;
                }
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index]);
                // Any denied permission calls finish. If the final outcome is "2", nothing else
                // happens after the loop.
                finish();
                index++;
                if (showRationale) {
                    outcome = "2";
                } else {
                    outcome = "0";
                }
            }
            if (outcome.endsWith("1")) {
                openNext = true;
            } else if (outcome.endsWith("0")) {
                // For "0", the app's details page in system settings opens under the same request
                // code 1001, where the user can change the permission.
                Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri packageUri = Uri.fromParts("package", getPackageName(), null);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settingsIntent.setData(packageUri);
                startActivityForResult(settingsIntent, 1001);
            }
        }
        if (openNext) {
            openNextScreen();
        }
    }




    /**
     * Everything below repeats on each resume. Coming back from the permission dialog or the
     * settings page restarts the 800 ms delay and the permission check, which is skipped once the
     * splash is finishing, as it has already moved on.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MyApplication) getApplicationContext()).setCurrentActivity(this);
        preferenceHelper = new PreferenceStore(this);
        // The header colour comes from the "primarycolor" preference, falling back to colorPrimary
        // when none is stored.
        findViewById(R.id.layout_top).setBackgroundColor(preferenceHelper.prefs.getInt("primarycolor", ContextCompat.getColor(this, R.color.colorPrimary)));
        progressBar = findViewById(R.id.progress_splash);
        progressBar.setMax(100);
        progressBar.setProgress(10);
        // The Handler is created on the main thread here, so requestStoragePermissions runs on the
        // UI thread after the delay.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    requestStoragePermissions();
                }
            }
        }, 800);
    }

    public void requestStoragePermissions() {
        // Below API 23 permissions are granted at install time, so the check is skipped and the
        // next screen opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
            progressBar.setProgress(30);
            boolean allHeld = false;
            // Drops each permission that is granted. index steps back after a removal so the
            // element that shifted into that index is still checked. With both held: remove index
            // 0, recheck index 0, remove it, and the list is empty.
            for (int index = 0; index < permissions.size(); index++) {
                if (ContextCompat.checkSelfPermission(this, permissions.get(index)) == PackageManager.PERMISSION_GRANTED) {
                    permissions.remove(index);
                    index--;
                }
            }
            if (permissions.size() <= 0) {
                allHeld = true;
            } else {
                // Asks only for the permissions still missing. The answer arrives in
                // onRequestPermissionsResult, which checks for this 1001 code.
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1001);
            }
            if (allHeld) {
                openNextScreen();
            }
            return;
        }
        openNextScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash1);

        intent = getIntent();
        if (this.intent.getDataString() != null) {
            isFileIntent = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MyApplication) getApplicationContext()).setForeground(false);
    }

    public void openNextScreen() {
        Intent intent;

        progressBar.setProgress(60);
        ((MyApplication) getApplication()).initialize();

        progressBar.setProgress(100);
        if (isFileIntent) {
            String videopathUri = this.intent.getData().toString().replace("%20", " ");
            Uri parse;
            VideoItem videoClass;
            if (videopathUri.startsWith("file://")) {
                parse = Uri.parse(videopathUri);
                String videoPath = VideoUtils.getFilePath(parse);
                videoClass = null;
                if (videoPath != null) {
                    videoClass = VideoUtils.findVideo(videoPath);
                }
                // The VideoItem travels under "videoclass", the key
                // VideoPlayerActivity.loadIntentData reads. When none is found, nothing is started
                // and the splash just finishes below.
                if (videoClass != null) {
                    intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);

                    intent.putExtra("videoclass", videoClass);
                    startActivity(intent);
                }
            } else {
                parse = Uri.parse(videopathUri);
                String videoPath = VideoUtils.getContentPath(this, parse);
                videoClass = null;
                if (videoPath != null) {
                    videoClass = VideoUtils.findVideo(videoPath);
                }
                if (videoClass != null) {
                    intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                    intent.putExtra("videoclass", videoClass);
                    startActivity(intent);
                }
            }
        } else {

            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        // Finishing here removes the splash from the back stack on every path out of this method.
        finish();
    }
}
