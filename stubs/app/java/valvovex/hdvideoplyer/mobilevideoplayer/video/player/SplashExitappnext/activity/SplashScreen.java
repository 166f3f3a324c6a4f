/*
 * Stand-in for the app's ad service (not rebuilt here): it shows no ad.
 */
package valvovex.hdvideoplyer.mobilevideoplayer.video.player.SplashExitappnext.activity;

public class SplashScreen {

    /**
     * Where the ad service would show an interstitial ad; shows none.
     */
    public static void showAd() {
    }
}
