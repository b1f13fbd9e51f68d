/*
 * Renders the start and home screens to PNG files, with native graphics so that drawing produces
 * real pixels. Play services binding fails, and three apps are installed before MainActivity is
 * built. Its button's intent then builds HomeActivity, just as the tap would.
 */
package launcher10.win10;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the app from MainActivity as a launcher does, with a few
 * installed apps, presses its button and saves both screens under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreens {

    @Test
    public void start() throws Exception {
        Apps.withoutPlayServices();
        Apps.install("com.whatsapp", "WhatsApp");
        Apps.install("com.android.contacts", "Contacts");
        Apps.install("com.android.dialer", "Phone");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        save(main, "target/start-screen.png");
        main.findViewById(R.id.startButton).performClick();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Idling lets the loading work posted on the looper finish before the snapshot.
        Apps.idle();
        save(home, "target/home-screen.png");
    }

    private static void save(Activity activity, String file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // setup() has laid out the view; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
