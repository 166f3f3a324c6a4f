/*
 * A VideoView whose resize sets the width and height of its existing layout params to given pixel
 * values and reapplies them, so the view is laid out again.
 */
package valvovex.hdvideoplyer.mobilevideoplayer.video.player.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * A VideoView that can be given a size in pixels.
 */
public class VodView extends VideoView {

    public VodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
