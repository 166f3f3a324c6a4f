/*
 * Resizes a video view and its layout parameters during a pinch gesture. onScaleBegin takes the
 * view's current size, and each onScale multiplies it by the detector's step factor.
 */
package app.player.gesture;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;

import valvovex.hdvideoplyer.mobilevideoplayer.video.player.customViews.VodView;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.service.FloatingScreenService;

public class VideoScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    public int width;
    public int height;
    /**
     * Smaller of the screen's two dimensions, so the width limit is the same in either
     * orientation.
     */
    public int maxSize;
    public int screenHeight;
    public VodView videoView;
    public ViewGroup.LayoutParams layoutParams;

    public VideoScaleListener(ViewGroup.LayoutParams layoutParams, VodView videoView, FloatingScreenService floatingScreenService) {
        this.layoutParams=layoutParams;
        this.videoView=videoView;

        DisplayMetrics displayMetrics =  floatingScreenService.getApplicationContext().getResources().getDisplayMetrics();

        maxSize = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        maxSize=(maxSize>screenHeight?screenHeight:maxSize);

    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        //缩放率
        width =(int)(width*detector.getScaleFactor());
        height =(int)(height*detector.getScaleFactor());

        // Only widths strictly between a third of maxSize and maxSize are applied; with maxSize
        // 1080 that is 361..1079. A rejected size still stays in width and height, so the next
        // factor starts from it.
        if(width<maxSize&& width >maxSize/3){
            videoView.resize(width , height);
            layoutParams.width= width;
            layoutParams.height=height;
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Restarts from the view's real size so each pinch begins from what is on screen.
        width = videoView.getWidth();
        height = videoView.getHeight();
        Log.d("onScaleBegin","scale="+detector.getScaleFactor()+", w="+width+", h="+height);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.d("onScaleEnd","scale="+detector.getScaleFactor()+", w="+width+", h="+height);
    }
}
