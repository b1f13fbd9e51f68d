/*
 * Runs a launcher home screen that lists the device's launchable apps in a searchable slide-up
 * menu, with three swipeable pages, a taskbar and a settings popup for background colours and
 * wallpapers. onCreate fills the static list apps and the package maps through loadApps, waits for
 * that, and then builds the saved tiles, the pager and the list, which all read that shared state.
 * A broadcast receiver and the settings popup refill apps in place, and the list adapter reads the
 * field applications, so swapping or refilling that field and notifying the adapter changes what
 * is shown. Sign-in, profile picture loading and interstitial ads run through callbacks and
 * background tasks.
 */
package launcher10.win10;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import launcher10.win10.Fragment.HomeFragment;
import launcher10.win10.Model.AppDetail;

import org.json.JSONObject;

public class HomeActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    /**
     * Custom broadcast actions handled by br; its receiver is registered in onCreate through
     * appInstallReceiver and unregistered in onDestroy.
     */
    public static String APP_INSTALL = "com.wp.app.install.receiver";
    public static String APP_UNINSTALL = "com.wp.app.uninstall.receiver";

    /**
     * Every launchable activity found by loadApps; it is static and refilled in place, so any list
     * that refers to the same object sees each refresh.
     */
    public static ArrayList<AppDetail> apps;
    /**
     * Maps an app's label to its entry; loadApps only adds to it, so for two apps with the same
     * label the one found last wins.
     */
    public static HashMap<String, AppDetail> packagesMap = new HashMap<>();
    /**
     * Maps a package name to its entry; loadSavedApps resolves saved tiles through it, so it must
     * be filled first.
     */
    public static HashMap<String, AppDetail> packagesNameMap = new HashMap<>();
    /**
     * Saved tile entries, keyed by the same keys as the JSON object stored under "AppsList" in the
     * preferences.
     */
    public static HashMap<String, AppDetail> packagesCustomMap = new HashMap<>();

    /**
     * Package of the last app whose label is exactly "Browser" or "Internet", ignoring case; it
     * stays null if none matches.
     */
    public static String browserPackage;
    /**
     * Package of the app labelled "Contacts", ignoring case; taskbar_2 falls back to the contacts
     * content URI while this is null.
     */
    private String contactsPackage;
    /**
     * Name of the preferences file that holds the saved tiles under the key "AppsList".
     */
    public static final String MyPREFERENCES = "MyPrefs";

    private GoogleApiClient mGoogleApiClient;
    private Person.Image userDP;
    private String personName = "";
    /**
     * Set while a sign-in resolution started by onConnectionFailed is on screen, so that a second
     * failure cannot start another; it is cleared in onActivityResult.
     */
    private boolean mIntentInProgress;
    public AppAttributes appAtb;
    private LinearLayout backgroundLayout, appListWindow, empty_linear_layout;
    private EditText searchBar;
    private ListView list;
    private TextView userName;
    private ImageView UserImage;
    Dialog dialog;
    ArrayAdapter<AppDetail> adapter;
    /**
     * Twenty colour strings, one per button: btn1 picks index 0 and btn20 picks index 19, so
     * adding a button needs a new entry here and a new case in onClick.
     */
    private String colors[] = {
            "#efa209",
            "#825a2c",
            "#0050ef",
            "#a20025",
            "#1aa1e1",
            "#d80073",
            "#a4c400",
            "#6900fe",
            "#60a917",
            "#008900",
            "#76608a",
            "#6c8764",
            "#f96700",
            "#f472d0",
            "#e51400",
            "#7a3b3e",
            "#000000",
            "#00aba9",
            "#aa00ff",
            "#d7c000",};
    /**
     * Holds the three home pages supplied by ScreenSlidePagerAdapter; taskbar_3 jumps back to page
     * 0.
     */
    private ViewPager mPager;
    private ScreenSlidePagerAdapter mPagerAdapter;
    public Context context;
    /**
     * The list that the menu adapter actually shows: either apps itself or a filtered copy made by
     * getFilteredList.
     */
    private List<AppDetail> applications;
    /**
     * Request code for the uninstall screen started by a long click on the list.
     */
    public static int UNINSTALL_REQUEST_CODE = 23123;
    /**
     * Position of the app last long-clicked in the currently shown list.
     */
    int currentAppIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init fb ad
        AdSettings.addTestDevice(getResources().getString(R.string.device_id));
        showFbAd = new showfb(this);
        // init admob ad
        mInterstitialAdMob = showAdmobFullAd();

        // The interstitial must already be assigned by showAdmobFullAd, because loadAdmobAd calls
        // loadAd on it.
        loadAdmobAd();
        // Fullscreen is requested before setContentView, so the layout is laid out without a
        // status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = HomeActivity.this;
        setContentView(R.layout.activity_home);
        // Initializing the background layout
        backgroundLayout = findViewById(R.id.mainLayout);

        // Setting up the taskbar and menu buttons
        Buttons();
        // Loading the installed apps; the steps below read them
        try {
            // get() blocks until doInBackground finishes, so apps, packagesNameMap and packagesMap
            // are filled before loadSavedApps and loadListView read them; a failure is only
            // printed, and the later steps then run with whatever was loaded.
            new LoadApps().execute().get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loading the apps saved in shared Preferences
        loadSavedApps();
        // The attributes object gets the activity after the saved tiles are loaded.
        appAtb = new AppAttributes(this);

        // Initializing the view pager
        mPager = findViewById(R.id.pagerView);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // With three pages and a limit of 2, all three pages stay alive from any position, so
        // swiping never rebuilds one.
        mPager.setOffscreenPageLimit(2);
        appInstallReceiver();
        loadListView();
        addClickListener();
    }

    /**
     * Wires the search field and the app list. The adapter is built over applications and
     * overrides getView and getCount to read that field instead of its own copy, so later
     * assignments to applications followed by notifyDataSetChanged switch the shown list.
     */
    public void loadListView() {

        searchBar = findViewById(R.id.search_field);
        searchBar.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Clearing the text restores the full list; any other text shows only the apps
                // whose label starts with it.
                if (s.toString().equals("")) {
                    applications = apps;
                    adapter.notifyDataSetChanged();
                } else {
                    getFilteredList(s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        searchBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Enter hides the keyboard; focus is cleared on every key event, and returning
                // false lets the field still handle the key.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    hideSoftKeyboard(searchBar);
                }
                searchBar.clearFocus();

                return false;
            }
        });
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enter set TYPE_NULL to keep the keyboard away; a tap makes the field typable again.
                searchBar.setInputType(InputType.TYPE_CLASS_TEXT);
                searchBar.requestFocus();
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        list = findViewById(R.id.apps_list_window);

        applications = apps;

        // The list passed to super is only its starting data; every row and the count come from
        // the field applications at draw time.
        adapter = new ArrayAdapter<AppDetail>(getApplicationContext(), R.layout.list_item, applications) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused and only its icon, label and package name are set
                // again.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.list_item, null);
                }
                ImageView appIcon = convertView.findViewById(R.id.item_app_icon);
                appIcon.setImageDrawable(applications.get(position).icon);

                TextView appLabel = convertView.findViewById(R.id.item_app_label);
                appLabel.setText(applications.get(position).label);

                TextView appName = convertView.findViewById(R.id.item_app_name);
                appName.setText(applications.get(position).name);
                return convertView;
            }

            @Override
            public int getCount() {
                // Counting from applications keeps positions in step with the filtered list, so a
                // click at index i refers to the row that is shown there.
                return applications.size();
            }

        };

        list.setAdapter(adapter);

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int index, long l) {

                // Opens the system uninstall screen for the package of the pressed row;
                // EXTRA_RETURN_RESULT asks for a result under UNINSTALL_REQUEST_CODE.
                Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                intent.setData(Uri.parse("package:" + applications.get(index).name));
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
                // Returning true marks the long press as used, so no item click follows it.
                currentAppIndex = index;
                searchBar.clearFocus();
                return true;
            }
        });
    }

    public void appInstallReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(APP_INSTALL);
        filter.addAction(APP_UNINSTALL);
        registerReceiver(br, filter);
    }

    /**
     * Both actions reload apps first. After an install only the adapter is notified; after an
     * uninstall reLoadApps runs loadApps once more and then notifies. A filtered list in
     * applications is a separate copy and is not changed by either path.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadApps();

            if (intent.getAction().equals(APP_INSTALL)) {
                adapter.notifyDataSetChanged();
            }
            if (intent.getAction().equals(APP_UNINSTALL)) {
                reLoadApps();
            }

        }
    };

    /**
     * Rebuilds the saved tiles from the JSON object stored under "AppsList", where each value
     * carries a package "name" and an int "bgColor". With nothing stored the default "" makes the
     * JSONObject constructor throw, the exception is printed, and no tile is loaded.
     */
    public void loadSavedApps() {
        try {

            SharedPreferences prefs = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
            JSONObject json = new JSONObject(prefs.getString("AppsList", ""));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A missing "name" or "bgColor" throws and ends the whole loop, because the catch
                // is outside it; tiles already put stay in the map.
                String app = ((JSONObject) json.get(key)).getString("name");
                // The entry is looked up by package name in packagesNameMap, which loadApps fills.
                // A package that is no longer installed is skipped, and the keys after it still load.
                AppDetail installed = packagesNameMap.get(app);
                if (installed == null)
                    continue;
                // Each tile gets its own copy of the app's entry, so two tiles with the same app keep
                // their own colours.
                AppDetail saved = new AppDetail(installed.icon, ((JSONObject) json.get(key)).getInt("bgColor"), 0, null);
                // Name and label are copied from the installed entry, so the tile shows the
                // current label, not a saved one.
                saved.name = installed.name;
                saved.label = installed.label;
                packagesCustomMap.put(key, saved);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the package manager for every activity that handles ACTION_MAIN with CATEGORY_LAUNCHER
     * and makes one entry for each. An app with two launcher activities gives two entries in apps,
     * but in packagesNameMap the second replaces the first.
     */
    private void loadApps() {
        PackageManager manager = getPackageManager();
        // Clearing the existing list instead of making a new one keeps the same object that
        // applications and the adapter may refer to, so they see the refill.
        if (apps != null)
            apps.clear();
        else
            apps = new ArrayList<AppDetail>();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
        for (ResolveInfo ri : availableActivities) {
            AppDetail app = new AppDetail();
            app.label = ri.loadLabel(manager);
            app.name = ri.activityInfo.packageName;
            app.icon = ri.activityInfo.loadIcon(manager);
            apps.add(app);

            // The maps are not cleared before the loop, so an entry for a package that is gone
            // stays until another app with the same key replaces it.
            packagesMap.put("" + app.label, app);
            packagesNameMap.put("" + app.name, app);
            // Contacts and browser apps are found by an exact label match ignoring case; for
            // example a label of "Internet" sets browserPackage, but "Internet Browser" does not.
            if (app.label.toString().equalsIgnoreCase("Contacts")) {
                contactsPackage = (String) app.name;
            } else if (app.label.toString().equalsIgnoreCase("Browser") || app.label.toString().equalsIgnoreCase("Internet")) {
                browserPackage = (String) app.name;
            }
        }

    }

    /**
     * Makes this activity the click handler for the five taskbar icons, the empty area, the colour
     * picker icon and the login icon, and shows the stored display name, which is empty until
     * sign-in.
     */
    @SuppressLint("ResourceType")
    private void Buttons() {
        ImageView taskbar1 = findViewById(R.id.taskbar_1);
        taskbar1.setOnClickListener(this);
        ImageView taskbar2 = findViewById(R.id.taskbar_2);
        taskbar2.setOnClickListener(this);
        ImageView taskbar3 = findViewById(R.id.taskbar_3);
        taskbar3.setOnClickListener(this);
        ImageView taskbar4 = findViewById(R.id.taskbar_4);
        taskbar4.setOnClickListener(this);
        ImageView taskbar5 = findViewById(R.id.taskbar_5);
        taskbar5.setOnClickListener(this);


        appListWindow = findViewById(R.id.mainLinear_layout);
        empty_linear_layout = findViewById(R.id.empty_linear_layout);
        empty_linear_layout.setOnClickListener(this);

        findViewById(R.id.colorpicker).setOnClickListener(this);

        findViewById(R.id.loginIcon).setOnClickListener(this);

        userName = findViewById(R.id.logintext);

        UserImage = findViewById(R.id.loginIcon);

        userName.setText("" + personName);
    }


    /**
     * One handler for the taskbar, the menu and the colour dialog buttons. Most taskbar actions
     * hide the menu afterwards; the colour and wallpaper cases change the background and close the
     * dialog made by showCustomDialog, which must have been opened for those buttons to exist.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.colorpicker:
                hideMenu();
                settingShowPopup(v);
                break;
            case R.id.empty_linear_layout:
                showHideMenu();

                break;
            case R.id.taskbar_1:
                showAdmobInterstitial();
                showHideMenu();
                break;
            case R.id.taskbar_2:
                try {
                    // Any exception while launching the contacts app falls back to viewing the
                    // contacts content URI.
                    if (contactsPackage != null) {
                        Intent launchIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(contactsPackage);
                        startActivity(launchIntent);
                    } else {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
                        startActivity(myIntent);
                    }
                } catch (Exception e) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
                    startActivity(myIntent);
                }
                hideMenu();
                break;
            case R.id.taskbar_3:
                mPager.setCurrentItem(0);
                hideMenu();
                break;
            case R.id.taskbar_4:
                try {
                    // If no app is labelled exactly "Phone", packagesMap returns null, reading
                    // name throws, and the catch opens the call log instead.
                    Intent launchIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("" + packagesMap.get("Phone").name);
                    startActivity(launchIntent);
                } catch (Exception e) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, CallLog.Calls.CONTENT_URI);
                    startActivity(myIntent);
                }
                hideMenu();
                break;
            case R.id.taskbar_5:
                // A failure to start the web search, such as no app handling it, is only printed,
                // and the menu is still hidden.
                try {
                    Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                    intent.putExtra("word", "seaarch");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideMenu();
                break;
            case R.id.loginIcon:
                hideMenu();
                if (isOnline()) {
                    googlePlus();
                } else {
                    Toast.makeText(getApplicationContext(), "Internet Problem, Please check your internet connection ", Toast.LENGTH_SHORT).show();
                }
                break;
            // Each btnN case sets the background to colors[N - 1]; for example btn3 uses index 2.
            case R.id.btn1:
                backgroundLayout.setBackgroundColor(Color.parseColor(colors[0]));
                dialog.dismiss();
                break;
            case R.id.btn2:
                backgroundLayout.setBackgroundColor(Color.parseColor(colors[1]));
                dialog.dismiss();
                break;
            case R.id.btn3:
                backgroundLayout.setBackgroundColor(Color.parseColor(colors[2]));
                dialog.dismiss();
                break;
            case R.id.btn4:
                backgroundLayout.setBackgroundColor(Color.parseColor(colors[3]));
                dialog.dismiss();
                break;
            case R.id.btn5:
                backgroundLayout.setBackgroundColor(Color.parseColor(colors[4]));
                dialog.dismiss();
                break;
            case R.id.btn6:
                backgroundLayout.setBackgroundColor(Color.parseColor(colors[5]));
                dialog.dismiss();
                break;
            case R.id.btn7:
                backgroundLayout.setBackgroundColor(Color.parseColor(colors[6]));
                dialog.dismiss();
                break;
            case R.id.btn8:
                backgroundLayout.setBackgroundColor(Color.parseColor(colors[7]));
                dialog.dismiss();
                break;
            case R.id.btn9:
                backgroundLayout.setBackgroundColor(Color.parseColor(colors[8]));
                dialog.dismiss();
                break;
            case R.id.btn10:
                backgroundLayout.setBackgroundColor(Color.parseColor(colors[9]));
                dialog.dismiss();
                break;
            case R.id.btn11:
                backgroundLayout.setBackgroundColor(Color.parseColor(colors[10]));
                dialog.dismiss();
                break;
            case R.id.btn12:
                backgroundLayout.setBackgroundColor(Color.parseColor(colors[11]));
                dialog.dismiss();
                break;
            case R.id.btn13:
                backgroundLayout.setBackgroundColor(Color.parseColor(colors[12]));
                dialog.dismiss();
                break;
            case R.id.btn14:
                backgroundLayout.setBackgroundColor(Color.parseColor(colors[13]));
                dialog.dismiss();
                break;
            case R.id.btn15:
                backgroundLayout.setBackgroundColor(Color.parseColor(colors[14]));
                dialog.dismiss();
                break;
            case R.id.btn16:
                backgroundLayout.setBackgroundColor(Color.parseColor(colors[15]));
                dialog.dismiss();
                break;
            case R.id.btn17:
                backgroundLayout.setBackgroundColor(Color.parseColor(colors[16]));
                dialog.dismiss();
                break;
            case R.id.btn18:
                backgroundLayout.setBackgroundColor(Color.parseColor(colors[17]));
                dialog.dismiss();
                break;
            case R.id.btn19:
                backgroundLayout.setBackgroundColor(Color.parseColor(colors[18]));
                dialog.dismiss();
                break;
            case R.id.btn20:
                backgroundLayout.setBackgroundColor(Color.parseColor(colors[19]));
                dialog.dismiss();
                break;
            // The four wallpaper buttons set a drawable resource as background, replacing any
            // colour set earlier.
            case R.id.wallPapper1:
                backgroundLayout.setBackgroundResource(R.drawable.wallapaer);
                dialog.dismiss();
                break;
            case R.id.wallPapper2:
                backgroundLayout.setBackgroundResource(R.drawable.wallapaer_1);
                dialog.dismiss();
                break;
            case R.id.wallPapper3:
                backgroundLayout.setBackgroundResource(R.drawable.wallpaper_2);
                dialog.dismiss();
                break;
            case R.id.wallPapper4:
                backgroundLayout.setBackgroundResource(R.drawable.wallapaer_3);
                dialog.dismiss();
                break;
            // Sets the background to the colour resource named transparent.
            case R.id.transparentColor:
                backgroundLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Runs after googlePlus connects; it reads the signed-in person, shows the display name, keeps
     * the image and starts the picture download. If the person is null nothing changes.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (mGoogleApiClient != null && Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
            Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
            personName = currentPerson.getDisplayName();
            userName.setText("" + personName);
            userDP = currentPerson.getImage();
            GetGooglePlusProfile();
        }
    }

    /**
     * Request code 0 is the sign-in resolution. Once it is done the next failure may start another;
     * after a successful one the client connects again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            mIntentInProgress = false;
            if (resultCode == RESULT_OK && mGoogleApiClient != null && !mGoogleApiClient.isConnecting())
                mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Starts the resolution offered by the connection result with request code 0, which
     * onActivityResult matches. Without a resolution, or while one is already shown, the failure
     * is ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (!mIntentInProgress && connectionResult.hasResolution()) {
            try {
                // The flag is set before the resolution starts so that a failure reported
                // meanwhile does not start a second one.
                mIntentInProgress = true;
                startIntentSenderForResult(connectionResult.getResolution().getIntentSender(), 0, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.  Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                mIntentInProgress = false;
                if (mGoogleApiClient != null)
                    mGoogleApiClient.connect();
            }
        }
    }

    /**
     * Toggles the app menu: when hidden it is shown and slides up; when shown hideMenu slides it
     * away.
     */
    private void showHideMenu() {
        if (appListWindow.getVisibility() != View.VISIBLE) {
            appListWindow.setVisibility(View.VISIBLE);

            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            appListWindow.startAnimation(slide_up);
        } else {
            hideMenu();
        }
    }

    /**
     * Does nothing when the menu is not visible. Otherwise it plays the slide-down animation and
     * only after 400 ms sets the menu to GONE and clears the animation, so the slide can be seen
     * before the view disappears.
     */
    private void hideMenu() {
        if (appListWindow.getVisibility() == View.VISIBLE) {
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

            appListWindow.startAnimation(slide_down);
            appListWindow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appListWindow.setVisibility(View.GONE);
                    appListWindow.clearAnimation();
                }
            }, 400);
        }
    }

    /**
     * Builds a new client on each call, after disconnecting the previous one, and connects it.
     * Results arrive in onConnected or onConnectionFailed.
     */
    private void googlePlus() {
        // Disconnecting first keeps only one client connected, because the field is then replaced.
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        try {
            mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).addApi(Plus.API)
                    .addScope(Plus.SCOPE_PLUS_LOGIN).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mGoogleApiClient != null)
                mGoogleApiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when an active network exists and reports it is connected; with no active network
     * getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Shows the settings popup below the given view, with entries to rate the app, pick a
     * background and reload the app list; each entry closes the popup after its action.
     */
    public void settingShowPopup(View container) {
        final LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = layoutInflater.inflate(R.layout.setting_popup, null, false);

        // popup width of 220dp
        int width = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 220, HomeActivity.this.getResources().getDisplayMetrics());
        // The width is 220 dp converted to pixels, for example 440 px at a density of 2.0; the
        // last argument makes the popup focusable, so a touch outside closes it.
        final PopupWindow pw = new PopupWindow(inflatedView, width, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        // make it outside touchable to dismiss the popup window
        pw.setOutsideTouchable(true);
        pw.setTouchable(true);
        inflatedView.findViewById(R.id.rate_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the link in Glob.app_link first; if no activity handles it, the market
                // details page for this package is tried, and a second failure is only printed.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Glob.app_link)));
                } catch (ActivityNotFoundException anfe) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                pw.dismiss();
            }
        });

        // Shows an interstitial when one is loaded and opens the background dialog.
        inflatedView.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdmobInterstitial();
                showCustomDialog();
                pw.dismiss();
            }
        });
        // Shows the interstitial from showFbAd, then reloads apps and notifies the adapter.
        inflatedView.findViewById(R.id.reoload_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFbAd.showFBInterstitial();
                reLoadApps();
                pw.dismiss();
            }
        });

        // show the popup below the anchor view
        pw.showAsDropDown(container);

    }

    /**
     * Builds a new untitled dialog on each call, stores it in dialog and routes all its buttons to
     * onClick, which applies the choice and dismisses this dialog.
     */
    void showCustomDialog() {

        dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.color_picker);

        dialog.findViewById(R.id.btn1).setOnClickListener(this);
        dialog.findViewById(R.id.btn2).setOnClickListener(this);
        dialog.findViewById(R.id.btn3).setOnClickListener(this);
        dialog.findViewById(R.id.btn4).setOnClickListener(this);
        dialog.findViewById(R.id.btn5).setOnClickListener(this);
        dialog.findViewById(R.id.btn6).setOnClickListener(this);
        dialog.findViewById(R.id.btn7).setOnClickListener(this);
        dialog.findViewById(R.id.btn8).setOnClickListener(this);
        dialog.findViewById(R.id.btn9).setOnClickListener(this);
        dialog.findViewById(R.id.btn10).setOnClickListener(this);
        dialog.findViewById(R.id.btn11).setOnClickListener(this);
        dialog.findViewById(R.id.btn12).setOnClickListener(this);
        dialog.findViewById(R.id.btn13).setOnClickListener(this);
        dialog.findViewById(R.id.btn14).setOnClickListener(this);
        dialog.findViewById(R.id.btn15).setOnClickListener(this);
        dialog.findViewById(R.id.btn16).setOnClickListener(this);
        dialog.findViewById(R.id.btn17).setOnClickListener(this);
        dialog.findViewById(R.id.btn18).setOnClickListener(this);
        dialog.findViewById(R.id.btn19).setOnClickListener(this);
        dialog.findViewById(R.id.btn20).setOnClickListener(this);
        dialog.findViewById(R.id.transparentColor).setOnClickListener(this);

        dialog.findViewById(R.id.wallPapper1).setOnClickListener(this);
        dialog.findViewById(R.id.wallPapper2).setOnClickListener(this);
        dialog.findViewById(R.id.wallPapper3).setOnClickListener(this);
        dialog.findViewById(R.id.wallPapper4).setOnClickListener(this);

        dialog.show();
    }

    /**
     * Refills apps in place and redraws the list; a filtered list in applications keeps its old
     * entries until the search text changes.
     */
    private void reLoadApps() {
        loadApps();
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the apps whose label starts with the filter, ignoring case. For example "ca" keeps
     * "Camera" and "Calculator" but not "Google Camera", because only the start of the label is
     * compared.
     */
    private void getFilteredList(String filter) {
        List<AppDetail> temp = new ArrayList<AppDetail>();
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).label.toString().toLowerCase().startsWith(filter.toLowerCase())) {
                temp.add(apps.get(i));
            }
        }
        applications = temp;
        adapter.notifyDataSetChanged();
    }

    /**
     * Setting TYPE_NULL keeps the keyboard from opening again on focus; the click listener on the
     * search field sets text input back.
     */
    protected void hideSoftKeyboard(EditText input) {
        InputMethodManager mgr;
        input.setInputType(InputType.TYPE_NULL);
        mgr = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    /**
     * A tap on a row launches that app, hides the menu and empties the search field.
     */
    public void addClickListener() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {

                try {
                    // The index is read from applications, which matches the shown rows even while
                    // filtered. A package without a launch intent makes startActivity fail, and
                    // the exception is only printed, so the menu stays open.
                    Intent launchIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(applications.get(i).name.toString());
                    startActivity(launchIntent);
                    hideMenu();
                    // Emptying the text triggers afterTextChanged with "", which puts the full
                    // list back for the next time the menu opens.
                    searchBar.setText("");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs loadApps() off the main thread behind a dialog that cannot be cancelled. onCreate waits
     * for it, so the steps after it see apps and the package maps filled.
     */
    private class LoadApps extends AsyncTask {

        /**
         * Shown from onPreExecute and closed in onPostExecute; setCancelable(false) keeps the back
         * key from dismissing it while apps load.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HomeActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Loading Apps...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            loadApps();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the name and starts downloading the profile picture; when userDP is null the exception
     * is printed and nothing is downloaded.
     */
    private void GetGooglePlusProfile() {
        try {
            userName.setVisibility(View.VISIBLE);
            // The URL is passed as the task parameter, but doInBackground reads userDP again, so
            // userDP must stay set until the download starts.
            new ProfilePictureTask().execute(userDP.getUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Crops a bitmap to a circle on a transparent square whose side is the bitmap's width. A black
     * circle is drawn first, and SRC_IN then keeps the bitmap only where that circle has pixels.
     */
    public static Bitmap getBlackBoundaryCircleBitmap(Bitmap bitmap) {
        // The output is width by width, so a 100 x 150 input gives a 100 x 100 result.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getWidth(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = Color.BLACK;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The whole source is drawn into the width-sized square, so a 100 x 150 picture is
        // squeezed to 100 x 100 instead of cut.
        final Rect rect2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getWidth());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(color);
        // Centre and radius use integer division; a width of 101 gives a centre at 50 and a radius
        // of 50.
        canvas.drawCircle((bitmap.getWidth()) / 2, (bitmap.getWidth()) / 2,
                bitmap.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect2, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setARGB(0, 0, 0, 0);

        return output;
    }

    /**
     * Supplies the three home pages, each a HomeFragment made for its position.
     */
    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * One cached fragment per page, so repeated getItem calls for a position return the same
         * instance.
         */
        HomeFragment fm1, fm2, fm3;

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Creates the page for positions 0 to 2 on first request and returns the cached one
         * afterwards; any other position gives null.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (fm1 == null) {
                        fm1 = HomeFragment.create(position);
                    }
                    return fm1;

                case 1:
                    if (fm2 == null) {
                        fm2 = HomeFragment.create(position);
                    }
                    return fm2;

                case 2:
                    if (fm3 == null) {
                        fm3 = HomeFragment.create(position);
                    }
                    return fm3;

                default:
                    return null;
            }
        }


        @Override
        public int getCount() {
            return 3;
        }

    }


    /**
     * Unregisters the receiver that appInstallReceiver registered in onCreate and disconnects the
     * sign-in client if one was built.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(br);
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    // ads

    private showfb showFbAd;
    private InterstitialAd mInterstitialAdMob;

    /**
     * The interstitial from showFbAd is loaded again each time the activity comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showFbAd.loadFBInterstitialAd();


    }

    /**
     * Static flag set when back is pressed, before MainActivity is started.
     */
    public static boolean firstfb = false;

    @Override
    public void onBackPressed() {
        firstfb = true;
        Intent in = new Intent(HomeActivity.this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK starts MainActivity as the only activity of a new task, and
        // finish closes this screen.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
        finish();
    }


    /**
     * Creates the interstitial with the ad unit from resources; it is only created here, and
     * loadAdmobAd loads it.
     */
    private InterstitialAd showAdmobFullAd() {
        InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {

            }

            // Loading again after each close means a new ad can be ready for the next
            // showAdmobInterstitial call.
            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }
        });
        return mInterstitialAd;
    }

    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the ad only when one has loaded; otherwise the call does nothing and the caller's
     * action goes on.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Downloads the profile picture off the main thread and shows it in the login icon as a
     * circle.
     */
    class ProfilePictureTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(getApplicationContext(), "Profile Opening, Please wait.....", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            if (params.length > 0) {
                try {

                    // The URL is read from userDP instead of params, so the passed value only
                    // decides whether a download runs at all.
                    URL dpUrl = new URL(userDP.getUrl());
                    // The try-with-resources closes the stream after decoding; any failure is
                    // printed and gives null.
                    try (InputStream input = dpUrl.openConnection().getInputStream()) {
                        return BitmapFactory.decodeStream(input);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            } else
                return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap from a failed download or decode leaves the login icon unchanged.
            if (bitmap != null) {
                try {
                    UserImage.setImageBitmap(getBlackBoundaryCircleBitmap(bitmap));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
