package launcher10.win10;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** What the tests share: the device's installed apps, and the home screen as a fresh process opens it. */
final class Apps {
    private Apps() {
    }

    /** Like a device without Google Play services: binding to its advertising-id service fails. */
    static void withoutPlayServices() {
        // Binding to the advertising-id service then fails, as it does on a device without Play
        // services.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /**
     * This registers packageName.Main with MAIN and LAUNCHER, which a launcher's query for apps
     * finds. Installing the same package again keeps the existing activity and only relabels it.
     */
    static void install(String packageName, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo info = pm.addActivityIfNotPresent(main);
        info.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /**
     * The name must match the one install built: packageName + ".Main".
     */
    static void uninstall(String packageName) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeActivity(new ComponentName(packageName, packageName + ".Main"));
    }

    /** Opens the home screen as in a new process: the static lists start empty. */
    static HomeActivity home() {
        withoutPlayServices();
        // These fields are static, so they outlive an activity within the test process. Without
        // clearing them, a new home would start with the previous test's apps.
        HomeActivity.apps = null;
        HomeActivity.packagesMap.clear();
        HomeActivity.packagesNameMap.clear();
        HomeActivity.packagesCustomMap.clear();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /** Taps a view of the home screen and returns the activity that the tap started, if any. */
    static Intent click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** What the latest popup window shows. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Where the app with this label stands in the full list of loaded apps. */
    static int indexOf(String label) {
        int index = 0;
        // This throws IndexOutOfBoundsException when no loaded app has the label. With duplicate
        // labels, the first match wins.
        while (!label.contentEquals(HomeActivity.apps.get(index).label)) {
            index++;
        }
        return index;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until what the SDKs' own threads post back has arrived, for 5 s at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 50 ms gives about 5 s. It returns without failing when time runs out, and
        // the caller's assertion then reports it.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }
}
