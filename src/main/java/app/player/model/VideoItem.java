/*
 * Holds one video's details and writes them to and reads them from a Parcel, so items can be
 * passed between Android components.
 */
package app.player.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoItem implements Parcelable {
    /**
     * Both constructors assign every field, so these initial values are replaced whenever either
     * constructor is used.
     */
    public String
            path, title = "Untitled", tag = "*", duration = "00",size="******",genre="Undefined";
    public long id = 0;

    public VideoItem(long id, String path, String title, String duration, String size, String tag,String genre) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.duration = duration;
        this.size=size;
        this.tag=tag;
        this.genre=genre;
    }

    /**
     * Fields must be read in the same order writeToParcel writes them: id, then path, title,
     * duration, size, tag and genre.
     */
    public VideoItem(Parcel in) {
        id = in.readLong();
        path = in.readString();
        title = in.readString();
        duration = in.readString();
        size = in.readString();
        tag = in.readString();
        genre = in.readString();
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor, or fields will
        // land in the wrong slots.
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(duration);
        dest.writeString(size);
        dest.writeString(tag);
        dest.writeString(genre);
    }
}
