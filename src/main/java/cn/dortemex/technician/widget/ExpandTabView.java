/*
 * Builds one equal-width tab per title and shows the panel at the same index in a popup dropped
 * below the row. selectedIndex ties the tabs, panels and popup together: toggle sets it and opens
 * the popup. The popup's dismiss listener resets it to -1 and recolours the tabs. The popup can be
 * dismissed by a second tap, onPressBack, a tap outside, or switching tabs. Panels that implement
 * Visibility are told when they are shown and hidden.
 */
package cn.dortemex.technician.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import cn.dortemex.technician.R;

/**
 * Row of filter tabs; tapping a tab drops its panel below the row, tapping it again (or
 * onPressBack) closes the panel.
 */
public class ExpandTabView extends LinearLayout {
    /**
     * Tabs and panels are matched by list index.
     */
    private final ArrayList<TextView> tabs = new ArrayList<TextView>();
    private final ArrayList<View> panels = new ArrayList<View>();
    private final FrameLayout panelContainer;
    private final PopupWindow popup;
    /**
     * -1 while no panel is open.
     */
    private int selectedIndex = -1;
    private OnButtonClickListener buttonClickListener;

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        panelContainer = new FrameLayout(context);
        // Full width below the row, as tall as its panel, and focusable (true) so it takes key
        // events while shown.
        popup = new PopupWindow(panelContainer, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Hides the panel that was showing, if it implements Visibility, before the
                // selection is cleared.
                if (selectedIndex >= 0 && panels.get(selectedIndex) instanceof cn.dortemex.technician.view.Visibility) {
                    ((cn.dortemex.technician.view.Visibility) panels.get(selectedIndex)).hide();
                }
                selectedIndex = -1;
                updateTabs();
            }
        });
    }

    public void setValue(ArrayList<String> titles, ArrayList<View> views) {
        removeAllViews();
        tabs.clear();
        panels.clear();
        // Panels are paired with titles by index, so views needs at least as many entries as
        // titles, or tapping an extra tab throws in toggle.
        panels.addAll(views);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(index);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
        }
        updateTabs();
    }

    private void toggle(int index) {
        // Tapping the tab that is already open closes its panel instead.
        if (index == selectedIndex) {
            onPressBack();
            return;
        }
        if (popup.isShowing()) {
            popup.dismiss();
        }
        selectedIndex = index;
        View panel = panels.get(index);
        // A view can have only one parent, so the panel is detached from wherever it was before
        // being added here.
        if (panel.getParent() != null) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        panelContainer.removeAllViews();
        panelContainer.addView(panel);
        if (panel instanceof cn.dortemex.technician.view.Visibility) {
            ((cn.dortemex.technician.view.Visibility) panel).show();
        }
        updateTabs();
        // The listener below is called only when a panel opens, not when one closes.
        popup.showAsDropDown(this);
        if (buttonClickListener != null) {
            buttonClickListener.onClick(index);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(getResources().getColor(
                    i == selectedIndex ? R.color.seltextColor : R.color.unseltextColor));
        }
    }

    /** 关闭展开的面板 */
    public void onPressBack() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void setTitle(String title, int position) {
        // Positions at or past the tab count are ignored.
        if (position < tabs.size()) {
            tabs.get(position).setText(title);
        }
    }

    public String getTitle(int position) {
        // Returns an empty string for positions at or past the tab count.
        return position < tabs.size() ? tabs.get(position).getText().toString() : "";
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        buttonClickListener = listener;
    }

    public interface OnButtonClickListener {
        void onClick(int buttonIndex);
    }
}
