/*
 * Stand-in for the device's media store, for the start and the tests: Robolectric has none. It
 * answers the app's queries on MediaStore.Video.Media.EXTERNAL_CONTENT_URI (authority "media")
 * from the video files under the folder that the system property "mediastore.root" names: list,
 * look up by an "column = ?" selection or by id, delete by id (which deletes the file). A video's
 * thumbnail is a plain image, since the frame decoder is a renderer and is not rebuilt. Duration
 * and resolution are left unknown (null), as the media store leaves them for files it has not
 * scanned.
 */
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MediaStoreProvider extends ContentProvider {
    public static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "m4v", "mkv", "webm", "3gp", "avi", "mov", "ts");
    public static final String[] COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION};

    /** Ids stay with their file while the provider lives, as the media store's do. */
    private final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The video files under the root folder by id, in path order. */
    private TreeMap<Long, File> videos() {
        ArrayList<File> files = new ArrayList<>();
        collect(new File(System.getProperty("mediastore.root", "/nonexistent")), files);
        files.sort(null);
        TreeMap<Long, File> videos = new TreeMap<>();
        for (File file : files) {
            Long id = ids.get(file.getPath());
            if (id == null) {
                id = ids.size() + 1L;
                ids.put(file.getPath(), id);
            }
            videos.put(id, file);
        }
        return videos;
    }

    private static void collect(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else if (VIDEO_EXTENSIONS.contains(extension(child.getName()))) {
                files.add(child);
            }
        }
    }

    private static String extension(String name) {
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    private static Object value(String column, long id, File file) {
        String name = file.getName();
        switch (column) {
            case MediaStore.Video.Media._ID: return id;
            case MediaStore.Video.Media.DATA: return file.getPath();
            case MediaStore.Video.Media.TITLE: return name.substring(0, Math.max(0, name.lastIndexOf('.')));
            case MediaStore.Video.Media.DISPLAY_NAME: return name;
            case MediaStore.Video.Media.SIZE: return file.length();
            case MediaStore.Video.Media.MIME_TYPE: return "video/" + extension(name);
            default: return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        long wanted = isItem(uri) ? ContentUris.parseId(uri) : -1;
        for (Map.Entry<Long, File> video : videos().entrySet()) {
            if (wanted >= 0 && video.getKey() != wanted) {
                continue;
            }
            if (selection != null) {
                String column = selection.substring(0, selection.indexOf('=')).trim();
                if (!String.valueOf(value(column, video.getKey(), video.getValue())).equals(selectionArgs[0])) {
                    continue;
                }
            }
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = value(columns[i], video.getKey(), video.getValue());
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static boolean isItem(Uri uri) {
        return uri.getLastPathSegment().matches("\\d+");
    }

    /** The video file of an item uri, or null. */
    private File file(Uri uri) {
        return isItem(uri) ? videos().get(ContentUris.parseId(uri)) : null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = file(uri);
        return file != null && file.delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        File file = file(uri);
        return file == null ? null : (String) value(MediaStore.Video.Media.MIME_TYPE, 0, file);
    }

    /** A video's thumbnail: the same plain image for every video. */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws java.io.FileNotFoundException {
        if (getType(uri) == null) {
            throw new java.io.FileNotFoundException(uri.toString());
        }
        File thumbnail = new File(getContext().getCacheDir(), "mediastore-thumbnail.png");
        try (InputStream in = MediaStoreProvider.class.getResourceAsStream("thumbnail.png");
             FileOutputStream out = new FileOutputStream(thumbnail)) {
            out.write(in.readAllBytes());
        } catch (IOException e) {
            throw new java.io.FileNotFoundException(e.getMessage());
        }
        return new AssetFileDescriptor(ParcelFileDescriptor.open(thumbnail, ParcelFileDescriptor.MODE_READ_ONLY), 0, thumbnail.length());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The app adds no videos");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app changes no videos");
    }
}
