/*
 * Lists how many times each service project was done by one employee in one month, and shows their
 * sum. onCreate reads "employeeID" and "selectMonth" from the arguments, and onCreateView builds
 * the list and sends a POST request with request code 1000. userDoInUI parses the "Data" array of
 * a successful reply into serviceProjects, recomputes the total and redraws. The parent calls
 * refresh(month) to resend the request for another month.
 */
package cn.dortemex.technician.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.EmployeeServiceProject;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 美容指标fragment，“美容项目”下的各美容项目内容的展示
 * 点击topbar的时间会进入时间选择dialog，对月份进行更新的时候需要手动刷新
 */
public class ServiceIndicatorsServiceCountFragment extends BaseFragment {

    @ViewInject(R.id.lv)
    private ListView listView;
    @ViewInject(R.id.tv_order_num)
    private TextView orderNumView;
    /**
     * The anonymous adapter reads serviceProjects directly, so changing that list and calling
     * notifyDataSetChanged is how rows change.
     */
    private BaseAdapter adapter;
    /**
     * Created once per view, and emptied and refilled in place on each good reply, so the
     * adapter's reference stays valid.
     */
    ArrayList<EmployeeServiceProject> serviceProjects;

    private String employeeId;// 工位Id
    private String selectMonth;// 选中的月份
    /**
     * Reset to 0 and summed again on every good reply, so counts from an earlier month never add
     * up.
     */
    private int totalCount = 0;// 总共美容项目个数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values default to "" when the key is absent, and they are sent to the server as
        // they are.
        employeeId = getArguments().getString("employeeID", "");
        selectMonth = getArguments().getString("selectMonth", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.tuhu_kpi_service_indicators_service_count_fragment, null);
        ViewUtils.inject(this, view);
        // Created before setupListView and the request, because the adapter and the reply handler
        // both use this list.
        serviceProjects = new ArrayList<EmployeeServiceProject>();
        setupListView();
        loadServiceCounts();
        return view;
    }

    // 初始化listview
    private void setupListView() {
        adapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;

                if (convertView == null) {

                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_service_indicator_project_count, null);
                    holder.layoutView = (LinearLayout) convertView.findViewById(R.id.ll_project);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // The background is set on every bind because recycled rows keep their old color.
                // Even rows are white and odd rows use the background color, so rows 0, 1 and 2
                // come out white, shaded and white.
                if (position % 2 == 0) {
                    holder.layoutView.setBackgroundResource(R.color.white);
                } else {
                    holder.layoutView.setBackgroundResource(R.color.background);
                }
                holder.nameView.setText(serviceProjects.get(position).getServiceProjectName());
                // Adding "" turns the number into text, so setText shows the count instead of
                // looking it up as a resource id.
                holder.numView.setText(serviceProjects.get(position).getServiceProjectNum() + "");

                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return serviceProjects.get(position);
            }

            @Override
            public int getCount() {
                return serviceProjects.size();
            }

        };

        listView.setAdapter(adapter);
    }

    /**
     * 功能描述: 开启网络请求
     */
    private void loadServiceCounts() {

        try {
            RequestParams params = new RequestParams();
            // The request sends the shop id from GlobalState, the month as checkTime, and the
            // employee id.
            params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
            params.addQueryStringParameter("checkTime", selectMonth);
            params.addQueryStringParameter("employeeID", employeeId);
            // Request code 1000 is what userDoInUI checks for, so the two must stay equal.
            loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.employeeServiceProject, params, true, true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 更新月份数据
    public void refresh(String month) {
        // Only this fragment's field changes, and the parent updates the shared arguments itself.
        // The old list stays on screen until the new reply arrives.
        this.selectMonth = month;
        // 重新加载网络请求
        loadServiceCounts();
    }

    // 网络请求返回
    @Override
    public void userDoInUI(int requestCode, Object callbackObj, HttpTask task, ResponseResult result) {
        if (requestCode == 1000) {
            if (task.isSuccess()) {
                int code = result.json.optInt("Code");
                // Code 10000 is treated as success, and any other code shows the server's Msg text
                // in a toast.
                if (code == 10000) {
                    // A reply without a Data array gives an empty list, so the rows clear and the
                    // total becomes 0.
                    List<EmployeeServiceProject> temp = result.json.optJSONArray("Data") == null
                            ? new ArrayList<EmployeeServiceProject>()
                            : JSON.parseArray(result.json.optJSONArray("Data")
                            .toString(), EmployeeServiceProject.class);

                    serviceProjects.clear();
                    serviceProjects.addAll(temp);
                    // The total is the sum of the per-project counts; projects counted 3 and 5
                    // show 8.
                    totalCount = 0;
                    for (int i = 0; i < serviceProjects.size(); i++) {
                        totalCount += serviceProjects.get(i).getServiceProjectNum();
                    }
                    orderNumView.setText(totalCount + "");
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(result.json.optString("Msg"));
                }
            } else {
                showToast("请检查您的网络！");
            }
        }
    }

    /**
     * Caches the row's three views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        private LinearLayout layoutView;
        private TextView nameView;
        private TextView numView;
    }
}
