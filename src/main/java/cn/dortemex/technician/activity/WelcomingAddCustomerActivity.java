/*
 * Collects a new customer's details and one to five cars in a form, then registers them and opens
 * an arrival record. Each car row edits one entry of cars, and row clicks record editingIndex so
 * that the brand picker result (onActivityResult) or a popup choice (CarSelectDismissListener) is
 * written into that entry. Displacement, year and model lists come from server calls whose request
 * codes userDoInUI routes to showSelectPopup, while tire sizes come from the entry's own tire
 * string. Submitting validates the form and posts the customer and cars (1004); on success it
 * posts the arrival (1005) and moves to ArriveShopActivity.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.CarBrandModel;
import cn.dortemex.technician.model.CustomerCarModel;
import cn.dortemex.technician.model.CustomerModel;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig.ApiUrls;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.CarBrandPopup;
import cn.dortemex.technician.view.MListView;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen whose form state lives in the widgets plus the cars list; all network replies come back
 * through userDoInUI keyed by the request code passed to loadData.
 */
public class WelcomingAddCustomerActivity extends BaseActivity {

    @ViewInject(R.id.ll_all)
    RelativeLayout rootLayout;
    @ViewInject(R.id.et_name)
    EditText nameEdit;
    @ViewInject(R.id.et_phone)
    EditText phoneEdit;
    @ViewInject(R.id.et_tel)
    EditText telEdit;
    @ViewInject(R.id.et_tbID)
    EditText taoBaoIdEdit;
    @ViewInject(R.id.et_email)
    EditText emailEdit;
    @ViewInject(R.id.ll_rb_gentleman)
    LinearLayout gentlemanLayout;
    @ViewInject(R.id.ll_rb_lady)
    LinearLayout ladyLayout;
    @ViewInject(R.id.ll_add_car)
    LinearLayout addCarLayout;
    @ViewInject(R.id.iv_rb_gentleman)
    ImageView gentlemanIcon;
    @ViewInject(R.id.iv_rb_lady)
    ImageView ladyIcon;
    @ViewInject(R.id.lv_car)
    MListView carListView;
    @ViewInject(R.id.btn_add_to_store_record)
    Button addToStoreButton;

    /**
     * Backing list for carAdapter, one CarBrandModel per car row. From onCreate on it holds
     * between one and five entries, because adding stops at five and deleting is refused at one.
     * Index 0 is the most recently added car.
     */
    List<CarBrandModel> cars = new ArrayList<>();

