/*
 * Builds the store developer page link from a fixed developer id.
 */
package app.player;

public class AppLinks
{
    private static final String developerID = "Sample+Studio";

    public static String developerUrl = "https://play.google.com/store/apps/developer?id=" + developerID;
}
