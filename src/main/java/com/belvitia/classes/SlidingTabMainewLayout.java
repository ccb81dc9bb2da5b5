/*
 * A horizontally scrolling strip of text tabs bound to a ViewPager. setViewPager rebuilds one
 * clickable tab per adapter page inside the inner TabStrip. It also registers a page listener, so
 * both swipes and tab clicks end in select. select stores the chosen index on the strip, redraws
 * it and scrolls that tab into view. TabStrip.onDraw then paints a bar under the selected tab in
 * the colour the TabColorizer returns. setDistributeEvenly must be called before setViewPager,
 * because it only affects tabs created there.
 */
package com.belvitia.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one tab per page, indicator under the selected one
 */
public class SlidingTabMainewLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip strip;
    private boolean distributeEvenly;

    public SlidingTabMainewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to this view's width, which evenly weighted tabs need
        // in order to share the whole width.
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        strip.colorizer = tabColorizer;
        strip.invalidate();
    }

    public void setViewPager(final ViewPager viewPager) {
        strip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 16 dp converted to pixels. At density 2.0 this gives 32 px on every side of each tab.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            if (distributeEvenly) {
                // Zero width with weight 1 splits the strip equally. For example, three tabs on a
                // 900 px strip get 300 px each.
                strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            } else {
                strip.addView(tab);
            }
        }
        // Swipes reach select through this listener. Tab clicks reach it too, because they call
        // setCurrentItem.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        strip.selected = position;
        strip.invalidate();
        // getChildAt returns null for an index with no child, for example on a pager with no
        // pages. In that case the scroll is skipped.
        View tab = strip.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft(), 0);
        }
    }

    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int thickness;
        private TabColorizer colorizer;
        private int selected;

        TabStrip(Context context) {
            super(context);
            // LinearLayout does not call onDraw by default. Without this line the indicator would
            // never be painted.
            setWillNotDraw(false);
            // The bar height is 3 dp in pixels, for example 6 px at density 2.0.
            thickness = (int) (3 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View tab = getChildAt(selected);
            // Without a colorizer no indicator is drawn. selected starts at 0, so the first tab is
            // marked until select runs.
            if (tab != null && colorizer != null) {
                paint.setColor(colorizer.getIndicatorColor(selected));
                canvas.drawRect(tab.getLeft(), getHeight() - thickness, tab.getRight(), getHeight(), paint);
            }
        }
    }
}
