/*
 * Builds one of three launcher home pages as a fragment. The page number passed through create
 * chooses a layout and a list of tiles from the hosting HomeActivity. Each tile ImageView gets an
 * icon, a tag and click listeners; when HomeActivity.packagesCustomMap has an entry keyed by the
 * tile's view id as a decimal string, that entry's icon and background colour are used instead. A
 * tap launches the tile's app, and a long press opens a popup that either starts AppsListActivity
 * for a result or opens a colour picker whose buttons are routed back to this same onClick. Both
 * changes update the shared map, redraw the tile and save every entry's name and colour as JSON in
 * shared preferences, with selectedView carrying the target tile between these steps.
 */
package launcher10.win10.Fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.util.Log;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;
import java.util.Set;

import launcher10.win10.AppsListActivity;
import launcher10.win10.HomeActivity;
import launcher10.win10.Model.AppDetail;
import launcher10.win10.R;
import launcher10.win10.showfb;

import org.json.JSONObject;

/**
 * Acts as the click and long-click listener both for the home tiles and for the twenty colour
 * buttons of the picker dialog, so onClick has to tell these sources apart.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * rootView is the view returned by onCreateView and searched by loadAppIcons; the numbered
     * fields hold the layout for page 0, 1 or 2, and only the one for this fragment's page is ever
     * filled.
     */
    private ViewGroup rootView,rootView1,rootView2,rootView3;
    /**
     * Read from the "page" argument in onCreate; 0, 1 and 2 select a layout, and any other value
     * inflates nothing.
     */
    private int mPageNumber;
    /**
     * Put in front of each six-digit colour below so that the strings take the #AARRGGBB form that
     * Color.parseColor accepts, with transP as the alpha byte.
     */
    private String transP = "c8";
    /**
     * Twenty palette entries; the picker's btn1 to btn20 map to indexes 0 to 19, and
     * onActivityResult picks one at random. The alpha written here is always replaced by
     * transValue before a colour is used.
     */
    private String[] colors = {"#" + transP + "efa209", "#" + transP + "825a2c", "#" + transP + "0050ef", "#" + transP + "a20025",
            "#" + transP + "1aa1e1", "#" + transP + "d80073", "#" + transP + "a4c400", "#" + transP + "6900fe", "#" + transP + "60a917",
            "#" + transP + "008900", "#" + transP + "76608a", "#" + transP + "6c8764", "#" + transP + "f96700", "#" + transP + "f472d0",
            "#" + transP + "e51400", "#" + transP + "7a3b3e", "#" + transP + "637586", "#" + transP + "00aba9", "#" + transP + "aa00ff",
            "#" + transP + "d7c000"};

    /**
     * The colour picker currently open, created anew by each showCustomDialog call and dismissed
     * by onClick once a colour button is pressed.
     */
    Dialog dialog;

    /**
     * Tile that the next colour choice or app choice applies to. A long press sets it, and so does
     * a tap on a tile that has an AppDetail tag.
     */
    private ImageView selectedView;
    SharedPreferences sharedpreferences;
    /**
     * Request code for AppsListActivity; onActivityResult ignores results carrying any other code.
     */
    private int ActRequestCode = 5478;
    private showfb showfb;

    /**
     * Fragments need a public no-argument constructor so that the framework can re-create them;
     * the page is passed through the arguments bundle instead.
     */
    public HomeFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been built through create, because getArguments() returns
        // null when no bundle was set.
        mPageNumber = getArguments().getInt("page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        showfb=new showfb(getActivity());
        if(mPageNumber==2){
            rootView3=(ViewGroup)inflater.inflate(R.layout.fragment_screen_3,container,false);
            try{
                // The host must be a HomeActivity; its appAtb lists give, for each tile, the
                // AppDetail whose resId is the tile's view id in this layout.
                ArrayList<AppDetail> appses = ((HomeActivity) getActivity()).appAtb.appsC;

                // Page 2 fills eleven tiles, and any exception, such as a shorter list or an id
                // missing from the layout, is printed, leaving the remaining tiles unset while the
                // layout is still returned.
                for(int i=0;i<11;i++){
                    Bitmap bcimage = null;

                    // Customisations are keyed by the decimal string of the view id, for example
                    // "2131230800"; the same key form is used in onClick, showPopup,
                    // onActivityResult and savedata.
                    if(HomeActivity.packagesCustomMap.get(""+appses.get(i).resId)!=null){

                        bcimage=getBitmapFromDrawable(HomeActivity.packagesCustomMap.get(""+appses.get(i).resId).icon);

                        ((ImageView)rootView3.findViewById(appses.get(i).resId)).setImageBitmap(bcimage);
                        ((ImageView)rootView3.findViewById(appses.get(i).resId)).setTag(HomeActivity.packagesCustomMap.get(""+appses.get(i).resId));
                        // Only customised tiles get a coloured background; default tiles keep
                        // whatever background the layout gives them.
                        rootView3.findViewById(appses.get(i).resId).setBackground(convertColorIntoBitmap(HomeActivity.packagesCustomMap.get(""+appses.get(i).resId).bGColor));

                    }
                    else{
                        bcimage=getBitmapFromDrawable(appses.get(i).icon);
                        ((ImageView)rootView3.findViewById(appses.get(i).resId)).setImageBitmap(bcimage);
                        ((ImageView)rootView3.findViewById(appses.get(i).resId)).setTag(appses.get(i));

                    }

                    // The tag set above decides what a tap does: customised tiles are launched
                    // through the map entry, and the others through their AppDetail.
                    rootView3.findViewById(appses.get(i).resId).setOnClickListener(this);
                    rootView3.findViewById(appses.get(i).resId).setOnLongClickListener(this);


                }

            }catch (Exception e){
                e.printStackTrace();
            }

            rootView=rootView3;
        }

        if(mPageNumber==1){
            rootView2=(ViewGroup)inflater.inflate(R.layout.fragment_screen_2,container,false);
            // Page 1 takes its eleven tiles from appsB, with the same override rules as page 2.
            ArrayList<AppDetail> appses=((HomeActivity)getActivity()).appAtb.appsB;
            // Unlike page 2, this loop has no try/catch, so fewer than 11 entries in appsB makes
            // the view creation fail.
            for(int i=0;i<11;i++){
                Bitmap bcimage = null;
                if(HomeActivity.packagesCustomMap.get(""+appses.get(i).resId)!=null){

                    bcimage=getBitmapFromDrawable(HomeActivity.packagesCustomMap.get("" + appses.get(i).resId).icon);

                    ((ImageView)rootView2.findViewById(appses.get(i).resId)).setImageBitmap(bcimage);
                    ((ImageView)rootView2.findViewById(appses.get(i).resId)).setTag(HomeActivity.packagesCustomMap.get("" + appses.get(i).resId));
                    rootView2.findViewById(appses.get(i).resId).setBackground(convertColorIntoBitmap(HomeActivity.packagesCustomMap.get("" + appses.get(i).resId).bGColor));

                }
                else{
                    bcimage=getBitmapFromDrawable(appses.get(i).icon);
                    ((ImageView)rootView2.findViewById(appses.get(i).resId)).setImageBitmap(bcimage);
                    ((ImageView)rootView2.findViewById(appses.get(i).resId)).setTag(appses.get(i));

                }

                rootView2.findViewById(appses.get(i).resId).setOnClickListener(this);
                rootView2.findViewById(appses.get(i).resId).setOnLongClickListener(this);

            }

            rootView=rootView2;
        }

        if(mPageNumber==0){
            rootView1=(ViewGroup)inflater.inflate(R.layout.fragment_screen_1,container,false);
            ArrayList<AppDetail> appses=((HomeActivity)getActivity()).appAtb.appsA;
            // Page 0 has ten tiles, taken from appsA.
            for(int i=0;i<10;i++){

                Bitmap bcimage = null;
                Log.e("sdga",appses.get(i).packageName);
                if(HomeActivity.packagesCustomMap.get("" + appses.get(i).resId)!=null){

                    bcimage=getBitmapFromDrawable(HomeActivity.packagesCustomMap.get("" + appses.get(i).resId).icon);

                    ((ImageView)rootView1.findViewById(appses.get(i).resId)).setImageBitmap(bcimage);
                    ((ImageView)rootView1.findViewById(appses.get(i).resId)).setTag(HomeActivity.packagesCustomMap.get("" + appses.get(i).resId));
                    rootView1.findViewById(appses.get(i).resId).setBackground(convertColorIntoBitmap(HomeActivity.packagesCustomMap.get("" + appses.get(i).resId).bGColor));
                    // Only page 0 records, in the custom entry, the default AppDetail that the
                    // customisation replaced.
                    HomeActivity.packagesCustomMap.get("" + appses.get(i).resId).oldAppDetail = appses.get(i);

                }
                else{
                    bcimage=getBitmapFromDrawable(appses.get(i).icon);
                    ((ImageView)rootView1.findViewById(appses.get(i).resId)).setImageBitmap(bcimage);
                    ((ImageView)rootView1.findViewById(appses.get(i).resId)).setTag(appses.get(i));

                }

                rootView1.findViewById(appses.get(i).resId).setOnClickListener(this);
                rootView1.findViewById(appses.get(i).resId).setOnLongClickListener(this);

            }
            rootView=rootView1;
        }
        // For a page number other than 0, 1 or 2, no branch runs and rootView is still null here.
        return rootView;
    }

    /**
     * Factory that stores the page number in the arguments, where onCreate reads it back.
     */
    public static HomeFragment create(int pageNumber) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("page", pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the tile background as a state list. While pressed, the tile shows a 200 by 200
     * bitmap filled with the colour and framed in white; otherwise it shows a single pixel of the
     * colour, which BitmapDrawable stretches over the whole tile.
     */
    public StateListDrawable convertColorIntoBitmap(int color)
    {
        Rect rect = new Rect(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(rect, paint);

        paint.setColor(Color.WHITE);

        // The 4 px stroke is centred on the bitmap's edge, so only its inner half, about 2 px,
        // stays inside the bitmap.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRect(rect, paint);

        Rect rect1 = new Rect(0, 0, 1, 1);
        Bitmap bitmap1 = Bitmap.createBitmap(rect1.width(), rect1.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmap1);
        Paint paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setColor(color);
        canvas1.drawRect(rect1, paint1);
        StateListDrawable stateList = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so the pressed state must be added
        // before the wildcard, which matches every state.
        stateList.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(bitmap));
        stateList.addState(StateSet.WILD_CARD, new BitmapDrawable(bitmap1));
        return stateList;
    }


    @Override
    public void onClick(View view) {
        // A customised tile is launched by the package name stored in its map entry. If that
        // package has no launch intent any more, the tap does nothing.
        if (HomeActivity.packagesCustomMap.get(""+view.getId()) != null) {
            // Uses the package name stored as the entry's name; getLaunchIntentForPackage returns
            // null when the package is not installed or has no launcher activity.
            Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(HomeActivity.packagesCustomMap.get(""+view.getId()).name.toString());
            if (launchIntent != null)
                getActivity().startActivity(launchIntent);
        }else {
            // One-element flag that is set only when the view is one of the picker's twenty colour
            // buttons.
            final boolean[] isColorChosen = {false};
            if(view.getTag()!=null) {
                final AppDetail app1 = (AppDetail)view.getTag();
                // An intent stored on the AppDetail takes priority over looking up the package's
                // launch intent.
                if(app1.intent!=null){
                    startActivity(app1.intent);
                } else {
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(app1.packageName);
                    if (intent != null) {
                        startActivity(intent);
                    } else {

                        // Reached when the default app has no launch intent; the dialog offers to
                        // replace the tile's app, open the store page or cancel.
                        final Dialog changeappdialog = new Dialog(getActivity());
                        changeappdialog.setContentView(R.layout.change_app_dialog);
                        changeappdialog.setCancelable(true);
                        ImageView im = changeappdialog.findViewById(R.id.changeapp);
                        im.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The chosen app comes back through onActivityResult, which
                                // applies it to selectedView; that field is set at the end of this
                                // branch, right after the dialog is shown and before the user can
                                // tap.
                                startActivityForResult(new Intent(getActivity(), AppsListActivity.class), ActRequestCode);
                                changeappdialog.dismiss();
                            }
                        });
                        ImageView im2 = changeappdialog.findViewById(R.id.install);
                        im2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isOnline()) {
                                    try {
                                        // Tries the store app's market scheme first, and if no
                                        // activity handles it, falls back to the web page for the
                                        // same package id.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app1.packageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=" + app1.packageName)));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // Without an active connection, nothing is opened and only a
                                    // short toast is shown.
                                    Toast.makeText(getActivity(), "Internet is not available", Toast.LENGTH_SHORT).show();
                                }
                                changeappdialog.dismiss();
                            }
                        });

                        ImageView im3 = changeappdialog.findViewById(R.id.cancel);
                        im3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                changeappdialog.dismiss();
                            }
                        });
                        changeappdialog.show();
                    }
                }
                // Makes this tile the target of a later app or colour choice.
                selectedView=(ImageView) view;

            }
            int color = 0;
            // Each colour button maps to the palette entry one below its number, so btn1 selects
            // colors[0] and btn20 selects colors[19]; pressing any of them also closes the picker.
            switch (view.getId()) {
                case R.id.btn1:
                    color = Color.parseColor(colors[0]);
                    isColorChosen[0] = true;
                    dialog.dismiss();
                    break;
                case R.id.btn2:
                    color = Color.parseColor(colors[1]);
                    isColorChosen[0] = true;
                    dialog.dismiss();
                    break;
                case R.id.btn3:
                    color = Color.parseColor(colors[2]);
                    isColorChosen[0] = true;
                    dialog.dismiss();
                    break;
                case R.id.btn4:
                    color = Color.parseColor(colors[3]);
                    isColorChosen[0] = true;
                    dialog.dismiss();
                    break;
                case R.id.btn5:
                    color = Color.parseColor(colors[4]);
                    isColorChosen[0] = true;
                    dialog.dismiss();
                    break;
                case R.id.btn6:
                    color = Color.parseColor(colors[5]);
                    isColorChosen[0] = true;
                    dialog.dismiss();
                    break;
                case R.id.btn7:
                    color = Color.parseColor(colors[6]);
                    isColorChosen[0] = true;
                    dialog.dismiss();
                    break;
                case R.id.btn8:
                    color = Color.parseColor(colors[7]);
                    isColorChosen[0] = true;
                    dialog.dismiss();
                    break;
                case R.id.btn9:
                    color = Color.parseColor(colors[8]);
                    isColorChosen[0] = true;
                    dialog.dismiss();
                    break;
                case R.id.btn10:
                    color = Color.parseColor(colors[9]);
                    isColorChosen[0] = true;
                    dialog.dismiss();
                    break;
                case R.id.btn11:
                    color = Color.parseColor(colors[10]);
                    isColorChosen[0] = true;
                    dialog.dismiss();
                    break;
                case R.id.btn12:
                    color = Color.parseColor(colors[11]);
                    isColorChosen[0] = true;
                    dialog.dismiss();
                    break;
                case R.id.btn13:
                    color = Color.parseColor(colors[12]);
                    isColorChosen[0] = true;
                    dialog.dismiss();
                    break;
                case R.id.btn14:
                    color = Color.parseColor(colors[13]);
                    isColorChosen[0] = true;
                    dialog.dismiss();
                    break;
                case R.id.btn15:
                    color = Color.parseColor(colors[14]);
                    isColorChosen[0] = true;
                    dialog.dismiss();
                    break;
                case R.id.btn16:
                    color = Color.parseColor(colors[15]);
                    isColorChosen[0] = true;
                    dialog.dismiss();
                    break;
                case R.id.btn17:
                    color = Color.parseColor(colors[16]);
                    isColorChosen[0] = true;
                    dialog.dismiss();
                    break;
                case R.id.btn18:
                    color = Color.parseColor(colors[17]);
                    isColorChosen[0] = true;
                    dialog.dismiss();
                    break;
                case R.id.btn19:
                    color = Color.parseColor(colors[18]);
                    isColorChosen[0] = true;
                    dialog.dismiss();
                    break;
                case R.id.btn20:
                    color = Color.parseColor(colors[19]);
                    isColorChosen[0] = true;
                    dialog.dismiss();
                    break;
            }
            if (isColorChosen[0]) {
                // The slider value replaces the palette alpha. For example, with transValue 128
                // and btn3, "#c80050ef" becomes 0x800050ef.
                color = ColorUtils.setAlphaComponent(color, transValue);

                // The picker is reachable only through the popup, which hides its colour option
                // for tiles without a map entry, so selectedView has an entry here.
                HomeActivity.packagesCustomMap.get("" + selectedView.getId()).bGColor = color;
                // Saves the whole map, so the new bgColor is stored along with every other entry's
                // name and colour.
                savedata();
                selectedView.setBackground(convertColorIntoBitmap(color));
            }
        }


    }

    /**
     * True only when there is an active network and it reports as connected; it returns false when
     * there is no active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Writes the map as one JSON object, for example
     * {"2131230800":{"name":"...","bgColor":-2147418129}}; icons and the other AppDetail fields
     * are not stored.
     */
    private void savedata(){
        try {

            Set<String> keys = HomeActivity.packagesCustomMap.keySet();
            JSONObject jsonObject = new JSONObject();
            for(String key: keys){
                JSONObject jsonObject1 = new JSONObject();

                jsonObject1.put("name",HomeActivity.packagesCustomMap.get(key).name);
                jsonObject1.put("bgColor",HomeActivity.packagesCustomMap.get(key).bGColor);

                jsonObject.put(key,jsonObject1);


            }
            // The whole "AppsList" string is replaced each time, and commit writes it
            // synchronously; a failure anywhere in this method is printed and leaves the stored
            // value unchanged.
            sharedpreferences = getActivity().getSharedPreferences(HomeActivity.MyPREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();

            editor.putString("AppsList", jsonObject.toString());
            editor.commit();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Any long-pressed tile becomes the target of the popup's actions, whether or not it has
        // been customised.
        this.selectedView = (ImageView) v;
        showPopup(v);
        // Returning true consumes the long press, so lifting the finger does not also click the tile.
        return true;
    }

    /**
     * Shows a 200 dp wide popup over the tile offering to change the app and, for customised tiles
     * only, to change the colour.
     */
    public void showPopup(final View anchorView) {

        View popupView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.contex_popup, null, false);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        // Passing true makes the popup focusable, so it takes input away from the page while it is
        // open.
        final PopupWindow pw = new PopupWindow(popupView,width, ViewGroup.LayoutParams.WRAP_CONTENT    , true);

        pw.setOutsideTouchable(true);
        pw.setTouchable(true);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_bg_drawable));
        popupView.findViewById(R.id.changeApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same picker flow as in the dialog in onClick; the result comes back to
                // onActivityResult with ActRequestCode.
                startActivityForResult(new Intent(getActivity(), AppsListActivity.class), ActRequestCode);
                pw.dismiss();
            }
        });
        // Colour changes write into the tile's map entry, so the option is removed for tiles that
        // do not have one yet.
        if(HomeActivity.packagesCustomMap.get(""+anchorView.getId())==null){
            popupView.findViewById(R.id.changeColor).setVisibility(View.GONE);
        }
        popupView.findViewById(R.id.changeColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialog();
                pw.dismiss();
            }
        });
        // The negative y offset of 100 dp makes the popup overlap the tile instead of hanging below
        // it.
        int offset = getPixelFromDp(getActivity(), 100);
        pw.showAsDropDown(anchorView,0, -offset);


    }

    /**
     * Converts density-independent pixels to pixels for the current screen; for example, 100 dp at
     * a density of 2.0 gives 200 px.
     */
    public int getPixelFromDp(Context context,int dp) {
        return  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    /**
     * Opens the colour picker, whose twenty buttons are handled by this fragment's onClick and
     * whose slider sets the alpha used there.
     */
    private void showCustomDialog(){
        dialog=new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.color_picker_two);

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
        // Resets the alpha each time the picker opens, so a slider value left over from an earlier
        // dialog is not used unless the slider moves again.
        transValue=200;
        ((SeekBar)dialog.findViewById(R.id.seekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The slider progress becomes the alpha directly, and ColorUtils.setAlphaComponent
                // accepts only values from 0 to 255.
                transValue=i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        dialog.show();

    }

    /**
     * Alpha shared by the picker's colour buttons and by the random colour that onActivityResult
     * gives to a newly chosen app.
     */
    int transValue=200;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode== ActRequestCode){
            // Only result code 5588 from AppsListActivity is handled; any other result leaves the
            // tile unchanged.
            if(resultCode==5588){
                // The index refers to HomeActivity.apps and falls back to 0, the first app, when
                // the extra is absent.
                int index=data.getIntExtra("index",0);

                Drawable drawable=HomeActivity.apps.get(index).icon;
                Bitmap bcimage=getBitmapFromDrawable(drawable);
                selectedView.setImageBitmap(bcimage);
                // A random palette colour is picked with the dialog's current transValue as alpha;
                // it is stored on the new entry as bGColor and shown as the tile's background.
                int color=ColorUtils.setAlphaComponent(Color.parseColor(colors[randInt(0, (colors.length-1))]), transValue);
                // Each tile gets its own entry, filled from the chosen app, so the same app on two
                // tiles keeps each tile's resId and colour.
                AppDetail tile = new AppDetail(drawable, color, selectedView.getId(), null);
                // Only the name and label are copied from the chosen app; name is what onClick
                // later uses as the package to launch.
                tile.name = HomeActivity.apps.get(index).name;
                tile.label = HomeActivity.apps.get(index).label;
                // Replaces any previous entry for this tile, so oldAppDetail and the earlier
                // colour are not carried over.
                HomeActivity.packagesCustomMap.put(""+selectedView.getId(), tile);
                selectedView.setBackground(convertColorIntoBitmap(color));
                // Redraws the icons of every customised tile on this page, not just the tile that
                // changed.
                loadAppIcons();

                savedata();
            }
        }
    }

    /**
     * Every icon is rescaled to 350x350 without filtering. An icon that is not a bitmap (an
     * adaptive icon, say) is drawn into one of that size.
     */
    private Bitmap getBitmapFromDrawable(Drawable  drawable){
        if (!(drawable instanceof BitmapDrawable)) {
            Bitmap bitmap = Bitmap.createBitmap(350, 350, Bitmap.Config.ARGB_8888);
            // Drawable.draw paints within its bounds, so without setBounds the bitmap would stay
            // blank.
            drawable.setBounds(0, 0, 350, 350);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        }
        return Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(),350,350, false);
    }

    /**
     * Walks every entry in the shared map, including those for tiles on other pages; findViewById
     * returns null for ids that are not in this page's layout, and those entries are skipped.
     */
    private void loadAppIcons(){
        Set<String> ids=HomeActivity.packagesCustomMap.keySet();


        for(String id : ids){

            ImageView tileView=((ImageView)rootView.findViewById(HomeActivity.packagesCustomMap.get(id).resId));

            if(tileView!=null) {
                Bitmap bitmap =getBitmapFromDrawable(HomeActivity.packagesCustomMap.get(id).icon);
                // Only the icon is refreshed here; backgrounds are set by the caller.
                tileView.setImageBitmap(bitmap);
            }
        }

    }

    /**
     * Returns a value from min to max, both included. For example, randInt(0, 19) calls
     * nextInt(20), which yields 0 to 19, and adds 0, so every palette index can come up.
     */
    public int randInt(int min, int max) {

        // NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

}
