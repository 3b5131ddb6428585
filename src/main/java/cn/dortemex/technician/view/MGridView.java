package cn.dortemex.technician.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * GridView that shows all its rows, for use inside a ScrollView or a list row.
 */
public class MGridView extends WrapHeightGridView {
    public MGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
