/*
 * Shows a list of named items, each row with a rating bar and a formatted score, and tracks one
 * selected row whose background differs. Ratings come from a ShopCommentDetail in a fixed order of
 * four, so row N shows the Nth of those scores next to items[N]. Tapping a row reads its position
 * from the row's tag, updates the selection and redraws the list, then informs an optional
 * listener.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.ShopCommentDetail;
import cn.dortemex.technician.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseRatingAdapter extends BaseAdapter {

    private Context context;
    //项目集合
    private String[] items;
    //选择的项目
    private int selectedPosition = -1;
    //选中的项目名称
    private String selectedText = "";
    //存放score，顺序：TRRating  BYRating  MRRating  FWRating
    public final String[] categories = {"\u8f6e\u80ce", "\u4fdd\u517b", "\u7f8e\u5bb9", "\u5b89\u88c5"};

    private onItemClickListener onItemClickListener;
    private ShopCommentDetail commentInfoEntity=new ShopCommentDetail();

    /**
     * Ratings by row position. Positions 0 to 3 hold the TR, BY, MR and FW ratings of the latest
     * detail, so getView must never be asked for more rows than this list holds.
     */
    private List<Float> ratings = new ArrayList<>();

    private Drawable selectedBackground;
    private int normalBackgroundResId;

    /**
     * Text size in sp, applied to every row name. It stays 0 until setTextSize is called, so
     * callers set it before the list draws.
     */
    private float textSize;

    public ChooseRatingAdapter(Context context, String[] items, ShopCommentDetail commentInfoEntity,
                               int selectBackgroundResId, int normalBackgroundResId) {

        this.context = context;
        this.commentInfoEntity = commentInfoEntity;
        this.items = items;
        selectedBackground = this.context.getResources().getDrawable(selectBackgroundResId);
        this.normalBackgroundResId = normalBackgroundResId;
        // The click listener must exist before any row is built, because getView attaches this one
        // shared instance to every row.
        initClickListener();
        loadRatings();
    }

    public void setShopCommentDetail(ShopCommentDetail commentInfoEntity) {
        this.commentInfoEntity = commentInfoEntity;
        loadRatings();
        this.notifyDataSetChanged();
    }

    private void loadRatings(){
        // add(index, value) inserts and shifts, so a second load puts the four new values ahead of
        // the old ones and positions 0 to 3 show the most recent detail.
        ratings.add(0, Float.valueOf(commentInfoEntity.getTRRating()));
        ratings.add(1, Float.valueOf(commentInfoEntity.getBYRating()));
        ratings.add(2, Float.valueOf(commentInfoEntity.getMRRating()));
        ratings.add(3, Float.valueOf(commentInfoEntity.getFWRating()));
    }

    private void initClickListener() {
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the row position that getView set. setSelectedPosition refreshes
                // the backgrounds before the listener hears of the click.
                selectedPosition = (Integer) v.getTag();
                setSelectedPosition(selectedPosition);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, selectedPosition);
                }
            }
        };
    }

    public void setSelectedPosition(int position) {
        // Positions at or past the item count are ignored and leave the selection as it was.
        if (items != null && position < items.length) {
            selectedPosition = position;
            // Selection is remembered by text, so getView highlights every row whose text equals
            // it, duplicates included.
            selectedText = items[selectedPosition];
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        // Returns -1 when nothing has been chosen yet (the initial value) or when the stored
        // position no longer fits the items.
        return (items != null && selectedPosition < items.length) ? selectedPosition : -1;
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

    private View.OnClickListener itemClickListener;

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each row gets
        // fresh views, its own tag and the shared click listener.
        convertView = LayoutInflater.from(context).inflate(R.layout.choose_item_with_rating, null);
        RelativeLayout rl_view = (RelativeLayout) convertView.findViewById(R.id.rl_view);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        RatingBar RateRatingBar = (RatingBar) convertView.findViewById(R.id.CommentRate_ratingBar);
        TextView tv_rating= (TextView) convertView.findViewById(R.id.tv_rating);

        rl_view.setTag(position);
        // The row position indexes ratings directly, so a position with no rating entry throws.
        RateRatingBar.setRating(ratings.get(position));
        tv_rating.setText(FormatUtil.formatRatting(Double.valueOf(ratings.get(position).floatValue())));

        String text = "";
        if (items != null && position < items.length) {
            text = items[position];
        }
        tv_name.setText(text);
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        if (selectedText != null && selectedText.equals(text)) {
            rl_view.setBackgroundDrawable(selectedBackground);
        } else {
            // Unselected rows load the normal drawable from resources on each bind. The selected
            // row uses the single drawable loaded in the constructor.
            rl_view.setBackgroundDrawable(context.getResources().getDrawable(normalBackgroundResId));
        }

        // Left padding is applied after the background, because setting a background drawable that
        // has its own padding can replace the view's padding.
        rl_view.setPadding(20, 0, 0, 0);
        rl_view.setOnClickListener(itemClickListener);

        return convertView;
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        void onItemClick(View v, int pos);
    }
}
