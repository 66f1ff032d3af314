package com.vallelix.ui.view.infinitePager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/** Shows where a pager is; subclasses draw it. */
public abstract class PagerIndicator extends LinearLayout {

    private int selectedPosition;

    public PagerIndicator(Context context) {
        super(context);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Follows the pager from now on; its adapter must be set. */
    public void setViewPager(ViewPager pager) {
        selectedPosition = pager.getCurrentItem();
        populateWithAdapter(selectedPosition, pager.getAdapter().getCount());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                toggleSelected(selectedPosition, position);
                selectedPosition = position;
            }
        });
    }

    /** Called when attached to a pager, with its current position and page count. */
    abstract void populateWithAdapter(int position, int count);

    /** Called when the page changes, from pagerPosition to currentPosition. */
    abstract void toggleSelected(int pagerPosition, int currentPosition);
}
