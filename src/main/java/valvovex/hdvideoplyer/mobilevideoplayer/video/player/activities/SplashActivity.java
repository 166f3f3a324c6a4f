package valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities;

import android.content.Intent;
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

/**
 * Entry screen. It asks for storage permissions, then opens either the player for a file the app
 * was launched with or MainActivity.
 */
public class SplashActivity extends AppCompatActivity {
    public PreferenceStore preferenceHelper;
    public ProgressBar progressBar;
    public Intent intent;
    public boolean isFileIntent = false;

    /**
     * Handles only request code 1001 from requestStoragePermissions. Any other code, or an empty
     * result array, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        int i2 = 0;
        if (i == 1001 && iArr.length > 0) {
            int i3 = 0;
            // "1": granted, "2": denied with rationale, "0": denied without rationale (opens app settings)
            String str = "2";
            // str ends up holding the outcome of the last permission in the array. For example, a
            // denial followed by a grant still ends as "1".
            while (i3 < strArr.length) {
                if (iArr[i3] == 0) {
                    i3++;
                    str = "1";
                    continue;
                }
                boolean z = ActivityCompat.shouldShowRequestPermissionRationale(this, strArr[i3]);
                finish();
                i3++;
                if (z) {
                    str = "2";
                } else {
                    str = "0";
                }
            }
            // Only "1" goes on to the next screen. "0" opens this app's system settings page,
            // reusing request code 1001, and "2" takes no action here.
            if (str.endsWith("1")) {
                i2 = 1;
            } else if (str.endsWith("0")) {
                Intent intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri fromParts = Uri.fromParts("package", getPackageName(), null);
                intent2.addFlags(268435456);
                intent2.setData(fromParts);
                startActivityForResult(intent2, 1001);
            } else {
                str.endsWith("2");
            }
        }
        if (i2 != 0) {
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
        findViewById(R.id.layout_top).setBackgroundColor(preferenceHelper.prefs.getInt("primarycolor", -16728876));
        progressBar = findViewById(R.id.progress_splash);
        progressBar.setMax(100);
        progressBar.setProgress(10);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    requestStoragePermissions();
                }
            }
        }, 800);
    }

    /**
     * Below API 23 there is no runtime request, and the next screen opens at once.
     */
    public void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList arrayList = new ArrayList();
            arrayList.add("android.permission.WRITE_EXTERNAL_STORAGE");
            arrayList.add("android.permission.READ_EXTERNAL_STORAGE");
            progressBar.setProgress(30);
            int i = 0;
            // Drops each permission whose check returns 0. i2 steps back after a removal so the
            // element that shifted into that index is still checked. With both held: remove index
            // 0, recheck index 0, remove it, and the list is empty.
            for (int i2 = 0; i2 < arrayList.size(); i2++) {
                if (ContextCompat.checkSelfPermission(this, (String) arrayList.get(i2)) == 0) {
                    arrayList.remove(i2);
                    i2--;
                }
            }
            // An empty list means every permission is held, so the flow continues directly.
            // Otherwise it resumes in onRequestPermissionsResult.
            if (arrayList.size() <= 0) {
                i = 1;
            } else {
                ActivityCompat.requestPermissions(this, (String[]) arrayList.toArray(new String[arrayList.size()]), 1001);
            }
            if (i != 0) {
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
        // Any data string in the launching intent marks a file launch, which openNextScreen
        // handles.
        if (this.intent.getDataString() != null) {
            isFileIntent = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MyApplication) getApplicationContext()).setForeground(false);
    }

    /**
     * Always finishes the splash, even when the file does not resolve to a VideoItem and nothing
     * is started.
     */
    public void openNextScreen() {
        Intent intent;

        progressBar.setProgress(60);
        ((MyApplication) getApplication()).initialize();

        progressBar.setProgress(100);
        if (isFileIntent) {
            // Undoes only "%20", so "/My%20Clip.mp4" becomes "/My Clip.mp4". Other percent escapes
            // are left as they are.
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
        finish();
    }
}
