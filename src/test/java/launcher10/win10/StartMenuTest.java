/*
 * Robolectric tests for the home screen's taskbar, its start menu list and search field, the
 * package broadcasts, and the AppsListActivity picker. Apps go into the shadow package manager
 * before Apps.home builds a fresh HomeActivity, because the lists are loaded when that activity
 * opens. shown reads how many rows the start menu's adapter holds after filtering. Hiding the menu
 * takes effect only after a delay, so tests advance the main looper by 400 ms before they expect
 * GONE.
 */
package launcher10.win10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 6 to 9 and 12: the taskbar, the start menu's list and search, install and uninstall, the picker. */
@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {

    /**
     * Counting through the adapter, not child views, keeps the result independent of layout and
     * scrolling.
     */
    private static int shown(HomeActivity home) {
        return ((ListView) home.findViewById(R.id.apps_list_window)).getAdapter().getCount();
    }

    @Test
    public void startButtonAndEmptyAreaToggleTheMenu() {
        HomeActivity home = Apps.home();
        View menu = home.findViewById(R.id.mainLinear_layout);
        assertNull(Apps.click(home, R.id.taskbar_1)); // no AdMob ad is loaded, so none shows
        assertEquals(View.VISIBLE, menu.getVisibility());
        home.findViewById(R.id.empty_linear_layout).performClick();
        // Hiding waits on the looper, but showing again is checked with no wait, so showing the
        // menu takes effect at once.
        shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, menu.getVisibility());
        home.findViewById(R.id.empty_linear_layout).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    @Test
    public void taskbarOpensContactsPhoneSearchAndFirstPage() {
        HomeActivity home = Apps.home();
        // No app labelled Contacts or Phone is installed yet, so these buttons open content URIs,
        // and taskbar_5 fires a web search.
        assertEquals(ContactsContract.Contacts.CONTENT_URI, Apps.click(home, R.id.taskbar_2).getData());
        assertEquals(CallLog.Calls.CONTENT_URI, Apps.click(home, R.id.taskbar_4).getData());
        assertEquals(Intent.ACTION_WEB_SEARCH, Apps.click(home, R.id.taskbar_5).getAction());
        ViewPager pager = home.findViewById(R.id.pagerView);
        // From page 2, taskbar_3 brings the pager back to page 0.
        pager.setCurrentItem(2);
        Apps.click(home, R.id.taskbar_3);
        assertEquals(0, pager.getCurrentItem());

        // With apps labelled Contacts and Phone installed, a fresh home screen sends the same two
        // buttons to those packages instead.
        Apps.install("org.example.contacts", "Contacts");
        Apps.install("org.example.dialer", "Phone");
        home = Apps.home();
        assertEquals("org.example.contacts", Apps.click(home, R.id.taskbar_2).getPackage());
        assertEquals("org.example.dialer", Apps.click(home, R.id.taskbar_4).getPackage());
    }

    @Test
    public void searchFiltersByLabelPrefixAndTapLaunches() {
        Apps.install("org.example.camera", "Camera");
        Apps.install("org.example.calc", "calculator");
        Apps.install("org.example.pica", "Pica");
        HomeActivity home = Apps.home();
        int all = shown(home);
        assertEquals(4, all); // with this launcher itself
        Apps.click(home, R.id.taskbar_1);
        EditText search = home.findViewById(R.id.search_field);
        // "CA" matches Camera and calculator but not Pica, so the filter is a case-insensitive
        // prefix match on labels. "x" matches nothing, and empty text brings back all four.
        search.setText("CA");
        assertEquals(2, shown(home));
        search.setText("x");
        assertEquals(0, shown(home));
        search.setText("");
        assertEquals(all, shown(home));

        search.setText("pi");
        // Enter turns input off by setting the field's input type to TYPE_NULL.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(InputType.TYPE_NULL, search.getInputType());
        ListView list = home.findViewById(R.id.apps_list_window);
        // Idling lets the filtered list lay out its rows; row 0 is then Pica, the only "pi" match.
        Apps.idle();
        shadowOf(list).performItemClick(0);
        assertEquals("org.example.pica", shadowOf(home).getNextStartedActivity().getPackage());
        // Launching from the list also clears the search text and, after the delay, hides the
        // menu.
        assertEquals("", search.getText().toString());
        shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, home.findViewById(R.id.mainLinear_layout).getVisibility());
        search.performClick();
        assertTrue(search.onCheckIsTextEditor()); // a tap lets the keyboard type again

        search.setText("cal");
        // Under the "cal" filter, row 0 holds only calculator. A long press on it starts an
        // uninstall for result, with that package as a package: URI.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Intent uninstall = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:org.example.calc", uninstall.getDataString());
    }

    @Test
    public void installedAndRemovedAppsReachTheList() {
        HomeActivity home = Apps.home();
        int before = shown(home);
        // Robolectric registers the manifest's receivers by their actions alone, so the system's
        // broadcast reaches them here without its package: data.
        Apps.install("org.example.maps", "Maps");
        // PackageChangeReceiver passes this on as APP_INSTALL, and HomeActivity rescans. Idling
        // delivers the broadcasts queued on the main looper.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
        Apps.idle();
        assertEquals(before + 1, shown(home));
        Apps.uninstall("org.example.maps");
        // Removing the activity and broadcasting the removal brings the count back to its starting
        // value.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED));
        Apps.idle();
        assertEquals(before, shown(home));
    }

    @Test
    public void pickerSearchesAndReturnsIndexInFullList() {
        Apps.install("org.example.alpha", "Alpha");
        Apps.install("org.example.beta", "Beta");
        Apps.home();
        // The expected index is read from the full HomeActivity.apps list before the picker opens.
        int beta = Apps.indexOf("Beta");
        AppsListActivity picker = Robolectric.buildActivity(AppsListActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.apps_list);
        ((EditText) picker.findViewById(R.id.search_field)).setText("b");
        // Typing "b" leaves one row, Beta, at filtered row 0. Yet the result extra must hold
        // Beta's index in the full list, not 0.
        assertEquals(1, list.getAdapter().getCount());
        Apps.idle();
        shadowOf(list).performItemClick(0);
        assertEquals(5588, shadowOf(picker).getResultCode());
        assertEquals(beta, shadowOf(picker).getResultIntent().getIntExtra("index", -1));
        // Choosing an app sets the result and finishes the picker.
        assertEquals(true, picker.isFinishing());
    }
}
