/*
 * Robolectric tests that drive HomeActivity's settings popup, Google sign-in and the Facebook ad
 * load. Each test opens a fresh home screen through Apps.home, so the static app lists start empty
 * and binding to Play services fails. The settings helper taps the colorpicker view and then an
 * item in the latest popup window. background goes on to tap a button in the latest dialog and
 * reads what mainLayout then shows. Sign-in is watched through the private mGoogleApiClient field,
 * with Apps.waitFor pumping the main looper while the SDK's threads post back.
 */
package launcher10.win10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 10, 11 and 13: the settings popup, sign-in and the ads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The item must be in the latest popup's content view, or findViewById returns null and the
     * click throws a NullPointerException.
     */
    private static void settings(HomeActivity home, int item) {
        home.findViewById(R.id.colorpicker).performClick();
        Apps.popup().findViewById(item).performClick();
    }

    /**
     * Each call reopens both the settings popup and the bg dialog, so calls can follow one another
     * without dismissing anything first.
     */
    private static Object background(HomeActivity home, int button) {
        settings(home, R.id.bg);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return home.findViewById(R.id.mainLayout).getBackground();
    }

    @Test
    public void settingsRateUsBackgroundsAndReload() {
        HomeActivity home = Apps.home();
        settings(home, R.id.rate_us);
        assertEquals(Glob.app_link, shadowOf(home).getNextStartedActivity().getDataString());

        // Colour buttons leave a ColorDrawable with a fixed ARGB value, and transparentColor
        // leaves colour 0. A wallpaper button leaves a drawable that is checked by the resource it
        // was created from.
        assertEquals(0xff0050ef, ((ColorDrawable) background(home, R.id.btn3)).getColor());
        assertEquals(0xffd7c000, ((ColorDrawable) background(home, R.id.btn20)).getColor());
        assertEquals(0, ((ColorDrawable) background(home, R.id.transparentColor)).getColor());
        assertEquals(R.drawable.wallapaer_3,
                shadowOf((android.graphics.drawable.Drawable) background(home, R.id.wallPapper4)).getCreatedFromResId());

        ListView list = home.findViewById(R.id.apps_list_window);
        // The count is taken before installing, so the reload item must rescan the package manager
        // for the list to grow by exactly one.
        int before = list.getAdapter().getCount();
        Apps.install("org.example.news", "News");
        settings(home, R.id.reoload_apps);
        assertEquals(before + 1, list.getAdapter().getCount());
    }

    @Test
    public void signInNeedsInternetAndLeavesNameEmptyWithoutPlayServices() throws Exception {
        HomeActivity home = Apps.home();
        home.findViewById(R.id.loginIcon).performClick();
        // waitFor gives up after 5 s without failing, so the assertFalse that follows decides the
        // outcome either way.
        GoogleApiClient client = ReflectionHelpers.getField(home, "mGoogleApiClient");
        Apps.waitFor(() -> !client.isConnecting());
        assertFalse(client.isConnected());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("", ((TextView) home.findViewById(R.id.logintext)).getText().toString());

        // A failure result that carries a PendingIntent makes onConnectionFailed start it through
        // an intent sender with request code 0. Answering RESULT_OK for that code makes the client
        // start connecting again at once.
        PendingIntent signIn = PendingIntent.getActivity(home, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        home.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn));
        assertEquals(0, shadowOf(home).getLastIntentSenderRequest().requestCode);
        shadowOf(home).callOnActivityResult(0, Activity.RESULT_OK, null);
        assertTrue(client.isConnecting()); // signed in through the resolution, so it connects again
        // Lets the reconnect settle, so its callbacks don't land in the no-network step.
        Apps.waitFor(() -> !client.isConnecting());

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info means no connection, so the login tap only shows the internet
        // toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.findViewById(R.id.loginIcon).performClick();
        assertEquals("Internet Problem, Please check your internet connection ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookLoadErrorShowsToast() throws Exception {
        Apps.home();
        // The ad load runs on the SDK's threads, so the test waits for any toast and then checks
        // that it starts with "error".
        Apps.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error"));
    }
}
