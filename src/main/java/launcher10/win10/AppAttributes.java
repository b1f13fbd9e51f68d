/*
 * Builds three fixed lists of AppDetail tiles, appsA, appsB and appsC, each entry pairing a
 * drawable resource, a view id and a package name string. The constructor fills all three in order
 * through the three builder methods, which share the stored Context for resources and the package
 * manager. Most tiles carry only a package name, while the audio, settings and camera tiles also
 * get an Intent assigned to their intent field. The third builder reads HomeActivity.packagesMap,
 * so entries present there when the object is constructed replace the default Photos and
 * Calculator package names.
 */
package launcher10.win10;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.provider.Settings;

import java.util.ArrayList;

import launcher10.win10.Model.AppDetail;

public class AppAttributes {
    /**
     * Every builder dereferences this Context for drawables, so the constructor stores it before
     * calling any of them.
     */
    private Context c;
    private Intent cameraIntent;
    /**
     * Default that getAppListThirdFrag overwrites when packagesMap has a "Calculator" entry; after
     * construction it holds the package actually used for the calculator tile.
     */
    public String packageCalculator = "com.digitalchemy.calculator.freedecimal";
    public String packagePhotos = "com.google.android.apps.photos";
    /**
     * Each builder assigns a brand new list, so calling one again discards its earlier entries,
     * and any reference taken to the old list keeps the old contents.
     */
    public ArrayList<AppDetail> appsA,appsB,appsC;

    /**
     * The three builds are independent of each other, but all need c set first; only the third
     * depends on outside state, HomeActivity.packagesMap.
     */
    public AppAttributes(Context context) {
        this.c = context;
        getAppListFirstFrag();
        getAppListSecFrag();
        getAppListThirdFrag();
    }

    /**
     * Ten tiles, each identified only by its package string; the second AppDetail argument is 0
     * for every tile built in this class.
     */
    public void getAppListFirstFrag() {


        appsA = new ArrayList<>();
        appsA.add(new AppDetail(c.getResources().getDrawable(R.drawable.viber_), 0, R.id.img_1, "com.viber.voip"));
        // List position and view id are independent: the calendar is second in the list but bound
        // to img_3, while img_2 goes to the third entry.
        appsA.add(new AppDetail(c.getResources().getDrawable(R.drawable.calander), 0, R.id.img_3, "com.android.calendar"));
        appsA.add(new AppDetail(c.getResources().getDrawable(R.drawable.office_), 0, R.id.img_2, "com.infraware.office.link"));
        appsA.add(new AppDetail(c.getResources().getDrawable(R.drawable.line_), 0, R.id.img_4, "jp.naver.line.android"));
        appsA.add(new AppDetail(c.getResources().getDrawable(R.drawable.store_), 0, R.id.img_5, "com.android.vending"));
        appsA.add(new AppDetail(c.getResources().getDrawable(R.drawable.facebook_), 0, R.id.img_6, "com.facebook.katana"));
        appsA.add(new AppDetail(c.getResources().getDrawable(R.drawable.internet_), 0, R.id.img_7, "com.android.chrome"));
        appsA.add(new AppDetail(c.getResources().getDrawable(R.drawable.skype_), 0, R.id.img_8, "com.skype.raider"));
        appsA.add(new AppDetail(c.getResources().getDrawable(R.drawable.messages_), 0, R.id.img_9, "com.google.android.apps.messaging"));
        appsA.add(new AppDetail(c.getResources().getDrawable(R.drawable.whatsapp_), 0, R.id.img_10, "com.whatsapp"));

    }

