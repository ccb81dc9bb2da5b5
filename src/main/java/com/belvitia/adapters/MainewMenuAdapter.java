/*
 * Drives the main screen list. Position 0 is a header with a progress arc and a button that runs a
 * scan, and every later position is a menu row built from a MenuPlacement. The constructor checks
 * whether the app was first installed within the last fourteen days, and that flag decides whether
 * paid menu types open their activity or the purchase list. During a scan the listener callbacks
 * share the threatsArray field: it is reset on start, filled on each refresh that reports a hit,
 * and read on finish to choose between a threats button and a count message.
 */
package com.belvitia.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.R;
import com.belvitia.ThreatsActivity;
import com.belvitia.classes.MenuPlacement;
import com.belvitia.classes.OnScanEventListener;
import com.belvitia.classes.ThreatsFound;
import com.belvitia.classes.Utils;
import com.belvitia.tasks.EScannerTask;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.LayoutRipple;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

/**
 * Main menu adapter
 */
public class MainewMenuAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Trial
     */
    private boolean isFreeTrial = false;
    /**
     * Context
     */
    private final Context mContext;
    /**
     * Menu item type int
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    /**
     * Menu item header type int
     */
    private static final int MENU_ITEM_HEADER_TYPE = 1;
    /**
     * Trial period length 14 days to sec
     */
    private long trialInSeconds = 60 * 60 * 24 * 14;
    /**
     * Array items
     */
    private final ArrayList<Object> mRecyclerViewItems;
    /**
     * Typeface
     */
    private Typeface typeface;
    /**
     * Array threats
     */
    private ArrayList<ThreatsFound> threatsArray;

    /**
     * Instantiates a new Main menu adapter.
     *
     * @param context context
     * @param items   items for menu
     */
    public MainewMenuAdapter(Context context, ArrayList<Object> items) {
        this.mContext = context;
        this.mRecyclerViewItems = items;
        // The typeface is created once and reused for every menu row's title.
        typeface = Typeface.createFromAsset(mContext.getAssets(),
                "Roboto-Medium.ttf");
        // check if trial
        PackageInfo packageInfo;
        // A failed package lookup is swallowed and leaves isFreeTrial false, so paid items then
        // send the user to the purchase list.
        try {
            // Flag 0 asks for no extra package data. firstInstallTime is in milliseconds, so it is
            // divided by 1000 to compare in seconds.
            packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            long installed = packageInfo.firstInstallTime / 1000;
            // Example: an install 3 days ago gives an age of 259,200 s, under the 1,209,600 s in
            // fourteen days, so the trial flag is set; at fifteen days it stays false. The flag is
            // computed only here, so an adapter kept alive past the boundary keeps its old value.
            if (System.currentTimeMillis() / 1000 - installed < trialInSeconds) {
                isFreeTrial = true;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View v;
        // Any type other than the header gets a menu row; getItemViewType only ever returns these
        // two types.
        if (viewType != MENU_ITEM_HEADER_TYPE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_mainew, parent, false);
            return new MenuItemViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.row_placement_header, parent, false);
            return new MenuHeaderViewHolder(v);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 never reads its list entry, so the entry stored there only keeps getItemCount
        // counting the header and need not be a MenuPlacement.
        switch (getItemViewType(position)) {
            case MENU_ITEM_HEADER_TYPE:
                final MenuHeaderViewHolder menuHeaderViewHolder = (MenuHeaderViewHolder) holder;
                // Each click builds a fresh EScannerTask, so clicking again after a scan that
                // found nothing runs a new scan.
                menuHeaderViewHolder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EScannerTask task = new EScannerTask(mContext);
                        task.setListener(new OnScanEventListener() {
                            @Override
                            public void onStartEvent() {
                                // Resetting the list here discards hits from an earlier scan.
                                // Disabling the button stops a second task from starting while
                                // this one runs and writes to the same list.
                                threatsArray = new ArrayList<ThreatsFound>();
                                menuHeaderViewHolder.button.setEnabled(false);
                                menuHeaderViewHolder.text.setVisibility(View.GONE);
                            }

                            @Override
                            public void onRefreshEvent(String totalFiles,
                                                       String totalThreats,
                                                       String progress,
                                                       boolean isMalware,
                                                       String malwarePackage,
                                                       String malwareName,
                                                       Drawable appIcon) {
                                // progress carries the arc percentage as a decimal string, and parseInt
                                // throws NumberFormatException for anything else, including null.
                                menuHeaderViewHolder.meter.setProgress(Integer
                                        .parseInt(progress));
                                if (isMalware) {
                                    // A hit is recorded with the malwareName argument as its name and
                                    // malwarePackage as its package. Its type is always set to true
                                    // here.
                                    ThreatsFound threatsFound = new ThreatsFound();
                                    threatsFound.setName(malwareName);
                                    threatsFound.setType(true);
                                    threatsFound.setP(malwarePackage);
                                    threatsArray.add(threatsFound);
                                }
                            }

                            @Override
                            public void onFinishEvent() {
                                menuHeaderViewHolder.button.setEnabled(true);
                                // When there are hits, an alert sound plays, the button is
                                // relabelled and recoloured, and its listener is replaced. The
                                // next tap then opens ThreatsActivity with the list under the
                                // "packages" extra instead of scanning again.
                                if (threatsArray.size() > 0){
                                    Utils.playSoundFromRaw(mContext, R.raw.alert);
                                    menuHeaderViewHolder.button.setText(mContext.getString(R.string.button_view_threats));
                                    menuHeaderViewHolder.button.setBackgroundColor(mContext.getResources().getColor(R.color.primary));
                                    menuHeaderViewHolder.button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mContext.startActivity(new Intent(mContext, ThreatsActivity.class)
                                                    .putExtra("packages", threatsArray));
                                        }
                                    });
                                } else {
                                    // This branch is reached only when the list is empty, so the
                                    // message is the resource text followed by "0".
                                    menuHeaderViewHolder.text.setVisibility(View.VISIBLE);
                                    menuHeaderViewHolder.text.setText(mContext.getResources().getString(R.string.text_threats_found) + threatsArray.size());
                                }
                            }
                        });
                        task.execute();
                    }
                });
                break;
            case MENU_ITEM_VIEW_TYPE:
                final MenuItemViewHolder itemHolder = (MenuItemViewHolder) holder;
                final MenuPlacement item = (MenuPlacement) mRecyclerViewItems.get(position);
                itemHolder.title.setText(item.getTitle());
                itemHolder.title.setTypeface(typeface);
                // The icon resource is set directly as the image of the row's ImageView.
                itemHolder.drawable.setImageResource(item.getIcon());
                setOriginRiple(itemHolder.layoutRipple);
                // The listener is replaced on every bind, so a recycled row launches the item it
                // currently shows.
                itemHolder.layoutRipple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Type 0 always opens its activity. Types 1 and 2 open it only during the
                        // trial and otherwise start the purchase list with false. Other types do
                        // nothing.
                        switch (item.getMenuItemType()) {
                            case 0:
                                Intent intent = new Intent();
                                intent.setClassName(mContext.getPackageName(), item.getActivity());
                                mContext.startActivity(intent);
                                break;
                            case 1:
                                if (isFreeTrial) {
                                    Intent intent2 = new Intent();
                                    intent2.setClassName(mContext.getPackageName(), item.getActivity());
                                    mContext.startActivity(intent2);
                                } else {
                                    Utils.startBuyIntentList(mContext, false);
                                }
                                break;
                            case 2:
                                if (isFreeTrial) {
                                    Intent intent2 = new Intent();
                                    intent2.setClassName(mContext.getPackageName(), item.getActivity());
                                    mContext.startActivity(intent2);
                                } else {
                                    Utils.startBuyIntentList(mContext, false);
                                }
                                break;
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Animation ripple origin
     *
     * @param layoutRipple button layout
     */
    private void setOriginRiple(final LayoutRipple layoutRipple) {
        // Posting waits for layout so the child's measured width and height are known; otherwise
        // both would read 0. The origin is then the child's centre, for example 10 + 60 / 2 = 40
        // for a child at x 10 that is 60 wide.
        layoutRipple.post(new Runnable() {
            @Override
            public void run() {
                View childView = layoutRipple.getChildAt(0);
                layoutRipple.setxRippleOrigin(ViewHelper.getX(childView)
                        + childView.getWidth() / 2);
                layoutRipple.setyRippleOrigin(ViewHelper.getY(childView)
                        + childView.getHeight() / 2);
                layoutRipple.setRippleColor(mContext.getResources().getColor(
                        R.color.ripple_color));
                layoutRipple.setRippleSpeed(40);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header. With 5 entries, positions 1 to 4 become menu rows.
        if (position != 0)
            return MENU_ITEM_VIEW_TYPE;
        else
            return MENU_ITEM_HEADER_TYPE;

    }

    /**
     * Row view holder
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Layout ripple
         */
        private LayoutRipple layoutRipple;
        /**
         * Icon image
         */
        private ImageView drawable;
        /**
         * Text view title
         */
        private TextView title;

        /**
         * Instantiates a new Menu item view holder.
         *
         * @param itemView the item view
         */
        MenuItemViewHolder(View itemView) {
            // Views are found once per holder; row_mainew must declare these ids with these widget
            // types or the casts throw.
            super(itemView);
            layoutRipple = (LayoutRipple) itemView
                    .findViewById(R.id.itemButtons);
            drawable = (ImageView) itemView.findViewById(R.id.drawable);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
    public class MenuHeaderViewHolder extends RecyclerView.ViewHolder {
        private ArcProgress meter;
        private TextView text;
        private ButtonFlat button;

        MenuHeaderViewHolder(View itemView){
            // Header views are found once; the listener callbacks use this holder's meter, text
            // and button for the whole scan.
            super(itemView);
            meter = (ArcProgress) itemView.findViewById(R.id.meter1);
            text = (TextView) itemView.findViewById(R.id.textView);
            button = (ButtonFlat) itemView.findViewById(R.id.button);
        }
    }

}
