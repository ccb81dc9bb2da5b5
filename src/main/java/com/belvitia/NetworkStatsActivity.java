/*
 * Shows data usage. A header holds the device's total bytes sent, received and combined since
 * boot, and below it sits one row per launcher activity with the bytes its app's UID has moved.
 * refreshMenu sorts the launcher entries on the calling thread, builds the list adapter on a
 * worker thread and posts an empty message. The handler then fills the header totals and attaches
 * the adapter on the main thread. A banner ad at the bottom is hidden if it fails to load.
 */
package com.belvitia;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.classes.AppPrefs;
import com.belvitia.classes.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NetworkStatsActivity extends AppCompatActivity {
    private ArrayAdapter<ResolveInfo> adapter;
    private ListView listView;
    private Toolbar toolbar;
    private AdView mAdView;


    /**
     * Created with the default constructor while the activity is being constructed, so messages
     * are handled on the main thread, where views may be touched; the message content is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            TextView sentText = (TextView) findViewById(R.id.CELL1);
            sentText.setText(Utils.humanReadableByteCount(TrafficStats.getTotalTxBytes(), true));
            TextView receivedText = (TextView) findViewById(R.id.CELL2);
            receivedText.setText(Utils.humanReadableByteCount(TrafficStats.getTotalRxBytes(), true));
            TextView totalText = (TextView) findViewById(R.id.CELL3);
            // The totals are read again here instead of reusing the two values above, so the
            // combined figure can differ slightly from sent plus received if traffic happens in
            // between.
            totalText.setText(Utils.humanReadableByteCount(TrafficStats.getTotalTxBytes() + TrafficStats.getTotalRxBytes(), true));
            // Setting the adapter here, not on the worker thread, is what actually displays the
            // rows built in refreshMenu.
            listView.setAdapter(adapter);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic);
        AppPrefs prefs = new AppPrefs(this);
        LayoutInflater inflater = getLayoutInflater();
        View header = inflater.inflate(R.layout.activity_traffic_header, null);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        mAdView = (AdView) findViewById(R.id.adView);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.listView);
        // The header is added before any adapter is set, which ListView requires on older Android
        // versions.
        listView.addHeaderView(header);
        refreshMenu();

        Bundle extras = new Bundle();
        if (!prefs.getBoolean("consent_pers", false))
            extras.putString("npa", "1");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mAdView.setVisibility(View.GONE);
            }
        });

        mAdView.loadAd(adRequest);
    }

    public void refreshMenu() {
        final PackageManager pm = this.getPackageManager();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Each launcher activity is a separate entry, so an app with two launcher icons appears
        // twice with the same usage figures.
        final List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
        // Sorted case-insensitively by the activity's label, while each row shows the
        // application's label, so a row's text can differ from the key it was sorted on.
        Collections.sort(list, new Comparator<ResolveInfo>() {
            @Override
            public int compare(final ResolveInfo o1, final ResolveInfo o2) {
                return o1.loadLabel(pm).toString().compareToIgnoreCase(o2.loadLabel(pm).toString());
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The adapter field is written here, off the main thread, and the message sent
                // afterwards is what lets the main thread pick it up.
                adapter = new ArrayAdapter<ResolveInfo>(getApplicationContext(),
                        R.layout.row_traffic, list) {
                    @Override
                    public View getView(final int position, final View convertView, final ViewGroup parent) {
                        ViewHolder holder = new ViewHolder();
                        // A fresh row is inflated on every call, with convertView not reused, and
                        // the holder is stored as the row's tag.
                        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_traffic, parent, false);
                        String label = list.get(position).activityInfo.applicationInfo.loadLabel(pm).toString();
                        holder.text = (TextView) rowView.findViewById(R.id.name);
                        holder.description = (TextView) rowView.findViewById(R.id.description);
                        holder.image = (ImageView) rowView.findViewById(R.id.list_image);
                        holder.text.setText(label);
                        Drawable icon = list.get(position).activityInfo.applicationInfo.loadIcon(pm);
                        holder.image.setImageDrawable(icon);
                        int uid = list.get(position).activityInfo.applicationInfo.uid;
                        long bytes = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
                        // TrafficStats reports an unsupported per-UID count as a negative value,
                        // so the sum can be negative; clamping shows such apps as zero bytes.
                        if (bytes < 0)
                            bytes = 0;
                        holder.description.setText(Utils.humanReadableByteCount(bytes, true));
                        rowView.setTag(holder);
                        return rowView;
                    }
                };
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_antivirus, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Up closes the screen; after the break the item still goes to the default
                // handler.
                finish();
                break;
            case R.id.action_settings:
                // On this screen the settings item re-runs refreshMenu, rebuilding the list with
                // current figures.
                refreshMenu();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The banner is paused, resumed and destroyed in step with the activity, so it stops its
        // work while the screen is not in the foreground.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Holds the three views of one traffic row; getView fills one per row and attaches it as the
     * row's tag.
     */
    static class ViewHolder {
        public TextView text;
        public TextView description;
        public ImageView image;
    }
}
