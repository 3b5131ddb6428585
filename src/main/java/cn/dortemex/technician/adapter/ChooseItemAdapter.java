/*
 * Backs a single-choice list of strings with plain TextViews built in code. Each row stores its
 * position as its view tag. One shared click listener reads that tag, moves the selection,
 * refreshes the list and then tells the registered ItemClickListener. The selection starts at -1,
 * so no row is highlighted until one is chosen.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Single-choice list of names for the middle and right filter columns: ChooseRatingAdapter's
 * role without the ratings. The selected row gets the selected drawable, the others the normal
 * background.
 */
public class ChooseItemAdapter extends BaseAdapter {

    private Context context;
    //项目集合
    private String[] items;
    //选择的项目
    private int selectedPosition = -1;

    private ItemClickListener onItemClickListener;
    /**
     * One listener shared by every row view, created once in the constructor rather than once per
     * getView call.
     */
    private View.OnClickListener itemClickListener;

    /**
     * The selected drawable is loaded once and reused. The normal background is kept as an id and
     * loaded fresh for each unselected row.
     */
    private Drawable selectedBackground;
    private int normalBackgroundResId;

    /**
     * Starts at 0 until setTextSize is called. getView applies it in sp on every bind, so a later
     * value takes effect as soon as rows are rebound.
     */
    private float textSize;

    public ChooseItemAdapter(Context context, String[] items, int selectBackgroundResId,
                             int normalBackgroundResId) {
        this.context = context;
        this.items = items;
        selectedBackground = context.getResources().getDrawable(selectBackgroundResId);
        this.normalBackgroundResId = normalBackgroundResId;
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the row position set in getView.
                setSelectedPosition((Integer) v.getTag());
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, selectedPosition);
                }
            }
        };
    }

    public void setSelectedPosition(int position) {
        // Positions at or past the end are ignored. Negative values pass the check, so -1 clears
        // the highlight.
        if (items != null && position < items.length) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return (items != null && selectedPosition < items.length) ? selectedPosition : -1;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        // A TextView is built only when no recycled view is given. Layout and listener set here
        // carry over on reuse, while tag, text, size and background are reset below for every
        // position.
        if (textView == null) {
            textView = new TextView(context);
            // 44 dp converted to pixels for the current screen, for example 88 px at density 2.0.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                    context.getResources().getDisplayMetrics());
            textView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(20, 0, 0, 0);
            textView.setOnClickListener(itemClickListener);
        }
        // Must be refreshed on every bind, because a recycled view may still hold the position of
        // the row it showed before.
        textView.setTag(position);
        textView.setText(items[position]);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        if (position == selectedPosition) {
            textView.setBackgroundDrawable(selectedBackground);
        } else {
            // Each unselected row gets its background reset, so a recycled view that was
            // highlighted loses the highlight.
            textView.setBackgroundDrawable(context.getResources().getDrawable(normalBackgroundResId));
        }
        return textView;
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
