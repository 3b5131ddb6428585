/*
 * Lets a technician pick the car brands they are good at and save that choice to the server. The
 * brand list comes first from a cached JSON string in preferences and is then refreshed by a
 * server request (request code 1000). Each brand is turned into a model with a pinyin sort letter,
 * a short name and a logo URL, and the models are sorted by pinyin. The brand list adapter owns
 * the selection as a list of positions, and the grid of selected brands reads that same list.
 * Saving posts the chosen brands (request code 1002), and a success returns the short names to the
 * caller.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.CarBrandAdapter;
import cn.dortemex.technician.model.CarBrandModel;
import cn.dortemex.technician.model.GoodAtBrandsModel;
import cn.dortemex.technician.model.GroupMemberModel;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.CharacterParser;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.GroupMemberComparator;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.MGridView;
import cn.dortemex.technician.view.SideBar;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarOwnerSelectGoodAtCarBrandActivity extends BaseActivity
        implements SectionIndexer {

    /**
     * Raw brands, first from the preference cache and later replaced by a non-empty server
     * response.
     */
    private List<CarBrandModel> carBrands = new ArrayList<CarBrandModel>();
    /**
     * Sorted display models. Selection positions in brandAdapter and all the section lookups index
     * into this list.
     */
    private List<GroupMemberModel> brandModels = new ArrayList<GroupMemberModel>();
    private ListView listView;
    private SideBar sideBar;
    private CarBrandAdapter brandAdapter;
    private CharacterParser characterParser;
    private GroupMemberComparator pinyinComparator;
    private TextView hintText;
    /**
     * Kept as a field because saveBrands fills it and the 1002 success branch of userDoInUI later
     * returns it in the result intent.
     */
    String selectedNames = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_good_at_car_brand);
        GlobalState.addActivity(this);
        pinyinComparator = new GroupMemberComparator();
        characterParser = CharacterParser.getInstance();
        // The default "[]" makes the first launch start with an empty list instead of null, so
        // convertToModels can still iterate before the server reply arrives.
        carBrands = JSON.parseArray(PreferenceUtils.getString(this, "CarBrandJson", "[]", "TUHU_TECHNICIAN"), CarBrandModel.class);
        initViews();
        bindListeners();
        initTitleBar();
        loadBrands();
    }

    private void initViews() {
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        TextView dialog = (TextView) findViewById(R.id.dialog);
        listView = (ListView) findViewById(R.id.country_lvcountry);
        MGridView mGridView = (MGridView) findViewById(R.id.gv_selected_brand);
        hintText = (TextView) findViewById(R.id.tv_hint);
        sideBar.setTextView(dialog);
        brandModels = convertToModels(carBrands);
        Collections.sort(brandModels, pinyinComparator);
        brandAdapter = new CarBrandAdapter(this, brandModels);
        listView.setAdapter(brandAdapter);
        mGridView.setAdapter(selectedBrandAdapter);
        // Must run after brandAdapter is created, because it marks selections on that adapter.
        // updateHint then reads the restored count.
        restoreSelection();
        updateHint();
    }

    /**
     * Re-marks brands saved earlier. GlobalState.goodAtBrands holds full brand names joined by
     * commas, and they are matched against getName, not the short name. An empty string selects
     * nothing.
     */
    private void restoreSelection() {
        if (!GlobalState.goodAtBrands.equals("")) {
            if (GlobalState.goodAtBrands.contains(",")) {
                String[] sc = GlobalState.goodAtBrands.split(",");
                for (int i = 0; i < brandModels.size(); i++) {
                    for (int j = 0; j < sc.length; j++) {
                        if (brandModels.get(i).getName().equals(sc[j])) {
                            brandAdapter.select(i);
                        }
                    }
                }
            } else {
                for (int i = 0; i < brandModels.size(); i++) {
                    if (brandModels.get(i).getName().equals(GlobalState.goodAtBrands)) {
                        brandAdapter.select(i);
                    }
                }
            }
        }
    }

    /**
     * Picks the hint text from the selection count and hides the hint once two or more brands are
     * chosen. For example, with one brand selected the hint shows the "selected brands" text and
     * stays visible.
     */
    private void updateHint() {
        if (brandAdapter.getPositions().size() == 0) {
            hintText.setText("暂未选择擅长品牌");
        } else {
            hintText.setText("已选择的品牌");
        }
        if (brandAdapter.getPositions().size() >= 2) {
            hintText.setVisibility(View.GONE);
        } else {
            hintText.setVisibility(View.VISIBLE);
        }
    }

    private void initTitleBar() {
        View barView =findViewById(R.id.view_title_bar_ref);
        TitleBarHolder titleBarHolder = new TitleBarHolder(barView);
        titleBarHolder.titleText.setVisibility(View.VISIBLE);
        titleBarHolder.titleText.setText("擅长品牌");
        titleBarHolder.backLayout.setVisibility(View.VISIBLE);
        titleBarHolder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarOwnerSelectGoodAtCarBrandActivity.this.finish();
                UiHelper.finishTransparent(CarOwnerSelectGoodAtCarBrandActivity.this);
            }
        });
        titleBarHolder.infoText.setText("保存");
        titleBarHolder.infoText.setVisibility(View.VISIBLE);
        titleBarHolder.infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs at least one selection. saveBrands depends on this, because it
                // strips a trailing separator that only exists when the loop ran at least once.
                if (brandAdapter.getPositions().size() == 0) {
                    CarOwnerSelectGoodAtCarBrandActivity.this.showToast("请选择擅长品牌");
                } else {
                    saveBrands();
                }
            }
        });
        setTitleBarColor(titleBarHolder.statusBar, R.color.title_colors);
    }

    /**
     * Joins the selected brands' full names and logo URLs with commas and their short names with
     * spaces, then strips the last separator from each. For example, selection positions [3, 7]
     * with names "A-X" and "B-Y" give goodAtBrands "A-X,B-Y". The comma strings are then split
     * back into one brand and logo pair per index, and the pairs are submitted.
     */
    private void saveBrands() {
        List<GoodAtBrandsModel> brands = new ArrayList<>();
        String logo = "";
        String brand = "";
        selectedNames = "";
        for (int i = 0; i < brandAdapter.getPositions().size(); i++) {
            brand += ((GroupMemberModel) brandAdapter.getItem(brandAdapter.getPositions().get(i))).getName() + ",";
            logo += ((GroupMemberModel) brandAdapter.getItem(brandAdapter.getPositions().get(i))).getUrl() + ",";
            selectedNames += (((GroupMemberModel) brandAdapter.getItem(brandAdapter.getPositions().get(i))).getSimpleName() + " ");
        }
        logo = logo.substring(0, logo.length() - 1);
        GlobalState.goodAtBrands = brand.substring(0, brand.length() - 1);
        // goodAtBrandNames holds the short names joined by spaces.
        GlobalState.goodAtBrandNames = selectedNames.substring(0, selectedNames.length() - 1);
        Logger.logError("保存的车牌", GlobalState.goodAtBrands);
        Logger.logError("保存车牌的简单名", GlobalState.goodAtBrandNames);
        String[] brandsArray = GlobalState.goodAtBrands.split(",");
        for (int i = 0; i < brandsArray.length; i++) {
            GoodAtBrandsModel model = new GoodAtBrandsModel();
            model.setBrand(brandsArray[i]);
            model.setLogo(logo.split(",")[i]);
            brands.add(model);
        }
        Logger.logError(JSON.toJSONString(brands));
        submitBrands(brands);
    }


    /**
     * Sends the user id and the brands as query parameters under request code 1002, which
     * userDoInUI handles. Each brand's JSON object text is appended after an opening bracket, and
     * the closed text is parsed with fastjson. An empty or null list gives "[]".
     */
    private void submitBrands(List<GoodAtBrandsModel> brands) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Id", GlobalState.userId + "");
        String jsonArray = "[";
        if (brands != null && brands.size() > 0) {
            jsonArray = "[";
            for (int i = 0; i < brands.size(); i++) {
                jsonArray += buildBrandJson(brands.get(i));
            }
        }
        JSONArray jsonarray = JSONArray.parseArray(jsonArray + "]");
        Logger.logInfo("jsonarray=" + jsonarray.toString());
        params.addQueryStringParameter("brands", jsonarray.toString());
        loadData(1002, HttpRequest.HttpMethod.POST,
                ApiConfig.Urls.updateTechBrandById, params, true, true);
    }

    /**
     * A null model still produces an object, with empty Brand and Logo values. UserID and
     * UpdatedBy come from the global user state.
     */
    private String buildBrandJson(GoodAtBrandsModel model) {
        JSONObject json = new JSONObject();
        json.put("UserID", GlobalState.userId);
        if (model != null) {
            json.put("Brand", model.getBrand() + "");
            json.put("Logo", model.getLogo() + "");
        } else {
            json.put("Brand", "");
            json.put("Logo", "");
        }
        json.put("UpdatedBy", GlobalState.phoneNo);
        json.put("UserType", "2");
        return json.toString();
    }

    /**
     * Feeds the selected-brands grid. Cell n shows the brand at
     * brandAdapter.getPositions().get(n), an index into the sorted brandModels. It inflates a new
     * view for every call and does not reuse the recycled one.
     */
    private BaseAdapter selectedBrandAdapter = new BaseAdapter() {

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            View view1 = getLayoutInflater().inflate(R.layout.item_selected_brand, null);
            ImageView imageView = (ImageView) view1.findViewById(R.id.iv_logo);
            TextView brandName = (TextView) view1.findViewById(R.id.tv_name);
            ImageView delView = (ImageView) view1.findViewById(R.id.iv_del);
            Picasso.with(CarOwnerSelectGoodAtCarBrandActivity.this).load(((GroupMemberModel) brandAdapter.getItem(brandAdapter.getPositions().get(position))).getUrl()).into(imageView);
            brandName.setText(((GroupMemberModel) brandAdapter.getItem(brandAdapter.getPositions().get(position))).getSimpleName());
            delView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Removes the entry at this cell's index from the shared selection list. Both
                    // adapters are then refreshed, so the grid shrinks and the main list's marks
                    // update, and the hint is recomputed.
                    brandAdapter.getPositions().remove(position);
                    selectedBrandAdapter.notifyDataSetChanged();
                    brandAdapter.notifyDataSetChanged();
                    updateHint();
                }
            });
            return view1;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the stored list position, not the brand model.
            return brandAdapter.getPositions().get(arg0);
        }

        @Override
        public int getCount() {
            return brandAdapter.getPositions().size();
        }
    };

    private void bindListeners() {
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.LetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = brandAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // select returns false when the adapter refuses the selection. The toast then
                // reports the limit, and neither the hint nor the grid is refreshed.
                if(!brandAdapter.select(position)){
                    showToast("最多只能选择三个品牌！");
                    return;
                }
                Logger.logError("选择品牌：",((GroupMemberModel) brandAdapter.getItem(position)).getName());
                updateHint();
                selectedBrandAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds one display model per brand. The sort letter is the upper-cased first pinyin letter
     * of the full brand, or "#" when it is not A–Z. The short name is the text after the first
     * hyphen, trimmed: "A - XYZ" gives "XYZ". A brand without a hyphen has no second part, so
     * index [1] throws.
     */
    private List<GroupMemberModel> convertToModels(List<CarBrandModel> carBrands) {
        List<GroupMemberModel> groupModels = new ArrayList<>();
        for (int i = 0; i < carBrands.size(); i++) {
            GroupMemberModel model = new GroupMemberModel();
            model.setName(carBrands.get(i).getBrand());
            String pinyin = characterParser.getSelling(carBrands.get(i).getBrand());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            String carBrand = carBrands.get(i).getBrand().split("-")[1].trim();
            model.setSimpleName(carBrand);
            // The logo file name is the pinyin of the short name. Any "unknown" token from the
            // parser is replaced by a fixed encoded sequence before ".png" is appended.
            String carLogoUrl = "http://image.example/Images/Logo/" + CharacterParser.getInstance()
                    .getSelling(carBrand)
                    .replace("unknown", "%c2%b7") + ".png";
            model.setUrl(carLogoUrl);
            if ((sortString + "").matches("[A-Z]")) {
                model.setSortLetters(sortString.toUpperCase());
            } else {
                model.setSortLetters("#");
            }
            groupModels.add(model);
        }
        return groupModels;
    }

    @Override
    public Object[] getSections() {
        // No section array is supplied. Sections are addressed directly by letter character codes.
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the row's sort letter, for example 65 for "A", so the
        // value matches what getPositionForSection compares.
        return brandModels.get(position).getSortLetters().charAt(0);
    }

    /**
     * Linear scan for the first row whose sort letter equals the given character. Because
     * brandModels is sorted, that row heads the letter's group, for example the first "B" brand
     * for section 'B'. Returns -1 when no row matches.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < brandModels.size(); i++) {
            String sortStr = brandModels.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    private void loadBrands() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.userId);
        // Sends the number of cached brands along with the shop id. The response replaces the list
        // only when it is non-empty.
        params.addQueryStringParameter("count", carBrands.size() + "");
        loadData(1000, HttpRequest.HttpMethod.POST,
                ApiConfig.Urls.parentCar, params, true, true);
    }

    @Override
    public void userDoInUI(int rc, Object object, HttpTask task, ApiResponse response) {
        if (rc == 1000) {
            if (task.isSuccess()) {
                if (response.code.equals("10000")) {
                    // A blank or empty Data field keeps the cached list on screen. Only a
                    // non-empty result is rebuilt, re-sorted, pushed into the adapter and written
                    // back to the preference cache.
                    if (!response.json.optString("Data").equals("") &&JSON.parseArray(response.json.optString("Data"), CarBrandModel.class).size()!=0) {
                        carBrands = JSON.parseArray(response.json.optString("Data"), CarBrandModel.class);
                        brandModels = convertToModels(carBrands);
                        Collections.sort(brandModels, pinyinComparator);
                        brandAdapter.updateListView(brandModels);
                        PreferenceUtils.setString(this, "CarBrandJson", response.json.optString("Data"), "TUHU_TECHNICIAN");
                    }
                } else {
                    showToast(response.msg);
                }
            }
        } else if (rc == 1002) {
            if (task.isSuccess()) {
                if (response.code.equals("10000")) {
                    showToast("保存成功");
                    Intent intent = new Intent();
                    // selectedNames still ends with a trailing space here, unlike the trimmed
                    // GlobalState.goodAtBrandNames. The caller receives it under result code 2.
                    intent.putExtra("goodat", selectedNames);
                    Logger.logInfo("goodat=" + selectedNames);
                    setResult(2, intent);
                    this.finish();
                    UiHelper.finishTransparent(CarOwnerSelectGoodAtCarBrandActivity.this);
                } else {
                    CarOwnerSelectGoodAtCarBrandActivity.this.showToast(response.msg);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back-key down, the activity finishes with the custom exit transition. The event is
        // still passed to the superclass afterwards.
        if (keyCode == event.KEYCODE_BACK && event.getAction() == event.ACTION_DOWN) {
            finish();
            UiHelper.finishTransparent(CarOwnerSelectGoodAtCarBrandActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
