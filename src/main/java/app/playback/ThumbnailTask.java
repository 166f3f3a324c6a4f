/*
 * Fills a disk cache of video thumbnails in the background. doInBackground looks under the app
 * cache's "thumbnails" folder for a PNG named after the hash of the video's path URI. When that
 * file is missing or cannot be decoded, it asks the media store for a mini thumbnail by video id
 * and writes it there. It always returns null, so the cached file is its only output.
 */
package app.playback;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import app.player.model.VideoItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ThumbnailTask extends AsyncTask{

    public Context context;

    public ThumbnailTask(Context context) {
        this.context = context;
    }


    @Override
    public Object doInBackground(Object[] passed) {
        Bitmap bitmap =null;
        // Expects execute to receive a VideoItem array; only the first element is used.
        VideoItem video = ((VideoItem[])passed)[0];

        Uri uri = Uri.parse(video.path);
        File folder = new File(context.getCacheDir(),"thumbnails");
        if(!folder.exists()){
            folder.mkdirs();
        }
        String folderPath = folder.getAbsolutePath();
        // A path whose Uri hashes to 12345, for example, is cached as thumbnails/12345, and the
        // same path always maps to the same file.
        String thumbnailFilePath = folderPath +"/"+ uri.hashCode();
        File thumbnailFile = new File(thumbnailFilePath);
        try {
            if (thumbnailFile.exists()) {
                InputStream inputStream = new FileInputStream(thumbnailFilePath);
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cache a thumbnail from the media store when none could be read
        if(!thumbnailFile.exists() || bitmap == null) {
            ContentResolver contentResolver = context.getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 requests the thumbnail without downscaling.
            options.inSampleSize = 1;

            if (contentResolver != null) {
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, video.id, MediaStore.Video.Thumbnails.MINI_KIND, options);
            }
            try {
                // Without a thumbnail no cache file is written.
                if (bitmap == null) {
                    return null;
                }
                thumbnailFile.createNewFile();
                FileOutputStream output = new FileOutputStream(thumbnailFile);
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                output.flush();
                output.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
}
