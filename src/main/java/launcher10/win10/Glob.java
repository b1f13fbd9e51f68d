/*
 * Holds app-wide static values: the app's display name, two store links, and a dialog flag that
 * starts true.
 */
package launcher10.win10;

public class Glob {

    public static String app_name = "Win 10 Launcher";
    public static String app_link = "https://play.google.com/store/apps/details?id=launcher10.win10&hl=en";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Example%20Developer&hl=en";
    public static boolean dialog = true;
}
