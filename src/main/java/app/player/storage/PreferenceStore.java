/*
 * Wraps the app's default SharedPreferences, fetched once when the store is built.
 */
package app.player.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {
    public SharedPreferences prefs;

    public PreferenceStore(Context context){
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
