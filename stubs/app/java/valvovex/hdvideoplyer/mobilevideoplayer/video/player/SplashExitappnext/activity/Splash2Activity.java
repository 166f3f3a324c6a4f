/*
 * Stand-in for the ad service's exit screen (not rebuilt here): it shows no ad and closes the
 * app's activities.
 */
package valvovex.hdvideoplyer.mobilevideoplayer.video.player.SplashExitappnext.activity;

import android.app.Activity;
import android.os.Bundle;

public class Splash2Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
