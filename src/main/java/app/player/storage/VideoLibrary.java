/*
 * Keeps video lists in static fields, so they are shared process-wide, and any caller can read or
 * replace them.
 */
package app.player.storage;

import java.util.ArrayList;
import java.util.HashMap;

import app.player.model.VideoItem;

/**
 * Holds the video lists shared across the app
 */
public class VideoLibrary {

    /**
     * Unlike the lists below, this map starts null until something assigns it.
     */
    public static HashMap<String, ArrayList<VideoItem>> foldersByName;
    public static ArrayList<VideoItem> favouriteVideos = new ArrayList<>();
    public static ArrayList<VideoItem> folderVideos = new ArrayList<>();
    public static ArrayList<VideoItem> inAppVideos = new ArrayList<>();

}