    /**
     * Two of these tiles, audio and settings, have an empty package string and are launched
     * through the Intent set on them instead.
     */
    public void getAppListSecFrag() {

        appsB = new ArrayList<>();
        appsB.add(new AppDetail(c.getResources().getDrawable(R.drawable.imo_), 0, R.id.img_11, "com.imo.android.imoim"));
        appsB.add(new AppDetail(c.getResources().getDrawable(R.drawable.messenger_), 0, R.id.img_12, "com.facebook.orca"));
        AppDetail audioApp = new AppDetail(c.getResources().getDrawable(R.drawable.audio_), 0, R.id.img_13, "");
        // The music-player action lets the system pick whichever player handles it, so no package
        // name is needed.
        audioApp.intent = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
        appsB.add(audioApp);
        appsB.add(new AppDetail(c.getResources().getDrawable(R.drawable.twitter_), 0, R.id.img_14, "com.twitter.android"));
        appsB.add(new AppDetail(c.getResources().getDrawable(R.drawable.xbox_), 0, R.id.img_15, "com.real.dirt.shift.nitro.racer"));
        AppDetail settingsApp = new AppDetail(c.getResources().getDrawable(R.drawable.setting_), 0, R.id.img_16, "");
        settingsApp.intent = new Intent(Settings.ACTION_SETTINGS);
        appsB.add(settingsApp);
        appsB.add(new AppDetail(c.getResources().getDrawable(R.drawable.email_), 0, R.id.img_18, "com.google.android.gm"));
        appsB.add(new AppDetail(c.getResources().getDrawable(R.drawable.youtube_), 0, R.id.img_19, "com.google.android.youtube"));
        appsB.add(new AppDetail(c.getResources().getDrawable(R.drawable.gdrive_), 0, R.id.img_20, "com.google.android.apps.docs"));
        appsB.add(new AppDetail(c.getResources().getDrawable(R.drawable.gplus_), 0, R.id.img_21, "com.google.android.apps.plus"));
        // The same Chrome package is already in appsA under img_7, so one app appears as two tiles
        // bound to different views.
        appsB.add(new AppDetail(c.getResources().getDrawable(R.drawable.chrome_), 0, R.id.img_22, "com.android.chrome"));
    }

    public void getAppListThirdFrag() {
        appsC = new ArrayList<>();
        appsC.add(new AppDetail(c.getResources().getDrawable(R.drawable.dropbox_), 0, R.id.img_23, "com.dropbox.android"));
        appsC.add(new AppDetail(c.getResources().getDrawable(R.drawable.hangout_), 0, R.id.img_24, "com.google.android.talk"));
        appsC.add(new AppDetail(c.getResources().getDrawable(R.drawable.map_), 0, R.id.img_25, "com.google.android.apps.maps"));

        // Looked up by the key "Photos"; the "" + concatenation yields a String, and turns a null
        // name into the text "null" rather than a null reference.
        if (HomeActivity.packagesMap.get("Photos") != null) {
            packagePhotos = "" + HomeActivity.packagesMap.get("Photos").name;
        }

        appsC.add(new AppDetail(c.getResources().getDrawable(R.drawable.album_), 0, R.id.img_26, packagePhotos));
        // This tile is given a package string but also receives cameraIntent below, which is the
        // image-capture action.
        AppDetail cameraApp = new AppDetail(c.getResources().getDrawable(R.drawable.camera_), 0, R.id.img_27, "com.google.android.GoogleCamera");
        try {
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // If no activity handles image capture, resolveInfo is null and the next line
                // throws; the inner catch logs it, and cameraIntent keeps the capture intent
                // already set above.
                ResolveInfo resolveInfo = c.getPackageManager().resolveActivity(cameraIntent, 0);
                Intent myIntent = new Intent();
                myIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                myIntent.setAction(Intent.ACTION_MAIN);
                myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        cameraApp.intent = cameraIntent;
        appsC.add(cameraApp);
        appsC.add(new AppDetail(c.getResources().getDrawable(R.drawable.flash_), 0, R.id.img_28, "com.surpax.ledflashlight.panel"));

        appsC.add(new AppDetail(c.getResources().getDrawable(R.drawable.fileexp_), 0, R.id.img_29, "com.estrongs.android.pop"));
        appsC.add(new AppDetail(c.getResources().getDrawable(R.drawable.clock_), 0, R.id.img_30, "com.google.android.deskclock"));
        // Same override rule as Photos: only a non-null "Calculator" entry changes
        // packageCalculator.
        if (HomeActivity.packagesMap.get("Calculator") != null) {
            packageCalculator = "" + HomeActivity.packagesMap.get("Calculator").name;
        }

        appsC.add(new AppDetail(c.getResources().getDrawable(R.drawable.calculator_), 0, R.id.img_31, packageCalculator));

        // Again list order differs from id order: img_33 is added before img_32.
        appsC.add(new AppDetail(c.getResources().getDrawable(R.drawable.pdf_), 0, R.id.img_33, "com.adobe.reader"));
        appsC.add(new AppDetail(c.getResources().getDrawable(R.drawable.music_), 0, R.id.img_32, "com.mxtech.videoplayer.ad"));

    }
}
