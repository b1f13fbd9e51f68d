/*
 * Shows a searchable list of the apps in HomeActivity.apps and returns the chosen one's position
 * to the calling activity. onCreate wires the list view, a text watcher that filters by label
 * prefix, and a click listener, in that order. The adapter's getCount and getView read the
 * applications field rather than the list it was constructed with, so swapping that field and
 * calling notifyDataSetChanged changes what is shown. A click finds the app's index in the full
 * HomeActivity.apps list, returns it as the "index" extra with result code 5588, and closes the
 * activity.
 */
package launcher10.win10;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import launcher10.win10.Model.AppDetail;

public class AppsListActivity extends AppCompatActivity {
    private List<AppDetail> apps;
    /**
     * The list currently displayed: either the same object as HomeActivity.apps or a freshly built
     * filtered list.
     */
    private List<AppDetail> applications;
    private ListView list;
    public int currentAppIndex;

    ArrayAdapter<AppDetail> adapter;
    private PackageManager manager;
    private EditText searchBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadListView must run before addClickListener, since the listener is attached to the
        // list view that loadListView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_list);
        loadApps();
        loadListView();
        addClickListener();
    }

    private void loadApps() {
        manager = getPackageManager();
        apps = HomeActivity.apps;
    }


    /**
     * Case-insensitive prefix match on the label, keeping the order of HomeActivity.apps; for
     * example "ph" keeps "Photos" and "Phone" but drops "Graph".
     */
    private void getFilteredList(String search) {
        List<AppDetail> searchedApps = new ArrayList<AppDetail>();
        for (int i = 0; i < HomeActivity.apps.size(); i++) {
            if (HomeActivity.apps.get(i).label.toString().toLowerCase().startsWith(search.toLowerCase())) {
                searchedApps.add(HomeActivity.apps.get(i));

            }
        }
        applications = searchedApps;
        // This refresh works only because the overridden adapter methods read the applications
        // field.
        adapter.notifyDataSetChanged();
    }

    private void loadListView() {
        searchBar = findViewById(R.id.search_field);

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text restores the full list directly instead of filtering.
                if (s.toString().equals("")) {
                    applications = HomeActivity.apps;
                    adapter.notifyDataSetChanged();
                } else {
                    getFilteredList(s.toString());
                }
            }
        });

        list = findViewById(R.id.apps_list);
        applications = HomeActivity.apps;
        // The list passed to the constructor is only the adapter's initial storage; the overrides
        // below read applications instead.
        adapter = new ArrayAdapter<AppDetail>(this, R.layout.list_item, applications) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when one is given, inflating a new one only when the list
                // has none to offer.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.list_item, null);
                }

                ((ImageView) convertView.findViewById(R.id.item_app_icon)).setImageDrawable(applications.get(position).icon);
                ((TextView) convertView.findViewById(R.id.item_app_label)).setText(applications.get(position).label);
                ((TextView) convertView.findViewById(R.id.item_app_name)).setText(applications.get(position).name);

                // The row carries its AppDetail, so the click handler can read it from the view
                // instead of mapping a filtered position back to the full list.
                convertView.setTag(applications.get(position));

                return convertView;

            }

            @Override
            public int getCount() {
                return applications.size();
            }
        };
        list.setAdapter(adapter);
    }

    private void addClickListener() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The loop keeps the last full-list entry whose name matches, so duplicates at 2
                // and 5 give 5; a null tag or no match gives 0.
                AppDetail appDetail = (AppDetail) view.getTag();
                int index;
                if (appDetail != null) {
                    index = 0;
                    for (int i = 0; i < HomeActivity.apps.size(); i++) {
                        if (appDetail.name.equals(HomeActivity.apps.get(i).name)) {
                            index = i;
                        }
                    }
                }
                else{
                    index = 0;
                }
                Intent intent = new Intent();
                // The caller receives result code 5588 with the full-list position in "index".
                intent.putExtra("index",index);setResult(5588, intent);
                finish();
            }
        });
    }
}
