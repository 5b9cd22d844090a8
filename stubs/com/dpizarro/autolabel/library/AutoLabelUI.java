// Stand-in for AutoLabelUI (com.dpizarro.autolabel.library, not served): a horizontal row of TextView
// labels styled by AutoLabelUISettings, holding at most the configured number of labels.
package com.dpizarro.autolabel.library;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AutoLabelUI extends LinearLayout {

    private AutoLabelUISettings settings;

    public AutoLabelUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSettings(AutoLabelUISettings settings) {
        this.settings = settings;
    }

    /**
     * Adds one label, or returns false when the row already holds the maximum number of labels.
     */
    public boolean addLabel(String text) {
        if (getChildCount() >= settings.maxLabels) {
            return false;
        }
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setBackgroundResource(settings.backgroundResource);
        label.setTextColor(ContextCompat.getColor(getContext(), settings.textColor));
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(settings.textSize));
        label.setPadding(settings.labelPadding, settings.labelPadding, settings.labelPadding, settings.labelPadding);
        if (settings.showCross) {
            label.setCompoundDrawablesWithIntrinsicBounds(0, 0, settings.iconCross, 0);
        }
        label.setClickable(settings.labelsClickables);
        addView(label);
        return true;
    }

    public void clear() {
        removeAllViews();
    }
}
