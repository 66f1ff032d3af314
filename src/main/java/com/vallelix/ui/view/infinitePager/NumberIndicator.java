/*
 * Displays a pager's current position as one white, centered text label built from a string
 * resource. The label is created once at construction and is refreshed whenever the adapter is
 * populated or the selection changes, using the stored item count.
 */
package com.vallelix.ui.view.infinitePager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vallelix.util.UiUtils;

import nl.vallelix.jappie.R;

public class NumberIndicator extends PagerIndicator {

    private TextView textView;
    /**
     * Kept so toggleSelected, which receives only positions, can rebuild the label; it stays zero
     * until populateWithAdapter runs.
     */
    private int totalItemCount;

    public NumberIndicator(Context context) {
        super(context);
        init(context);
    }

    public NumberIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The 6 dp value is converted to pixels and used as padding on all four sides.
        int paddingSize = UiUtils.convertDpsToPixels(getContext(), 6.0F);

        textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);
        textView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        textView.setTextColor(ContextCompat.getColor(context, R.color.white));

        addView(textView);
    }

    @Override
    void populateWithAdapter(int position, int count) {
        totalItemCount = count;
        // Positions are zero-based, so position 0 with count 5 formats the label with 1 and 5.
        String label = getContext().getString(R.string.PROGRESS_INDICATOR_LABEL, position + 1, count);
        textView.setText(label);
    }

    @Override
    void toggleSelected(int pagerPosition, int currentPosition) {
        // pagerPosition is not used; only currentPosition and the stored count shape the label.
        populateWithAdapter(currentPosition, totalItemCount);
    }
}