    /**
     * Sent as gender 1 when true and 2 when false; only the two radio layouts change it.
     */
    boolean isGentleman = true;
    /**
     * Filled from the 1004 reply and forwarded to ArriveShopActivity when the 1005 reply succeeds.
     */
    private String userId = "";
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcoming_customer_add_activity);
        ViewUtils.inject(this);
        initTitleBar();
        // The starting intent must carry extras, or getString is called on null; a missing "phone"
        // key yields null, which TextUtils.isEmpty treats as empty.
        Bundle bundle = getIntent().getExtras();
        phone = bundle.getString("phone");
        phoneEdit.setText(phone);

        // A phone handed in by the caller is shown locked; with none the user must type one, and
        // submitCustomer validates it either way.
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setEnabled(true);
        } else {
            phoneEdit.setEnabled(false);
        }

        // The list starts with one blank car, so the form always shows at least one row to fill.
        carListView.setAdapter(carAdapter);
        cars.add(new CarBrandModel());

        initListeners();
    }

    /**
     * Wires the gender toggle, add-car and submit listeners.
     */
    private void initListeners() {
        // The two layouts act as a radio pair: each turns its own icon on, the other off, and sets
        // isGentleman to match.
        gentlemanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gentlemanIcon.setImageResource(R.drawable.radio_btn_on);
                ladyIcon.setImageResource(R.drawable.radio_btn_off);
                isGentleman = true;
            }
        });
        ladyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ladyIcon.setImageResource(R.drawable.radio_btn_on);
                gentlemanIcon.setImageResource(R.drawable.radio_btn_off);
                isGentleman = false;

            }
        });

        addCarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the form at five cars. The new blank entry goes to index 0, so it appears
                // at the top and existing rows shift down by one position.
                if (cars.size() < 5) {
                    cars.add(0, new CarBrandModel());
                    carAdapter.notifyDataSetChanged();
                } else {
                    showToast("最多只能添加五辆车");
                }
            }
        });

        addToStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCustomer();
            }
        });
    }

    /**
     * Renders cars as editable rows. Every interaction either writes straight into the entry at
     * its position (text watchers) or sets editingIndex before a picker whose result is applied
     * later.
     */
    private BaseAdapter carAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return cars.size();
        }

        @Override
        public Object getItem(int position) {
            return cars.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so each listener below captures this call's
            // position and the row is rebuilt from the model after any notifyDataSetChanged.
            convertView = LayoutInflater.from(WelcomingAddCustomerActivity.this).inflate(R.layout.welcoming_add_customer_car_item, null);
            final TextView brandText = (TextView) convertView.findViewById(R.id.tv_car_brand);
            final TextView tireSizeText = (TextView) convertView.findViewById(R.id.tv_tire_size);
            final TextView carTypeText = (TextView) convertView.findViewById(R.id.tv_car_type);
            final TextView productiveYearText = (TextView) convertView.findViewById(R.id.tv_productive_year);
            final TextView outputText = (TextView) convertView.findViewById(R.id.tv_output);
            final LinearLayout outputLayout = (LinearLayout) convertView.findViewById(R.id.ll_output);
            final LinearLayout carTypeLayout = (LinearLayout) convertView.findViewById(R.id.ll_car_type);
            final LinearLayout productiveYearLayout = (LinearLayout) convertView.findViewById(R.id.ll_productive_year);
            final LinearLayout tireSizeLayout = (LinearLayout) convertView.findViewById(R.id.ll_tire_size);
            final EditText carNoEdit = (EditText) convertView.findViewById(R.id.et_car_no);
            final EditText vinEdit = (EditText) convertView.findViewById(R.id.et_vin);
            final EditText engineNoEdit = (EditText) convertView.findViewById(R.id.et_engineNo);
            Button deleteButton = (Button) convertView.findViewById(R.id.btn_delete);

            // Typed text is restored from the model because rows are rebuilt on each refresh. The
            // watchers are attached only after this, so restoring does not fire them.
            carNoEdit.setText(cars.get(position).getCarNo());
            engineNoEdit.setText(cars.get(position).getEngineNo());
            vinEdit.setText(cars.get(position).getVIN());

            brandText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Plate, VIN and engine number are snapshotted because onActivityResult
                    // replaces the whole entry with the picked model, which would otherwise drop
                    // what was typed.
                    editingIndex = position;
                    vin = vinEdit.getText().toString();
                    engineNo = engineNoEdit.getText().toString();
                    carNo = carNoEdit.getText().toString();
                    Intent intent = new Intent(WelcomingAddCustomerActivity.this, WelcomingCarBrandActivity.class);
                    startActivityForResult(intent, 0);
                    UiHelper.openTransparent(WelcomingAddCustomerActivity.this);
                }
            });

            brandText.setText(cars.get(position).getVehicle());


            // The optional fields unlock in a cascade: a picked vehicle shows displacement and
            // tire size, a displacement shows production year, and a year shows the model row.
            // Each later request filters by the earlier choices.
            if (cars.get(position).getVehicle() != null) {
                outputLayout.setVisibility(View.VISIBLE);
                tireSizeLayout.setVisibility(View.VISIBLE);
            } else {
                outputLayout.setVisibility(View.GONE);
                tireSizeLayout.setVisibility(View.GONE);
            }
            if (cars.get(position).getPaiLiang() != null) {
                productiveYearLayout.setVisibility(View.VISIBLE);
            } else {
                productiveYearLayout.setVisibility(View.GONE);
            }
            if (cars.get(position).getManufactureYear() != null) {
                carTypeLayout.setVisibility(View.VISIBLE);
            } else {
                carTypeLayout.setVisibility(View.GONE);
            }
            outputText.setText(cars.get(position).getPaiLiang());
            productiveYearText.setText(cars.get(position).getManufactureYear());
            tireSizeText.setText(cars.get(position).getTire());
            carTypeText.setText(cars.get(position).getSalesName());


            // Displacement options are fetched by brand and product id; the reply arrives as code
            // 1000.
            outputText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editingIndex = position;
                    requestDisplacements(cars.get(position).getBrand(),
                            cars.get(position).getProductID());
                }
            });

            // Tire sizes need no request; they are split from the entry's own tire list.
            tireSizeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editingIndex = position;
                    showTireSizes(cars.get(position).getTires());
                }
            });

            // This listener sits on the whole year layout, not its text view; the reply arrives as
            // code 1002.
            productiveYearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editingIndex = position;
                    requestProductionYears(cars.get(position).getBrand(),
                            cars.get(position).getProductID(), cars.get(position).getPaiLiang());

                }
            });

            // Model options are filtered by brand, product id, displacement and year; the reply
            // arrives as code 1003.
            carTypeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editingIndex = position;
                    requestModels(cars.get(position).getBrand(),
                            cars.get(position).getProductID(), cars.get(position).getPaiLiang(), cars.get(position).getManufactureYear());
                }
            });

            // The delete button is hidden on the last remaining car, matching the size check in
            // its handler.
            if (cars.size() == 1) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cars.size() > 1) {
                        // Removing shifts every later entry down by one. The refresh rebuilds all
                        // rows so their captured positions match the list again.
                        cars.remove(position);
                        notifyDataSetChanged();
                        showToast("删除成功");
                    }
                }
            });

            carNoEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each keystroke is written into the entry so the value survives row rebuilds
                    // and is what submitCustomer validates and sends.
                    cars.get(position).setCarNo(s.toString());
                }
            });

            vinEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    cars.get(position).setVIN(s.toString());
                }
            });

            engineNoEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    cars.get(position).setEngineNo(s.toString());
                }
            });
            return convertView;
        }
    };
    /**
     * Row index that pending picker results apply to. It is -1 until a row's picker is clicked,
     * and every picker click sets it before opening, so results land in the right car.
     */
    int editingIndex = -1;
    /**
     * Snapshots taken when the brand picker opens and copied back onto the replacement entry in
     * onActivityResult.
     */
    String carNo = "";
    String vin = "";
    String engineNo = "";

    /**
     * Called only from the 1004 reply, with the car id, plate and user id the server returned. The
     * receiver fields are sent as fixed values.
     */
    private void submitArrival(String carId, String carNo, String userId) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopID", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("carID", carId);
        params.addQueryStringParameter("carPlate", carNo);
        params.addQueryStringParameter("userName", nameEdit.getText().toString().trim());
        params.addQueryStringParameter("userID", userId);
        params.addQueryStringParameter("userTel", phoneEdit.getText().toString().trim());

        params.addQueryStringParameter("receiveByID", "0");
        params.addQueryStringParameter("receiveBy", "");

        // The reply comes back to userDoInUI as code 1005.
        loadData(1005, HttpRequest.HttpMethod.POST, ApiUrls.shopReceiveToAdd, params, true, true);
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: name, phone present,
     * phone format, then every car's plate, then every car's vehicle, then every car's tire size.
     */
    private void submitCustomer() {
        if (nameEdit.getText().toString().equals("")) {
            showToast("请填写客户姓名");
            return;
        }
        if (phoneEdit.getText().toString().equals("")) {
            showToast("请填写手机号");
            return;
        }
        if (!UiHelper.checkPhone(phoneEdit.getText().toString().trim())) {
            showToast("手机号格式不正确");
            return;
        }

        // The toast counts cars from one: if the entry at i = 1 has no plate, the message names
        // car 2. Because new cars are inserted at index 0, car 1 is the most recently added row.
        for (int i = 0; i < cars.size(); i++) {
            if (cars.get(i).getCarNo() == null || "".equals(cars.get(i).getCarNo())) {
                int carIndex = i + 1;
                showToast("请填写第" + carIndex + "辆车的车牌");
                return;

            }
        }

        for (int i = 0; i < cars.size(); i++) {
            // TextUtils.isEmpty covers both null and "", so an untouched brand field fails here.
            if (TextUtils.isEmpty(cars.get(i).getVehicle())) {
                int carIndex = i + 1;
                showToast("请填写第" + carIndex + "辆车的品牌车型");
                return;
            }
        }

        for (int i = 0; i < cars.size(); i++) {
            if (TextUtils.isEmpty(cars.get(i).getTire())) {
                int carIndex = i + 1;
                showToast("请填写第" + carIndex + "辆车的轮胎尺寸");
                return;
            }
        }

        // Landline, shop ID and email are optional and sent as typed (trimmed). The cellphone is
        // sent untrimmed, although the format check above used the trimmed value.
        CustomerModel customer = new CustomerModel();
        customer.setUserName(nameEdit.getText().toString().trim());
        customer.setTelphone(telEdit.getText().toString().trim());
        customer.setTaoBaoId(taoBaoIdEdit.getText().toString().trim());
        customer.setEmail(emailEdit.getText().toString().trim());
        customer.setGender(isGentleman ? 1 : 2);
        customer.setCellphone(phoneEdit.getText().toString());

        List<CustomerCarModel> carList = new ArrayList<>();
        for (int i = 0; i < cars.size(); i++) {
            // Flattens each form entry into the car payload, including the model id set by the
            // type-4 popup choice.
            carList.add(new CustomerCarModel(cars.get(i).getCarNo(), cars.get(i).getBrand(),
                    cars.get(i).getManufactureYear(), cars.get(i).getVIN(),
                    cars.get(i).getLiYangID(), cars.get(i).getPaiLiang(),
                    cars.get(i).getVehicle(), cars.get(i).getTire(),
                    cars.get(i).getProductID(), cars.get(i).getEngineNo()));
        }
        // Customer and car list go out as JSON strings in query parameters; the reply returns as
        // code 1004, which chains to submitArrival.
        if (carList.size() != 0) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("userJson", JSON.toJSONString(customer));
            Logger.logError("userJson", JSON.toJSONString(customer));
            params.addQueryStringParameter("carJson", JSON.toJSONString(carList));
            Logger.logError("carJson", JSON.toJSONString(carList));
            params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
            loadData(1004, HttpRequest.HttpMethod.POST, ApiUrls.userAndCarToAdd, params, true, true);

        }


    }

    private void initTitleBar() {
        View view = findViewById(R.id.view_title_bar_ref);
        TitleBarHolder titleBar = new TitleBarHolder(view);
        titleBar.titleText.setText("新增客户");
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UiHelper.finishTransparent(WelcomingAddCustomerActivity.this);
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.head_colors);
    }

    /**
     * Routes every network reply by request code. Codes 1000, 1002 and 1003 fill a picker popup
     * (types 1, 2 and 4), 1004 chains the customer save into the arrival post, and 1005 opens the
     * arrival screen. Only a response code of "10000" proceeds; any other code shows the server's
     * message.
     */
    @Override
    public void userDoInUI(int code, Object obj, HttpTask task, ApiResponse jsonResult) {
        switch (code) {
            case 1000:
                if (task.isSuccess()) {
                    if (jsonResult.code.equals("10000")) {
                        // A displacement popup opens only when Data is non-empty and parses to at
                        // least one item; otherwise a toast reports there are none.
                        if (!jsonResult.json.optString("Data").equals("")) {
                            // This local list shadows the field cars, so the parsed options never
                            // touch the form entries.
                            List<CarBrandModel> cars = JSON.parseArray(jsonResult.json.optString("Data"), CarBrandModel.class);
                            if (cars != null && !cars.isEmpty()) {
                                showSelectPopup(1, "请选择排量", cars);

                            } else {
                                showToast("暂无排量选择");
                            }
                        } else {
                            showToast("暂无排量选择");
                        }
                    } else {
                        showToast(jsonResult.msg);
                    }

                }
                break;
            case 1002:
                if (task.isSuccess()) {
                    if (jsonResult.code.equals("10000")) {
                        // For years and models, Data of "null" is reported as having no options;
                        // otherwise it is parsed, and the popup opens unless Data is an empty
                        // string.
                        if (!jsonResult.json.optString("Data").equals("null")) {
                            List<CarBrandModel> cars = JSON.parseArray(jsonResult.json.optString("Data"), CarBrandModel.class);
                            if (!jsonResult.json.optString("Data").equals("")) {
                                showSelectPopup(2, "请选择生产年份", cars);

                            } else {
                                showToast("暂无生产年份选择");
                            }
                        } else {
                            showToast("暂无生产年份选择");
                        }
                    } else {
                        showToast(jsonResult.msg);
                    }

                }
                break;
            case 1003:
                if (task.isSuccess()) {
                    if (jsonResult.code.equals("10000")) {
                        if (!jsonResult.json.optString("Data").equals("null")) {
                            List<CarBrandModel> cars = JSON.parseArray(jsonResult.json.optString("Data"), CarBrandModel.class);
                            if (!jsonResult.json.optString("Data").equals("")) {
                                showSelectPopup(4, "请选择款型", cars);

                            } else {
                                showToast("暂无款型选择");
                            }
                        } else {
                            showToast("暂无款型选择");
                        }
                    } else {
                        showToast(jsonResult.msg);
                    }

                }
                break;
            case 1004:
                if (jsonResult.code.equals("10000")) {
                    // The saved user id is kept for the 1005 step, and the returned car id and
                    // plate identify the car for the arrival.
                    userId = jsonResult.json.optJSONObject("Data").optString("u_user_id");
                    submitArrival(jsonResult.json.optJSONObject("Data").optString("u_car_id"), jsonResult.json.optJSONObject("Data").optString("u_carno"), jsonResult.json.optJSONObject("Data").optString("u_user_id"));
                } else {
                    showToast(jsonResult.msg);
                }
                break;
            case 1005:
                if (jsonResult.code.equals("10000")) {
                    // Data of the 1005 reply is passed on as the record id together with the user
                    // id saved at 1004.
                    Intent intent = new Intent(this, ArriveShopActivity.class);
                    intent.putExtra("recordId", jsonResult.json.optString("Data"));
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                    UiHelper.openTransparent(this);
                } else {
                    showToast(jsonResult.msg);
                }
                break;

        }

    }

    /**
     * Created on first use and reused for all four option types; its dismiss listener applies the
     * choice.
     */
    private CarBrandPopup carInfoPopup;

    /**
     * Type tells the dismiss listener which field the chosen value belongs to: 1 displacement, 2
     * year, 3 tire size, 4 model. An already showing popup only has its content replaced, and the
     * background is dimmed only when it opens.
     */
    private void showSelectPopup(int type, String title, List<CarBrandModel> cars) {
        if (carInfoPopup == null) {
            carInfoPopup = new CarBrandPopup(this, getLayoutInflater().inflate(R.layout.welcoming_select_car_info_popup, null));
        }
        carInfoPopup.setTv_title(type, title, cars);

        if (!carInfoPopup.isShowing()) {
            carInfoPopup.showAtLocation(rootLayout, Gravity.RIGHT, 0, 0);
            backgroundAlpha(0.4f);
        }
        // The dismiss listener is re-attached on each call, so a choice is applied whenever the
        // popup closes, and the dimming is undone then as well.
        carInfoPopup.setOnDismissListener(new CarSelectDismissListener());
    }

    /**
     * Dims (0.4) or restores (1.0) the whole window by changing its alpha attribute.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    class CarSelectDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            // Runs on every close, so the dimming is always undone. A choice is applied only if
            // the selection text is longer than two characters, as in "2&2015", which splits into
            // type "2" and value "2015" and sets the year of the car at editingIndex.
            if (carInfoPopup.getSelectText().length() > 2) {
                // selection text has the form "<type>&<value>"
                String[] strings = carInfoPopup.getSelectText().split("&");
                switch (strings[0]) {
                    case "1":
                        cars.get(editingIndex).setPaiLiang(strings[1]);
                        break;
                    case "2":
                        cars.get(editingIndex).setManufactureYear(strings[1]);
                        break;
                    case "3":
                        cars.get(editingIndex).setTire(strings[1]);
                        break;
                    case "4":
                        cars.get(editingIndex).setSalesName(strings[1]);
                        // A model choice also stores the popup's id, which submitCustomer sends as
                        // the car's model id.
                        cars.get(editingIndex).setLiYangID(carInfoPopup.getId());
                        break;
                }
                // Refreshing rebuilds the rows, which reveals the next step of the cascade for the
                // edited car.
                carAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the same transparent transition as the title-bar back button; the event
        // is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            UiHelper.finishTransparent(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Most specific option query: all three earlier choices narrow the model list.
     */
    private void requestModels(String brand, String productID, String pailiang, String year) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("brand", brand);
        params.addQueryStringParameter("vehicleID", productID);
        params.addQueryStringParameter("paiLiang", pailiang);
        params.addQueryStringParameter("manufactureYear", year);
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        loadData(1003, HttpRequest.HttpMethod.POST, ApiUrls.carLiYangBrand, params, true, false);

    }

    private void requestProductionYears(String brand, String productID, String pailiang) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("brand", brand);
        params.addQueryStringParameter("vehicleID", productID);
        params.addQueryStringParameter("paiLiang", pailiang);
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        loadData(1002, HttpRequest.HttpMethod.POST, ApiUrls.yearBrand, params, true, false);
    }

    /**
     * The tire string lists sizes separated by semicolons; for example "A;B" becomes two options,
     * A and B. A string without a semicolon becomes a single option.
     */
    private void showTireSizes(String tires) {
        String[] tiresArray;
        if (tires.contains(";")) {
            tiresArray = tires.split(";");
        } else {
            tiresArray = new String[]{tires};
        }
        List<CarBrandModel> cars = new ArrayList<>();
        for (String tire :
                tiresArray) {
            CarBrandModel car = new CarBrandModel();
            car.setTire(tire);
            cars.add(car);
        }

        if (cars.size() > 0) {
            showSelectPopup(3, "请选择轮胎尺寸", cars);
        } else {
            showToast("暂无轮胎尺寸选择");
        }
    }

    private void requestDisplacements(String brand, String productID) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("brand", brand);
        params.addQueryStringParameter("vehicleID", productID);
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        loadData(1000, HttpRequest.HttpMethod.POST, ApiUrls.plBrand, params, true, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the brand picker opened from a row. Cancelled results leave the
        // entry unchanged.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // The picked model replaces the entry at editingIndex, which drops any earlier
            // displacement, year, model or tire choice for that car.
            cars.remove(editingIndex);
            cars.add(editingIndex, (CarBrandModel) data.getExtras().get("model"));
            Logger.logError(carNo);
            // The text captured when the picker opened is copied back, since the replacement model
            // does not carry it.
            cars.get(editingIndex).setCarNo(carNo);
            cars.get(editingIndex).setVIN(vin);
            cars.get(editingIndex).setEngineNo(engineNo);
            carAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
