/*
 * Shows the customers that an earlier search found, passed in as a JSON array in the "data" extra,
 * and lets the user pick one customer and one of their cars to start a shop reception. The two
 * adapters and the add button share selectedCustomerIndex, selectedCarIndex and the isSelect flags
 * kept on the result models. When the button is pressed, a customer with a booking id has that
 * booking updated (request 1002). Otherwise a chosen car is posted as a new reception (1000), and
 * a customer with no cars first gets a car from the dialog, posted as request 1003, whose returned
 * id is chained into 1000. Brand and tire size come back from picker activities through
 * onActivityResult, and a successful response opens ArriveShopActivity and closes this screen.
 */
package cn.dortemex.technician.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.dialog.AddCarPlateDialog;
import cn.dortemex.technician.model.CarBrandModel;
import cn.dortemex.technician.model.CustomerCarModel;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.WelcomingSearchResult;
import cn.dortemex.technician.util.ApiConfig.ApiUrls;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.MListView;
import cn.dortemex.technician.view.RichTextView;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class WelcomingSearchResultActivity extends BaseActivity {
    /**
     * Raw JSON array read from the intent extra in loadResults.
     */
    String dataJson = "";
    private TitleBarHolder titleBar;
    private List<WelcomingSearchResult> results = new ArrayList<WelcomingSearchResult>();
    @ViewInject(R.id.lv_search_result)
    ListView listView;
    @ViewInject(R.id.tv_search_result_notice)
    TextView noticeText;
    @ViewInject(R.id.btn_add_to_store_record)
    Button addToStoreButton;
    /**
     * Index into results of the chosen customer, or -1 while none is chosen; every request builder
     * reads the customer's ids from this index.
     */
    int selectedCustomerIndex = -1;
    /**
     * Index of the car last tapped within the chosen customer, or -1 when no plate was tapped; the
     * add button falls back to 0 in that case.
     */
    int selectedCarIndex = -1;

    /**
     * Set true by the add button when any car of the chosen customer carries the select flag.
     */
    boolean carSelected = false;
    private AddCarPlateDialog carInfoDialog;

    /**
     * The next three values are trimmed texts copied from the dialog when OK passes validation;
     * carPlate is later reused when the new car id comes back.
     */
    private String carPlate;
    private String brandName;
    private String tireSize;
    /**
     * Set from the brand picker result (8001) and given its tire by the size picker (8002);
     * submitNewCar and the tire-size picker both read it.
     */
    private CarBrandModel selectedBrand;
    private InputMethodManager inputMethodManager;

    /**
     * ViewUtils.inject must run before loadResults, which binds the adapter to the injected
     * listView.
     */
    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.welcoming_customer_search_result);
        ViewUtils.inject(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initTitleBar();
        loadResults();

        addToStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // -1 means no row has been tapped and no single result was auto-selected.
                if (selectedCustomerIndex == -1) {
                    showToast("请选择客户");
                } else {
                    // A customer with no plated cars can't be received until a car is added, so
                    // the dialog opens and its OK path submits the car for this customer.
                    if (results.get(selectedCustomerIndex).getCarsByUser() == null || results.get(selectedCustomerIndex).getCarsByUser().size() == 0) {
                        showCarInfoDialog();
                    } else {
                        WelcomingSearchResult result = results.get(selectedCustomerIndex);

                        // An existing booking takes precedence: its status is updated instead of
                        // creating a new reception. hasRecId is set only in the list adapter's
                        // getView, so it reflects rows that have been rendered.
                        if (result.isHasRecId()) {
                            receiveOrder(result.getFirstRecId());
                        } else {
                            for (int i = 0; i < result.getCarsByUser().size(); i++) {
                                if (result.getCarsByUser().get(i).isSelect()) {
                                    carSelected = true;
                                }
                            }

                            if (carSelected) {

                                // Row taps and the single-result case flag car 0 while leaving
                                // this index at -1, so falling back to 0 sends the car that is
                                // shown as selected.
                                if (selectedCarIndex == -1) {
                                    selectedCarIndex = 0;
                                }

                                addCarToCustomer(results.get(selectedCustomerIndex).getCarsByUser().get(selectedCarIndex).getCarID(),
                                        results.get(selectedCustomerIndex).getCarsByUser().get(selectedCarIndex).getCarNO());

                            } else {
                                showToast("请选择车牌");
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * The dialog is built once and reused, so the fields keep their text between openings; it sits
     * at the bottom and ignores outside taps.
     */
    private void showCarInfoDialog() {

        if (carInfoDialog == null) {
            carInfoDialog = new AddCarPlateDialog(this, R.style.AlertDialogStyle, dialogClickListener);
            carInfoDialog.setCanceledOnTouchOutside(false);
            Window width = carInfoDialog.getWindow();
            width.setGravity(Gravity.BOTTOM);
        }

        carInfoDialog.show();
    }

    /**
     * One listener serves the dialog's cancel, OK, brand and tire-size views, told apart by view
     * id.
     */
    View.OnClickListener dialogClickListener = new View.OnClickListener() {

        @Override public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_cancel:
                    hideInputWindow();
                    if (carInfoDialog != null) {
                        carInfoDialog.dismiss();
                    }
                    break;
                case R.id.tv_ok:

                    hideInputWindow();

                    carPlate = carInfoDialog.getEt_carPlate().getText().toString().trim();
                    brandName = carInfoDialog.getTv_car_brand().getText().toString().trim();
                    tireSize = carInfoDialog.getTv_tire_size().getText().toString().trim();

                    // Each failed check shows a toast and returns before dismiss, so the dialog
                    // stays open for correction.
                    if (TextUtils.isEmpty(carPlate)) {
                        showToast("车牌号不能为空");
                        return;
                    }

                    if (TextUtils.isEmpty(brandName)) {
                        showToast("车牌品牌不能为空");
                        return;
                    }

                    if (TextUtils.isEmpty(tireSize)) {
                        showToast("轮胎规格不能为空");
                        return;
                    }

                    // The dialog closes as soon as the request is sent; the outcome arrives later
                    // in userDoInUI under 1003.
                    submitNewCar();
                    carInfoDialog.dismiss();
                    break;
                case R.id.tv_car_brand:

                    Intent carbrand = new Intent(WelcomingSearchResultActivity.this, WelcomingCarBrandActivity.class);
                    // Request code 8001 is handled in onActivityResult, which stores the chosen
                    // brand in selectedBrand.
                    startActivityForResult(carbrand, 8001);
                    UiHelper.openTransparent(WelcomingSearchResultActivity.this);
                    break;

                case R.id.tv_tire_size:
                    // The tire options come from the brand picked through 8001.
                    showTireSizePicker(selectedBrand.getTires());
                    break;
            }
        }
    };

    /**
     * Builds the new car from the dialog plate, the tire size and the picked brand's brand,
     * product id and vehicle, and posts it as one JSON string for the selected customer. A success
     * reply carries the new car id, which userDoInUI hands to addCarToCustomer.
     */
    private void submitNewCar() {

        RequestParams params = new RequestParams();

        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("userId", results.get(selectedCustomerIndex).getUserID());

        CustomerCarModel carModel = new CustomerCarModel();
        carModel.setU_carno(carPlate);
        carModel.setBrand(selectedBrand.getBrand());
        carModel.set_u_cartype_pid_vid(selectedBrand.getProductID());

        carModel.setU_tire_history(tireSize);
        carModel.setVehicle(selectedBrand.getVehicle());

        params.addQueryStringParameter("carObjectJson", JSON.toJSONString(carModel));
        loadData(1003, HttpRequest.HttpMethod.POST, ApiUrls.carObjectToAdd, params, true, true);

    }

    /**
     * The window token comes from the focused view, so the keyboard is hidden only when the input
     * method is active and some view holds focus.
     */
    public void hideInputWindow() {

        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Posts the customer's first booking id with status "0New" under request 1002; success opens
     * ArriveShopActivity with that same booking id.
     */
    private void receiveOrder(String recId) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("recId", recId);
        params.addQueryStringParameter("recStatus", "0New");
        // These split calls need employeeNameId to hold at least three "-" separated parts whenever
        // isShopEmployee is true. Part 1 goes to receiveBy and part 2 to receiveByID. Without
        // receiver info, "" and "-1" are sent.
        params.addQueryStringParameter("receiveBy", GlobalState.isShopEmployee ? GlobalState.PrefKeys.employeeNameId.split("-")[1] : "");
        params.addQueryStringParameter("receiveByID", GlobalState.isShopEmployee ? GlobalState.PrefKeys.employeeNameId.split("-")[2] : "-1");
        loadData(1002, HttpRequest.HttpMethod.POST, ApiUrls.updateShopReceive, params, true, true);
    }

    /**
     * The adapter is attached before parsing, so the list is bound even if a later step throws. A
     * null or empty parse leaves results empty and the notice reads zero.
     */
    private void loadResults() {

        try {
            Bundle b = getIntent().getExtras();
            dataJson = b.getString("data");

            listView.setAdapter(carListAdapter);
            List<WelcomingSearchResult> tmp = JSON.parseArray(dataJson, WelcomingSearchResult.class);
            if (tmp != null && tmp.size() > 0) {
                results.clear();
                results.addAll(tmp);
            }

            // The count is of customers; the filter below removes only cars, so it does not change
            // this number.
            noticeText.setText("共搜到" + results.size() + "位车主");

            // drop cars that have no plate number
            for (int i = 0; i < results.size(); i++) {
                if (results.get(i).getCarsByUser() != null) {
                    // Walking backwards keeps unvisited indexes valid after a removal: for plates
                    // "A", " ", "" index 2 then 1 are removed and only "A" stays.
                    for (int j = results.get(i).getCarsByUser().size() - 1; j >= 0; j--) {

                        if (results.get(i).getCarsByUser().get(j).getCarNO().trim().equals("")) {
                            results.get(i).getCarsByUser().remove(j);
                        }
                    }
                }

            }

            // With one result the customer and their first car are preselected, so the button
            // works without a tap.
            if (results.size() == 1) {
                results.get(0).setIsSelect(true);

                if (results.get(0).getCarsByUser() != null && results.get(0).getCarsByUser().size() > 0) {
                    results.get(0).getCarsByUser().get(0).setIsSelect(true);
                }
                selectedCustomerIndex = 0;
            }

            carListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initTitleBar() {
        View titleBarI = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(titleBarI);

        titleBar.titleText.setText("查询到车主");
        titleBar.backLayout.setVisibility(View.VISIBLE);

        // Back in the title bar closes the screen with the same transparent transition as the
        // hardware back key.
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                WelcomingSearchResultActivity.this.finish();
                UiHelper.finishTransparent(WelcomingSearchResultActivity.this);
            }
        });

        setTitleBarColor(titleBar.statusBar, R.color.head_colors);
    }

    /**
     * One row per customer; each row hosts a nested plate list driven by a CarPlateAdapter tied to
     * that row's position.
     */
    private BaseAdapter carListAdapter = new BaseAdapter() {
        @Override public int getCount() {
            return results.size();
        }

        @Override public Object getItem(int position) {
            return results.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Recycled rows reuse the holder stored in the view tag, so every field below is set
            // again on each bind.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = getLayoutInflater().inflate(R.layout.welcoming_customer_search_result_item, null);
                holder.radioView = (ImageView) convertView.findViewById(R.id.iv_radio);
                holder.carPlateList = (MListView) convertView.findViewById(R.id.lv_carPlate);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_customer_name);
                holder.phoneText = (TextView) convertView.findViewById(R.id.tv_customer_phone);
                holder.telText = (TextView) convertView.findViewById(R.id.tv_customer_tel);
                holder.taoBaoIdText = (TextView) convertView.findViewById(R.id.tv_customer_tb);
                holder.noCarText = (TextView) convertView.findViewById(R.id.tv_no_car);
                holder.bookingText = (TextView) convertView.findViewById(R.id.tv_booking);
                holder.orderNoText = (RichTextView) convertView.findViewById(R.id.tv_order_no);
                holder.addCarIcon = (ImageView) convertView.findViewById(R.id.iv_add_car);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (results.get(position).isSelect()) {
                holder.radioView.setImageResource(R.drawable.radio_btn_on);
            } else {
                holder.radioView.setImageResource(R.drawable.radio_btn_off);
            }

            if (results.get(position).getCarsByUser() == null || results.get(position).getCarsByUser().size() == 0) {
                holder.carPlateList.setVisibility(View.GONE);
                holder.noCarText.setVisibility(View.VISIBLE);
            } else {
                holder.carPlateList.setVisibility(View.VISIBLE);
                holder.noCarText.setVisibility(View.GONE);
            }

            // A fresh nested adapter is made on each bind, because the recycled row may have shown
            // a different customer.
            holder.carPlateList.setAdapter(new CarPlateAdapter(position));
            // Empty strings are shown as "无"; the four getters must not return null.
            holder.taoBaoIdText.setText(results.get(position).getTaoBaoID().equals("") ? "无" : results.get(position).getTaoBaoID());
            holder.telText.setText(results.get(position).getTelePhone().equals("") ? "无" : results.get(position).getTelePhone());
            holder.phoneText.setText(results.get(position).getMobile().equals("") ? "无" : results.get(position).getMobile());
            holder.nameText.setText(results.get(position).getLastName().equals("") ? "无" : results.get(position).getLastName());

            final View itemView = convertView;
            holder.addCarIcon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Performing the row click first makes this customer the selected one, which
                    // submitNewCar relies on for the userId.
                    itemView.performClick();
                    showCarInfoDialog();
                }
            });

            // Marks only this customer selected. When the tap switches customer, every customer's
            // car flags are cleared and car 0 of the tapped customer is flagged again after each
            // clear, so it ends as the one flagged car and selectedCarIndex returns to -1. Tapping
            // the already selected customer leaves the car flags alone.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    for (int i = 0; i < results.size(); i++) {
                        if (position == i) {
                            results.get(i).setIsSelect(true);
                        } else {
                            results.get(i).setIsSelect(false);
                        }

                        if (selectedCustomerIndex != position) {
                            if (results.get(i).getCarsByUser() != null) {
                                for (int i1 = 0; i1 < results.get(i).getCarsByUser().size(); i1++) {
                                    results.get(i).getCarsByUser().get(i1).setIsSelect(false);
                                }

                                if (results.get(position).getCarsByUser() != null && results.get(position).getCarsByUser().size() > 0) {
                                    results.get(position).getCarsByUser().get(0).setIsSelect(true);

                                    selectedCarIndex = -1;
                                }
                            }
                        }
                    }

                    selectedCustomerIndex = position;
                    notifyDataSetChanged();
                }
            });

            // getShopReceivesByUser must not be null here.
            if (results.get(position).getShopReceivesByUser().isEmpty()) {
                holder.bookingText.setText("无");
                holder.orderNoText.setText("无");
            } else {
                String orderNo = "";
                String bookingNo = "";
                // Each entry whose id is not "-1" is put in front of the string with a trailing
                // "、". For booking ids 11, -1, 13 the result is "13、11、", so the first part is the
                // last valid entry in the list.
                for (int i = 0; i < results.get(position).getShopReceivesByUser().size(); i++) {
                    orderNo = results.get(position).getShopReceivesByUser().get(i).getOrderID().equals("-1") ? orderNo : results.get(position)
                            .getShopReceivesByUser()
                            .get(i)
                            .getOrderNo() + "、" + orderNo;
                    bookingNo = results.get(position).getShopReceivesByUser().get(i).getRecID().equals("-1") ? bookingNo : results.get(position)
                            .getShopReceivesByUser()
                            .get(i)
                            .getRecID() + "、" + bookingNo;
                }

                // This is where the booking flag and first booking id that the add button reads
                // get set.
                if (!bookingNo.equals("")) {
                    results.get(position).setHasRecId(true);
                    results.get(position).setFirstRecId(bookingNo.split("、")[0]);
                }

                // Cutting the last character removes the trailing separator, so "13、11、" is shown
                // as "13、11".
                holder.bookingText.setText(bookingNo.equals("") ? "无" : bookingNo.substring(0, bookingNo.length() - 1));
                // The intent is handed to RichTextView with key "orderNo" for opening order
                // details, and "from" 5104 tells the detail screen where it was opened from.
                Intent it = new Intent(WelcomingSearchResultActivity.this, TireOrderDetailActivityNew.class);
                it.putExtra("from", 5104);
                holder.orderNoText.setRichText(WelcomingSearchResultActivity.this, orderNo.equals("") ? "无" : orderNo.substring(0, orderNo.length() - 1), it, "orderNo", false);
            }

            return convertView;
        }
    };

    /**
     * The what codes map to requests: 1000 creates a reception, 1002 updates a booking, 1003 adds
     * a car. "10000" is the success code; any other code shows the server message.
     */
    @Override public void userDoInUI(int what, Object data, HttpTask task, ApiResponse ar) {

        if (what == 1000) {

            if (ar.code.equals("10000")) {

                Intent intent = new Intent(WelcomingSearchResultActivity.this, ArriveShopActivity.class);
                // A new reception's id comes from the response Data field, while the 1002 branch
                // below reuses the booking id it just updated.
                intent.putExtra("recordId", ar.json.optString("Data"));
                intent.putExtra("userId", results.get(selectedCustomerIndex).getUserID());
                intent.putExtra("intent_new", "intent_new");
                startActivity(intent);
                finish();
                UiHelper.openTransparent(WelcomingSearchResultActivity.this);
            } else {
                showToast(ar.msg);
            }
        } else if (what == 1002) {

            if (ar.code.equals("10000")) {

                Intent intent = new Intent(WelcomingSearchResultActivity.this, ArriveShopActivity.class);
                intent.putExtra("recordId", results.get(selectedCustomerIndex).getFirstRecId());
                intent.putExtra("userId", results.get(selectedCustomerIndex).getUserID());
                intent.putExtra("intent_new", "intent_new");
                startActivity(intent);
                finish();
                UiHelper.openTransparent(WelcomingSearchResultActivity.this);
            } else {
                showToast(ar.msg);
            }
        } else if (what == 1003) {

            if (ar.code.equals("10000")) {

                // The returned car id and the plate from the dialog feed straight into creating
                // the reception, so adding a car and receiving the customer happen in one press.
                String carId = ar.json.optString("Data");

                addCarToCustomer(carId, carPlate);
            } else {
                showToast(ar.msg);
            }
        }

    }

    /**
     * Back finishes with the transparent exit transition and is then still passed on to the
     * superclass.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            UiHelper.finishTransparent(WelcomingSearchResultActivity.this);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The carPlate parameter shadows the field; callers pass either an existing car's plate or the
     * dialog plate. Name, id and mobile come from the selected customer, and the request is tagged
     * 1000.
     */
    private void addCarToCustomer(String carId, String carPlate) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopID", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("carID", carId);
        params.addQueryStringParameter("carPlate", carPlate);
        params.addQueryStringParameter("userName", results.get(selectedCustomerIndex).getLastName());
        params.addQueryStringParameter("userID", results.get(selectedCustomerIndex).getUserID());
        params.addQueryStringParameter("userTel", results.get(selectedCustomerIndex).getMobile());
        // Same employeeNameId layout and fallbacks as in receiveOrder.
        params.addQueryStringParameter("receiveBy", GlobalState.isShopEmployee ? GlobalState.PrefKeys.employeeNameId.split("-")[1] : "");
        params.addQueryStringParameter("receiveByID", GlobalState.isShopEmployee ? GlobalState.PrefKeys.employeeNameId.split("-")[2] : "-1");

        loadData(1000, HttpRequest.HttpMethod.POST, ApiUrls.createShopReceive, params, true, true);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled pickers change nothing.
        if (resultCode == RESULT_OK) {

            if (requestCode == 8001) {

                // The brand model arrives as a Serializable or Parcelable under "model"; storing
                // it makes the tire-size option usable, and the brand field shows the vehicle
                // name.
                CarBrandModel selected = (CarBrandModel) data.getExtras().get("model");

                selectedBrand = selected;

                Logger.logError("品牌:" + selected.getBrand());
                Logger.logError("车型:" + selected.getVehicle());
                Logger.logError("车型id:" + selected.getProductID());
                Logger.logError("轮胎尺寸:" + selected.getTires());

                if (carInfoDialog != null && carInfoDialog.isShowing()) {
                    carInfoDialog.getLl_tire_size().setVisibility(View.VISIBLE);
                    carInfoDialog.getTv_car_brand().setText(selected.getVehicle());
                }
            } else if (requestCode == 8002) {

                // The chosen size is written into selectedBrand and into the dialog, where the OK
                // handler reads it back as tireSize.
                String size = data.getExtras().getString("selectText");

                selectedBrand.setTire(size);

                if (carInfoDialog != null && carInfoDialog.isShowing()) {
                    carInfoDialog.getTv_tire_size().setText(size);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    class ViewHolder {
        ImageView radioView;
        MListView carPlateList;
        TextView nameText;
        TextView phoneText;
        TextView telText;
        TextView taoBaoIdText;
        TextView noCarText;
        TextView bookingText;
        ImageView addCarIcon;
        RichTextView orderNoText;
    }

    /**
     * Two meanings of position: the field is the owning customer's index in results, while the
     * getView and getItem parameters index that customer's cars.
     */
    class CarPlateAdapter extends BaseAdapter {

        int position = -1;

        private CarPlateAdapter(int position) {
            this.position = position;
        }

        @Override public int getCount() {
            return results.get(position).getCarsByUser() != null ? results.get(position).getCarsByUser().size() : 0;
        }

        @Override public Object getItem(int position) {
            return results.get(this.position).getCarsByUser().get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(final int position, View convertView, ViewGroup parent) {

            // A new view is inflated on every call and convertView is never reused.
            convertView = LayoutInflater.from(WelcomingSearchResultActivity.this).inflate(R.layout.welcoming_search_result_carplate_item, null);

            ImageView radioView = (ImageView) convertView.findViewById(R.id.iv_carplate_radio);
            TextView carPlateText = (TextView) convertView.findViewById(R.id.tv_carplate);
            carPlateText.setText(results.get(this.position).getCarsByUser().get(position).getCarNO());

            if (results.get(this.position).getCarsByUser().get(position).isSelect()) {
                radioView.setImageResource(R.drawable.radio_btn_on);
            } else {
                radioView.setImageResource(R.drawable.radio_btn_off);
            }

            // Tapping a plate selects its owning customer and this car, clears the other car flags
            // of that customer only, and refreshes the outer list, which rebuilds every nested
            // adapter.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {

                    selectedCarIndex = position;

                    for (int i = 0; i < results.size(); i++) {

                        if (CarPlateAdapter.this.position == i) {
                            results.get(i).setIsSelect(true);
                        } else {
                            results.get(i).setIsSelect(false);
                        }
                    }

                    for (int i = 0; i < results.get(CarPlateAdapter.this.position).getCarsByUser().size(); i++) {
                        if (position == i) {
                            results.get(CarPlateAdapter.this.position).getCarsByUser().get(i).setIsSelect(true);
                        } else {
                            results.get(CarPlateAdapter.this.position).getCarsByUser().get(i).setIsSelect(false);
                        }
                    }

                    selectedCustomerIndex = CarPlateAdapter.this.position;
                    carListAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    /**
     * A semicolon list becomes one option per part, for example "a;b" gives two. Java's split
     * drops trailing empty parts, so ";" yields none and the toast is shown; a string with no
     * semicolon always yields one option, even when empty.
     */
    private void showTireSizePicker(String tires) {

        String[] tireArray = null;
        if (tires.contains(";")) {
            tireArray = tires.split(";");
        } else {
            tireArray = new String[] { tires };
        }

        List<CarBrandModel> list = new ArrayList<CarBrandModel>();

        for (String s : tireArray) {
            CarBrandModel model = new CarBrandModel();
            model.setTire(s);
            list.add(model);
        }

        if (list.size() > 0) {
            Intent intent = new Intent(this, WelcomingSelectCarInfoActivity.class);
            intent.putExtra("brands", JSON.toJSONString(list));
            // Type 3 and request code 8002 tie the picker's reply to the size branch of
            // onActivityResult.
            intent.putExtra("type", 3);
            this.startActivityForResult(intent, 8002);
        } else {
            showToast("暂无轮胎尺寸选择");
        }
    }

    /**
     * A dialog still showing is dismissed so its window is not left attached to the destroyed
     * activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (carInfoDialog != null && carInfoDialog.isShowing()) {
            carInfoDialog.dismiss();
        }
    }
}
