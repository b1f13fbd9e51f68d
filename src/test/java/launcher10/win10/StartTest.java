/*
 * Robolectric tests that the start button opens HomeActivity, and that back from home sets
 * HomeActivity.firstfb and returns to a start screen in a cleared task. They also check that the
 * home screen loads every installed app before it fills its three pager pages of tiles. Static
 * state on HomeActivity outlives a single test, so firstfb is reset here and Apps.home clears the
 * app lists.
 */
package launcher10.win10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 and 2: the start screen opens the home screen, whose pages show their tiles. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startButtonOpensHomeAndBackReturnsWithFreshTask() {
        Apps.withoutPlayServices();
        // With firstfb forced to false, the first click skips the interstitial and goes straight
        // to HomeActivity.
        HomeActivity.firstfb = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.startButton).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());

        // The home screen is built through Apps.home, not from the started intent, so it opens
        // with cleared static lists.
        HomeActivity home = Apps.home();
        home.onBackPressed();
        assertTrue(HomeActivity.firstfb);
        Intent back = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // An exact equality: both flags are set and no other flag is.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
        assertTrue(home.isFinishing());

        main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        // firstfb is now true, so the click tries the interstitial first and still starts
        // HomeActivity.
        main.findViewById(R.id.startButton).performClick(); // no Facebook ad has loaded, so none shows
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeLoadsAllAppsBeforeUsingThemAndShowsThreePagesOfTiles() {
        Apps.install("com.whatsapp", "WhatsApp");
        // Forty apps plus WhatsApp and Photos make 42 installed apps, and the launcher makes 43.
        for (int i = 0; i < 40; i++) {
            Apps.install("org.example.app" + i, "App " + i);
        }
        Apps.install("org.example.photos", "Photos");
        HomeActivity home = Apps.home();

        // The loading dialog was shown and has been dismissed once all apps were loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(43, HomeActivity.apps.size()); // with this launcher itself
        assertEquals("com.whatsapp", HomeActivity.packagesMap.get("WhatsApp").name);
        assertEquals("org.example.photos", home.appAtb.packagePhotos);
        assertEquals(3, ((ViewPager) home.findViewById(R.id.pagerView)).getAdapter().getCount());
        // The three pages hold 10, 11 and 11 tiles. The sampled tiles across them each carry a
        // bitmap drawable and a tag.
        assertEquals(10, home.appAtb.appsA.size());
        assertEquals(11, home.appAtb.appsB.size());
        assertEquals(11, home.appAtb.appsC.size());
        for (int id : new int[]{R.id.img_1, R.id.img_10, R.id.img_11, R.id.img_22, R.id.img_23, R.id.img_32}) {
            ImageView tile = home.findViewById(id);
            assertTrue(tile.getDrawable() instanceof BitmapDrawable);
            assertNotNull(tile.getTag());
        }
        // The start menu begins hidden.
        assertEquals(View.GONE, home.findViewById(R.id.mainLinear_layout).getVisibility());
    }
}
