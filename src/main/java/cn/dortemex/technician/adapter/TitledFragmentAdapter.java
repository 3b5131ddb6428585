/*
 * Supplies fragments and tab titles to a view pager from two lists matched by index. The page
 * count comes from the fragments list alone, and the titles list stays empty until setTitle
 * provides one.
 */
package cn.dortemex.technician.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class TitledFragmentAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    /** 显示的碎片列表 */
    private List<Fragment> fragments;
    /** 显示的标题列表 */
    private List<String>   titles;
    public void setTitle(List<String> titles){
        this.titles = titles;
    }
    public TitledFragmentAdapter(
            FragmentManager fm, List<Fragment> fragments) {
        super(fm);

        this.fragments = fragments;
        this.titles = new ArrayList<String>();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException until setTitle has supplied at least as many titles as
        // there are fragments.
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than creating a new fragment each time.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
