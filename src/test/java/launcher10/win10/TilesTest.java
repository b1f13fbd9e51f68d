/*
 * Robolectric tests for the home screen's tiles, with native graphics so tile backgrounds can be
 * read back as pixels. A tap starts a tile's fixed intent or launches its package, and a long
 * press opens a popup for changing the tile's app or colour. A tap on a tile whose app is missing
 * offers a change, install or cancel dialog. A changed app and colour are saved as JSON under
 * AppsList in the MyPrefs preferences, and a fresh home screen restores them. Each restart goes
 * through Apps.home, so only those preferences and the shadow package manager carry over.
 */
package launcher10.win10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3, 4 and 5: tapping and long-pressing tiles, changing their app and colour, restoring them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TilesTest {

    @Test
    public void tapFiresTheTileIntentOrLaunchesItsPackage() {
        Apps.install("com.whatsapp", "WhatsApp");
        HomeActivity home = Apps.home();
        // Tiles 13, 16 and 27 fire fixed actions. Tile 10 launches WhatsApp's package because that
        // app is installed.
        assertEquals(MediaStore.INTENT_ACTION_MUSIC_PLAYER, Apps.click(home, R.id.img_13).getAction());
        assertEquals(Settings.ACTION_SETTINGS, Apps.click(home, R.id.img_16).getAction());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, Apps.click(home, R.id.img_27).getAction());
        assertEquals("com.whatsapp", Apps.click(home, R.id.img_10).getPackage());

        View tile = home.findViewById(R.id.img_10);
        // The press holds for the long-press timeout plus 100 ms of looper time. Real touch events
        // then show that the up after a long press fires no click as well.
        long down = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        tile.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        Apps.idle();
        assertNotNull(Apps.popup().findViewById(R.id.changeApp));
        assertNull(shadowOf(home).getNextStartedActivity()); // the long press is not also a tap
    }

    @Test
    public void tapOnMissingPackageOffersChangeInstallOrCancel() {
        HomeActivity home = Apps.home();
        // With no matching app installed, the tap shows a dialog instead of starting anything.
        home.findViewById(R.id.img_1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Apps.idle();
        // After idling lays out the dialog, the cancel button's right edge must stay inside its
        // row's right padding.
        View cancel = dialog.findViewById(R.id.cancel), row = (View) cancel.getParent();
        assertTrue(cancel.getRight() <= row.getWidth() - row.getPaddingRight());
        dialog.findViewById(R.id.install).performClick();
        // Install opens the store page for the tile's package and dismisses the dialog.
        assertEquals("market://details?id=com.viber.voip", shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a network, install only shows a toast and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.findViewById(R.id.img_1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.install).performClick();
        assertEquals("Internet is not available", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.img_1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.changeapp).performClick();
        assertEquals(AppsListActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        home.findViewById(R.id.img_1).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void changedAppAndColourAreSavedAndComeBackAfterRestart() throws Exception {
        Apps.install("com.whatsapp", "WhatsApp");
        Apps.install("org.example.notes", "Notes");
        HomeActivity home = Apps.home();
        ImageView tile = home.findViewById(R.id.img_1);
        assertFalse(HomeActivity.apps.get(0).icon instanceof BitmapDrawable);

        tile.performLongClick();
        // Change colour stays hidden while the tile has no app of the user's choosing.
        assertEquals(View.GONE, Apps.popup().findViewById(R.id.changeColor).getVisibility());
        Apps.popup().findViewById(R.id.changeApp).performClick();
        // The picker is built from the very intent home asked for. Its result then goes back
        // through receiveResult with that intent, so the request matches.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        AppsListActivity picker = Robolectric.buildActivity(AppsListActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.apps_list);
        // The picker is unfiltered, so the row position equals the index in the full list.
        shadowOf(list).performItemClick(Apps.indexOf("Notes"));
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("org.example.notes", Apps.click(home, R.id.img_1).getPackage());
        // The tile's first colour comes from the app itself, so it is read back from preferences
        // and only its alpha byte, 0xc8, is fixed.
        int picked = savedEntry(home).getInt("bgColor");
        assertEquals(0xc8, picked >>> 24);
        assertTileColour(picked, tile);
        // A fresh home screen shows the same colour, read from preferences.
        home = Apps.home();
        tile = home.findViewById(R.id.img_1);
        assertTileColour(picked, tile);

        tile.performLongClick();
        assertEquals(View.VISIBLE, Apps.popup().findViewById(R.id.changeColor).getVisibility());
        Apps.popup().findViewById(R.id.changeColor).performClick();
        Dialog colours = ShadowDialog.getLatestDialog();
        ((SeekBar) colours.findViewById(R.id.seekBar)).setProgress(100);
        colours.findViewById(R.id.btn3).performClick();
        assertTileColour(0x640050ef, tile);

        // The entry is keyed by img_1's id as a decimal string and holds name and bgColor.
        JSONObject entry = savedEntry(home);
        assertEquals("org.example.notes", entry.getString("name"));
        assertEquals(0x640050ef, entry.getInt("bgColor"));

        HomeActivity restarted = Apps.home();
        assertTileColour(0x640050ef, restarted.findViewById(R.id.img_1));
        assertEquals("org.example.notes", Apps.click(restarted, R.id.img_1).getPackage());
        Apps.uninstall("org.example.notes");
        // Started activities are cleared first, so the null afterwards means the tap on an
        // uninstalled app started nothing.
        shadowOf(restarted).clearNextStartedActivities();
        assertNull(Apps.click(restarted, R.id.img_1));
    }

    private static JSONObject savedEntry(Context context) throws Exception {
        // When AppsList is missing, the empty default makes new JSONObject throw, which fails the
        // test.
        String saved = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("AppsList", "");
        return new JSONObject(saved).getJSONObject("" + R.id.img_1);
    }

    /** The tile's background fill, give or take the rounding of its translucent pixel. */
    private static void assertTileColour(int colour, ImageView tile) {
        // The background is a StateListDrawable whose current state is a BitmapDrawable, and its
        // top-left pixel is taken as the fill.
        Bitmap fill = ((BitmapDrawable) ((StateListDrawable) tile.getBackground()).getCurrent()).getBitmap();
        int pixel = fill.getPixel(0, 0);
        for (int shift = 0; shift < 32; shift += 8) {
            // Shifts 24, 16, 8 and 0 compare alpha, red, green and blue in turn, each within 2.
            // For 0x640050ef that is 0x64, 0x00, 0x50 and 0xef.
            assertEquals((colour >>> shift) & 0xff, (pixel >>> shift) & 0xff, 2);
        }
    }

    @Test
    public void savedTileOfRemovedAppLeavesHomeScreenWorking() {
        // commit writes before the home screen opens and reads a tile entry naming a package that
        // is not installed.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("AppsList", "{\"" + R.id.img_1 + "\":{\"name\":\"org.example.gone\",\"bgColor\":5}}")
                .commit();
        HomeActivity home = Apps.home();
        // The absent package gets no custom entry, yet img_1 still shows a drawable and the other
        // tiles keep working.
        assertTrue(HomeActivity.packagesCustomMap.isEmpty());
        assertNotNull(((ImageView) home.findViewById(R.id.img_1)).getDrawable());
        assertEquals(MediaStore.INTENT_ACTION_MUSIC_PLAYER, Apps.click(home, R.id.img_13).getAction());
    }
}
