package cn.dortemex.technician.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.dortemex.technician.model.City;

import java.util.List;

/**
 * The whole city list, in pinyin order: CityAdapter's rows, plus the first row of each initial
 * letter for the side letter bar and a callback with the name of the city tapped.
 */
public class CityListAdapter extends CityAdapter {
    private List<City> cities;
    private OnCityClickListener onCityClickListener;

    public CityListAdapter(Context context, List<City> cities) {
        super(context, cities);
        this.cities = cities;
    }

    /**
     * Position of the first city whose pinyin starts with letter, or -1 when there is none.
     */
    public int getLetterPosition(String letter) {
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getPinyin().substring(0, 1).equalsIgnoreCase(letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        view = super.getView(position, view, viewGroup);
        final String name = getItem(position).getName();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(name);
                }
            }
        });
        return view;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    public interface OnCityClickListener {
        void onCityClick(String name);
    }
}
