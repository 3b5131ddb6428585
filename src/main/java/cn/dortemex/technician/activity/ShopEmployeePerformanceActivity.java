/*
 * Shows a shop's employees in a pull-to-refresh list, with their daily count and matched
 * certificates, behind a switch that turns the shop's performance feature on or off. Startup asks
 * the server for the switch state (request 1003). If the feature is active and employees exist, it
 * fetches the employee list (1000), and that response sends the de-duplicated ID numbers to fetch
 * certificates (1004); each response refreshes the one shared adapter. Toggling the switch posts
 * the new status (1002) and then reloads or hides the list. Every response arrives in userDoInUI
 * and is dispatched by request id.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.dialog.ListDialog;
import cn.dortemex.technician.model.CertificateModel;
import cn.dortemex.technician.model.Employee;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig.ApiUrls;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.RoundImageView;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshBase;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShopEmployeePerformanceActivity extends BaseActivity
{
	@ViewInject(R.id.lv_employee)
	PullToRefreshListView employeeList;
	private Intent intent;
	private TitleBarHolder titleBar;
	/**
	 * 从新增按钮进入，返回时，判断数据是否为空来设置结果码
	 */
	private boolean isAddMode;
	@ViewInject(R.id.tv_notify)
	TextView notifyText;
	@ViewInject(R.id.tv_noData)
	private TextView noDataText;
	/**
	 * Key id of the signed-in employee, read from the launching intent with 0 as the default; the
	 * row with this key id is moved to the top and renamed.
	 */
	private int employeeId;
	/**
	 * Replaced as a whole by each successful employee response, and the adapter reads this field
	 * at bind time, so it always shows the current list; it starts empty so getCount is 0 before
	 * data arrives.
	 */
	List<Employee> employees = new ArrayList<Employee>();
	/**
	 * Null until the first certificate response; getView treats null or empty as having no
	 * certificates. Pull-to-refresh does not clear it, so rows are matched against the previous
	 * response until a new one lands.
	 */
	List<CertificateModel> certificates;
	/**
	 * Reads employees and certificates at bind time, so calling notifyDataSetChanged after either
	 * response re-evaluates every visible row.
	 */
	private BaseAdapter adapter = new BaseAdapter()
	{
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Child views are looked up once per inflated row and cached in the view's tag, so
			// recycled rows skip findViewById.
			EmployeeHolder holder = null;
			if (convertView == null)
			{
				holder = new EmployeeHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_employee, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.icon = (RoundImageView) convertView.findViewById(R.id.iv_icon);
				holder.employeeNoText = (TextView) convertView.findViewById(R.id.tv_employee_no);
				holder.numText = (TextView) convertView.findViewById(R.id.tv_num);
				holder.certificateText = (TextView) convertView.findViewById(R.id.tv_employee_certificate);
				holder.certificateText2 = (TextView) convertView.findViewById(R.id.tv_employee_certificate2);
				holder.certificateTagLayout = (LinearLayout) convertView.findViewById(R.id.linear_certificate_tag);
				convertView.setTag(holder);

			} else
			{
				holder = (EmployeeHolder) convertView.getTag();
			}
			// Any exception while binding is logged here, and the row is returned partly
			// bound.
			try
			{
				holder.nameText.setText(employees.get(position).getEmployeeName());
				if (employees.get(position).getUrl() != null && employees.get(position).getUrl().length() > 0)
				{
					Picasso.with(ShopEmployeePerformanceActivity.this).load(employees.get(position).getUrl()).error(R.drawable.default_head_shot).into(holder.icon);
				} else
				{
					// With no photo URL, any pending load on the recycled image view is cancelled
					// first, so an earlier row's photo cannot arrive later and overwrite the
					// default head shot.
					Picasso.with(ShopEmployeePerformanceActivity.this).cancelRequest(holder.icon);
					holder.icon.setImageResource(R.drawable.default_head_shot);
				}

				holder.employeeNoText.setText(employees.get(position).getEmployeeNo());

				holder.numText.setText(employees.get(position).getDaliyCount());
				// n counts this employee's certificates that are in normal status and have a
				// non-empty short label. The first such label is shown, and n of two or more
				// reveals the second tag. Example: two normal matches labelled A and B give n = 2,
				// the text A, and both tags visible.
				int n = 0;
				boolean hasValid = false;
				String f_cer_name = "";
				// Built fresh on each bind and captured by this row's click listener, so the
				// dialog lists only this employee's certificate names.
				final List<String> certificateNames = new ArrayList<String>();
				if (certificates != null && certificates.size() > 0)
				{
					int t = 0;
					for (int i = 0; i < certificates.size(); i++)
					{
						// Each loop pass may set certificateText's visibility, but after the loop
						// it is settled by whether any matching certificate with normal status was
						// found.
						if (!TextUtils.isEmpty(employees.get(position).getIDNumber()) && !TextUtils.isEmpty(certificates.get(i).getIDNumber()))
						{
							// A certificate is matched to the employee only when both ID numbers
							// are non-empty and equal.
							if (employees.get(position).getIDNumber().equals(certificates.get(i).getIDNumber()))
							{
								t++;
								if ("正常".equals(certificates.get(i).getStatus()))
								{
									if (!TextUtils.isEmpty(certificates.get(i).getSimpleNameAndLevelLabel()))
									{
										n++;
										if (n == 1)
										{
											f_cer_name = certificates.get(i).getSimpleNameAndLevelLabel();
										}
										certificateNames.add(certificates.get(i).getCerName());
									}
									// A normal certificate with an empty label still sets
									// hasValid, so the fixed fallback text is shown instead of an
									// empty tag.
									if (!f_cer_name.equals(""))
									{
										holder.certificateText.setText(f_cer_name);
									} else
									{
										holder.certificateText.setText("安驰认证");
									}
									holder.certificateText.setVisibility(View.VISIBLE);
									hasValid = true;

								} else
								{
									holder.certificateText.setVisibility(View.GONE);
								}
								Logger.logInfo("n===" + n);
							} else
							{
								Logger.logInfo("mmmm" + t);
								if (t == 0)
								{
									holder.certificateText.setVisibility(View.GONE);
									
								} else
								{
									holder.certificateText.setVisibility(View.VISIBLE);
								}
							}
						} else
						{
							holder.certificateText.setVisibility(View.GONE);

						}

					}
				} else
				{
					holder.certificateText.setVisibility(View.GONE);

				}
				holder.certificateText.setVisibility(hasValid ? View.VISIBLE : View.GONE);
				if (n >= 2)
				{
					holder.certificateText2.setVisibility(View.VISIBLE);
				} else
					holder.certificateText2.setVisibility(View.GONE);

				/**点击弹出认证名列表**/
				holder.certificateTagLayout.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// The dialog gets a new SimpleNameAdapter over this row's captured name
						// list each time it is opened.
						ListDialog dialog = new ListDialog(ShopEmployeePerformanceActivity.this);
						dialog.setAdapter(new SimpleNameAdapter(certificateNames));
						dialog.show();
					}
				});
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return convertView;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public Object getItem(int position)
		{
			return employees.get(position);
		}

		@Override
		public int getCount()
		{
			return employees.size();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_employee_performance);
		ViewUtils.inject(this);
		// isAdd falls back to false when the extra is absent; only the back handlers read this
		// flag.
		isAddMode = getIntent().getExtras().getBoolean("isAdd", false);
		initTitleBar();
		initList();
		// Only the status request starts here. The employee list is loaded once the status
		// response reports the feature active with existing employees.
		loadAchievementsStatus();
	}

	private void loadAchievementsStatus()
	{
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		loadData(1003, HttpRequest.HttpMethod.POST, ApiUrls.shopAchievementsStatus, params, true, true);
	}

	private void initList()
	{
		employeeId = getIntent().getIntExtra("employeeId", 0);
		notifyText.setVisibility(View.GONE);
		titleBar.switchButton.setVisibility(View.GONE);
		employeeList.setAdapter(adapter);
		// Only pull-down refresh is enabled, and the pull-up callback does nothing.
		employeeList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		employeeList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				intent = new Intent(ShopEmployeePerformanceActivity.this, ShopEmployeeOrderSummaryActivity.class);
				intent.putExtra("tag", 0);
				// Positions reported by the pull-to-refresh list are taken as one ahead of the
				// employees index, so the clicked row maps to employees at position - 1.
				intent.putExtra("employeeNo", employees.get(position - 1).getEmployeeNo());
				startActivity(intent);
				UiHelper.openFromBottomTransparent(ShopEmployeePerformanceActivity.this);
			}
		});
		employeeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The list is emptied at once, so stale rows disappear while the reload is in
				// flight.
				employees.clear();
				adapter.notifyDataSetChanged();
				loadEmployees();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{

			}
		});
	}

	private void loadEmployees()
	{
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		loadData(1000, HttpRequest.HttpMethod.POST, ApiUrls.shopEmployeeList, params, true, true);

	}

	private void loadCertificates(String IdList)
	{
		RequestParams params = new RequestParams();
		Logger.logInfo(IdList);
		params.addQueryStringParameter("id", GlobalState.PrefKeys.shopId);
		// IdList is the JSON array text built from the employee response, with one object per
		// distinct ID number.
		params.addQueryStringParameter("identityCards", IdList);
		loadData(1004, HttpRequest.HttpMethod.POST, ApiUrls.certificateByIdentityCard, params, true, false);

	}

	private void initTitleBar()
	{
		View view = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(view);
		titleBar.titleText.setVisibility(View.VISIBLE);
		titleBar.titleText.setText("员工与绩效");
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backButton.setImageResource(R.drawable.back);
		titleBar.backLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// RESULT_OK is returned only when the screen was opened in add mode and the list
				// now has at least one employee; otherwise the caller gets the default result.
				if (isAddMode && !adapter.isEmpty())
				{
					setResult(RESULT_OK);
				}
				finish();
				UiHelper.finishTransparent(ShopEmployeePerformanceActivity.this);
			}
		});

		// Shop type 2 never gets the switch. Other shop types send the switch's checked state as
		// status 1 or 0.
		if (GlobalState.PrefKeys.shopType == 2)
		{
			// 隐藏开关
			titleBar.switchButton.setVisibility(View.GONE);
		} else
		{
			// 显示开关
			titleBar.switchButton.setVisibility(View.VISIBLE);
			titleBar.switchButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (titleBar.switchButton.isChecked())
					{
						setEmployeeStatus(1);
					} else
					{
						setEmployeeStatus(0);
					}
				}
			});
		}
		setTitleBarColor(titleBar.statusBar, R.color.head_colors);
	}

	private void setEmployeeStatus(int status)
	{
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("status", status + "");
		// 提交者
		String submitor = "dm" + GlobalState.PrefKeys.shopId + "(android)";
		params.addQueryStringParameter("submitor", submitor);
		loadData(1002, HttpRequest.HttpMethod.POST, ApiUrls.setShopAchievementsStatus, params, true, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes are handled the same way: a successful result reloads the employee
		// list.
		if (111 == requestCode)
		{
			if (resultCode == RESULT_OK)
			{
				loadEmployees();
			}
		} else if (3008 == requestCode)
		{
			if (resultCode == RESULT_OK)
			{
				loadEmployees();
			}
		}
	}

	@Override
	public void userDoInUI(int requestId, Object obj, HttpTask task, ApiResponse response)
	{
		if (1000 == requestId)
		{
			if (task.isSuccess())
			{
				// Code 10000 is treated as success here, just as in the other responses.
				if (response.json.optInt("Code") == 10000)
				{
					noDataText.setVisibility(View.GONE);
					employeeList.setVisibility(View.VISIBLE);
					employees = JSON.parseArray(response.json.optString("Data"), Employee.class);
					JSONArray arr = new JSONArray();
					JSONObject objI = null;
					// The copy lets duplicates be removed only for the certificate query, while
					// every employee row stays in the displayed list.
					List<Employee> distinctEmployees = new ArrayList<Employee>();
					for (int ii = 0; ii < employees.size(); ii++)
					{
						distinctEmployees.add(employees.get(ii));
					}
					// 去除身份证号重复的员工
					for (int m = 0; m < distinctEmployees.size(); m++)
					{
						// Scanning n down from the end lets remove(n) run without skipping
						// entries, and the first occurrence of each ID number is kept. Entries
						// with a null ID number are never removed. Example: IDs [A, B, A, null]
						// become [A, B, null].
						for (int n = distinctEmployees.size() - 1; n > m; n--)
						{
							if (distinctEmployees.get(n).getIDNumber() != null && distinctEmployees.get(n).getIDNumber().equals(distinctEmployees.get(m).getIDNumber()))
							{
								distinctEmployees.remove(n);

							}
						}
					}

					// Each object holds only the IDNumber field, in the de-duplicated order.
					for (int i = 0; i < distinctEmployees.size(); i++)
					{

						objI = new JSONObject();

						objI.put("IDNumber", distinctEmployees.get(i).getIDNumber());
						arr.add(i, objI);
					}
					// After remove(i) and add(0), the items before i shift up by one and index i +
					// 1 is still the next unvisited item, so the scan continues correctly.
					for (int i = 0; i < employees.size(); i++)
					{
						if (employees.get(i).getKeyId() == employeeId)
						{
							Employee employee = employees.get(i);
							employee.setEmployeeName("我");
							employees.remove(i);
							employees.add(0, employee);
						}
					}
					Logger.logInfo("IDNumber=" + arr.toString());
					// Certificates are requested only after the employee list is parsed. The
					// notify that follows shows the rows at once, matched against whatever
					// certificates are already held.
					loadCertificates(arr.toString());
					adapter.notifyDataSetChanged();
				} else if (response.json.optInt("Code") == 10002 && response.msg.equals("处理失败,暂无数据"))
				{
					// Only this exact pair of code and message switches to the empty view; any
					// other failure leaves the list as it was.
					employeeList.setVisibility(View.GONE);
					noDataText.setVisibility(View.VISIBLE);
				}
			}
			// The refresh spinner is stopped whether or not the task succeeded.
			employeeList.onRefreshComplete();
		} else if (1003 == requestId)
		{
			if (task.isSuccess())
			{
				if (response.json.optInt("Code") == 10000)
				{
					// IsExistsEmployee decides whether the list is fetched or the no-data text is
					// shown, but only while IsActive is true.
					boolean isEmployee = response.json.optJSONObject("Data").optBoolean("IsExistsEmployee");
					if (response.json.optJSONObject("Data").optBoolean("IsActive"))
					{
						///打开开关
						titleBar.switchButton.setChecked(true);;
						employeeList.setVisibility(View.VISIBLE);
						if (isEmployee)
						{
							loadEmployees();
							noDataText.setVisibility(View.GONE);
							employeeList.setVisibility(View.VISIBLE);
						} else
						{
							//当没有员工时
							noDataText.setVisibility(View.VISIBLE);
							employeeList.setVisibility(View.GONE);
						}

					} else
					{
						///关闭开关
						titleBar.switchButton.setChecked(false);
						// When the feature is inactive, the list is hidden and no employee request
						// is made.
						employeeList.setVisibility(View.GONE);
					} } else
					{
					// A server-side failure is shown as its message, and the switch state is left
					// untouched.
					showToast(response.msg);
				}
			} else
			{
				showToast("请检查您的网络重试！");
			}
		} else if (1002 == requestId)
		{
			if (task.isSuccess())
			{
				if (response.json.optInt("Code") == 10000)
				{
					// The switch state at the time of the response decides the outcome: checked
					// reloads the list, unchecked hides both the list and the no-data text.
					if (titleBar.switchButton.isChecked())
					{
						employeeList.setVisibility(View.VISIBLE);
						loadEmployees();

					} else
					{
						employeeList.setVisibility(View.GONE);
						noDataText.setVisibility(View.GONE);
					}

				} else
				{
					showToast(response.msg);
					// The server rejected the change, so the switch is flipped back to match the
					// state the server kept.
					titleBar.switchButton.setChecked(!titleBar.switchButton.isChecked());
				}
			} else
			{
				showToast("操作失败，请重试！");
			}
		} else if (1004 == requestId)
		{
			if (task.isSuccess())
			{
				if (response.json.optInt("Code") == 10000)
				{
					// Replacing certificates and notifying re-binds every row against the new
					// certificate data.
					certificates = JSON.parseArray(response.json.optString("Data"), CertificateModel.class);
					Logger.logInfo("certificate=" + response.json.optString("Data"));
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				// Same result rule as the title-bar back button.
				if (isAddMode && !adapter.isEmpty())
				{
					setResult(RESULT_OK);
				}
				finish();
				UiHelper.finishTransparent(ShopEmployeePerformanceActivity.this);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Caches one employee row's child views between binds.
	 */
	class EmployeeHolder
	{
		// 员工姓名
		TextView nameText;
		// 头像
		RoundImageView icon;
		// 工号
		TextView employeeNoText;
		TextView numText;
		// 认证名称
		TextView certificateText;
		/**
		 * Shown only when the employee has two or more labelled normal certificates.
		 */
		TextView certificateText2;
		/**点击弹出认证名**/
		LinearLayout certificateTagLayout;
	}

	/**
	 * Backs the list dialog with one text row per certificate name, reusing rows through
	 * SimpleNameHolder.
	 */
	class SimpleNameAdapter extends BaseAdapter
		{
			List<String> items = new ArrayList<String>();

			public SimpleNameAdapter(List<String> items)
			{
				// Keeps the list passed in rather than a copy of it.
				this.items = items;
			}

			@Override
			public int getCount()
			{
				return items.size();
			}

			@Override
			public Object getItem(int position)
			{
				return items.get(position);
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				SimpleNameHolder holder;
				if (convertView == null)
				{
					convertView = LayoutInflater.from(ShopEmployeePerformanceActivity.this).inflate(R.layout.simplenameitem, null);
					holder = new SimpleNameHolder();
					holder.nameText = (TextView) convertView.findViewById(R.id.txt_simplename);
					convertView.setTag(holder);
				} else
				{
					holder = (SimpleNameHolder) convertView.getTag();
				}
				holder.nameText.setText(items.get(position));
				return convertView;
			}

		}

		class SimpleNameHolder
		{
			TextView nameText;
		}


}
