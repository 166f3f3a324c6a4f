/*
 * Lists the kinds of screen fragment; it carries no data or behaviour.
 */
package app.player.model;

public enum FragmentType {
        folderFragment,
        selectedFolderFragment,
        allVideosFragment,
        favourtiesFragment,
        inAppFragment,
        policyFragment
}
