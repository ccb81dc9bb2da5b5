/*
 * Binds a list of MenuPlacement entries to identical RecyclerView rows, each showing a title in a
 * bundled Roboto Medium face, an icon set on a small floating button, and a ripple centred on the
 * row's first child. getItemViewType reports a single type, so every row is inflated from row_main
 * and goes through the one bind branch. Tapping a row either starts an activity in the app's own
 * package by class name or opens the purchase list, depending on the item's menu type.
 */
package com.belvitia.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvitia.R;
import com.belvitia.classes.MenuPlacement;
import com.belvitia.classes.Utils;
import com.gc.materialdesign.views.ButtonFloatSmall;
import com.gc.materialdesign.views.LayoutRipple;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

/**
 * Main menu adapter
 */
public class MainMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Menu item type int
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    /**
     * Menu item header type int
     */
    private static final int MENU_ITEM_HEADER = -1;
    /**
     * Context
     */
    private final Context mContext;
    /**
     * Array items
     */
    private final ArrayList<Object> mRecyclerViewItems;
    /**
     * Typeface
     */
    private Typeface typeface;

    /**
     * Instantiates a new Main menu adapter.
     *
     * @param context context
     * @param items   items for menu
     */
    public MainMenuAdapter(Context context, ArrayList<Object> items) {
        this.mContext = context;
        this.mRecyclerViewItems = items;
        // The typeface is loaded from assets once here and shared by every bound row, so binding
        // never reads the font file again.
        typeface = Typeface.createFromAsset(mContext.getAssets(),
                "Roboto-Medium.ttf");
    }

    @Override
    public int getItemCount() {
        // Every list entry becomes a row, so every entry must be a MenuPlacement, because
        // onBindViewHolder casts each one.
        return mRecyclerViewItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, and attachToRoot is false because RecyclerView attaches the
        // returned view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main, parent, false);
        return new MenuItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType always returns MENU_ITEM_VIEW_TYPE, so the default branch is never taken
        // here.
        switch (getItemViewType(position)) {
            case MENU_ITEM_VIEW_TYPE:
                final MenuItemViewHolder itemHolder = (MenuItemViewHolder) holder;
                final MenuPlacement item = (MenuPlacement) mRecyclerViewItems.get(position);
                itemHolder.title.setText(item.getTitle());
                itemHolder.title.setTypeface(typeface);
                // The item's drawable resource is applied as the background of the button's inner
                // icon view, not as an image source.
                itemHolder.drawable.getIcon().setBackgroundResource(item.getIcon());
                setOriginRiple(itemHolder.layoutRipple);
                // A new listener is set on every bind, so a recycled row acts on the item it now
                // shows rather than the one it showed before.
                itemHolder.layoutRipple
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Type 0 starts the activity whose class name item.getActivity()
                                // returns, inside this app's package. Types 1 and 2 both open the
                                // purchase list with false, and any other type does nothing.
                                switch (item
                                        .getMenuItemType()) {
                                    case 0:
                                        Intent intent = new Intent();
                                        intent.setClassName(mContext
                                                .getPackageName(), item.getActivity());
                                        mContext.startActivity(intent);
                                        break;
                                    case 1:
                                        Utils.startBuyIntentList(mContext, false);
                                        break;
                                    case 2:
                                        Utils.startBuyIntentList(mContext, false);
                                        break;
                                    default:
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
        // Posting delays the work until after layout, when the child has been measured. Run
        // earlier, width and height would still be 0 and the origin would sit at the child's
        // top-left corner.
        layoutRipple.post(new Runnable() {
            @Override
            public void run() {
                View childView = layoutRipple.getChildAt(0);
                // The origin is the child's centre. For example, a child at x 16 with width 48
                // gives 16 + 24 = 40. Integer division drops the half pixel when a size is odd.
                layoutRipple.setxRippleOrigin(ViewHelper.getX(childView)
                        + childView.getWidth() / 2);
                layoutRipple.setyRippleOrigin(ViewHelper.getY(childView)
                        + childView.getHeight() / 2);
                layoutRipple.setRippleColor(mContext.getResources().getColor(
                        R.color.accent));
                layoutRipple.setRippleSpeed(30);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, which is why onCreateViewHolder needs no branch.
        return MENU_ITEM_VIEW_TYPE;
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
         * Button float small drawable
         */
        private ButtonFloatSmall drawable;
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
            // Views are looked up once per holder so that binding only sets values. The casts
            // require row_main to declare these ids with these widget types.
            super(itemView);
            layoutRipple = (LayoutRipple) itemView
                    .findViewById(R.id.itemButtons);
            drawable = (ButtonFloatSmall) itemView.findViewById(R.id.drawable);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

}
