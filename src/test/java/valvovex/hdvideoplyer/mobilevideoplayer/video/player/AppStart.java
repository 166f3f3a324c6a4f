package valvovex.hdvideoplyer.mobilevideoplayer.video.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as a device does, on the video files under the folder that
 * -Dvideos names, answers the storage request with Allow, and shows the screen that comes up:
 * mvn -q test -Dtest=AppStart -Dvideos=DIR [-Dscreenshot=FILE]. Not one of the tests.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.setProperty("mediastore.root", new File(System.getProperty("videos", ".")).getAbsolutePath());
        main();
        View screen = app.currentActivity.getWindow().getDecorView();
        System.out.println("Screen in front: " + app.currentActivity.getClass().getSimpleName());
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
