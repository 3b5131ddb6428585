/*
 * Shows one user question with its technician replies, loaded page by page from the questionDetail
 * endpoint for the question id and type passed in the Intent. Each reply can carry a
 * QuestionDetail, which is handed to the adapter, and a Data object whose Source array holds the
 * replies and whose TotalPage bounds pull-ups. onCreate, a pull-down and a RESULT_OK return from
 * the answer screen each request a page through loadData with action 1000. userDoInUI then applies
 * the reply using the shared refreshing flag and currentPage. Tapping a reply row opens its answer
 * detail. The reply button opens the answer screen only when ProfileChecker.finishTecInfo()
 * passes, and opens the certificate screen otherwise.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.QuestionDetailAdapter;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.QuestionDetail;
import cn.dortemex.technician.model.TechReply;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.ProfileChecker;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshBase;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarOwnerForHelpUserQuestionsActivity extends BaseActivity {
    TitleBarHolder titleBar;

    /**
     * These are read from the launching Intent, with the ints defaulting to 0, and forwarded
     * unchanged to the answer screen. questionId and questionType are also sent in every page
     * query.
     */
    private int questionType, questionId, questionPkId;
    private String vehicle, vehicleId;
    private boolean refreshing;
    /**
     * currentPage counts pages loaded and starts at 0. totalPage is 0 until a reply carries Data.
     */
    private int totalPage, currentPage = 0;

    PullToRefreshListView listView;
    Button replyButton;

    ArrayList<TechReply> replies;
    QuestionDetailAdapter adapter;

    /**
     * Replaced by each reply that includes QuestionDetail; otherwise the previous value is kept.
     */
    QuestionDetail questionDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_owner_for_help_user_questions_activity);
        GlobalState.addActivity(this);
        initTitleBar();

        questionType = getIntent().getIntExtra("questionType", 0);
        questionId = getIntent().getIntExtra("questionId", 0);
        questionPkId = getIntent().getIntExtra("questionPKID",0);
        vehicle = getIntent().getStringExtra("Vehicle");
        vehicleId = getIntent().getStringExtra("VehicleId");

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        replyButton = (Button) findViewById(R.id.btn_reply);

        replies = new ArrayList<TechReply>();
        // questionDetail is still null at this point. It reaches the adapter later through
        // setQuestionDetail.
        adapter = new QuestionDetailAdapter(CarOwnerForHelpUserQuestionsActivity.this, replies, questionDetail);
        listView.setAdapter(adapter);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = true;
                loadPage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = false;
                // Example: with totalPage 2 and currentPage 1, this asks for page 2. Only a
                // successful reply with rows then moves currentPage to 2, after which the next
                // pull-up shows the last-page toast.
                if (currentPage < totalPage) {
                    loadPage(currentPage + 1);
                } else {
                    showToast("已经是最后一页了");
                    // No request is sent on this branch, so userDoInUI will not close the pull-up;
                    // the indicator is closed here after 200 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 200);

                }
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 open nothing. Position p maps to replies index p - 2, so
                // position 2 opens replies.get(0).
                if (position - 2 > -1) {
                    Intent intent = new Intent(CarOwnerForHelpUserQuestionsActivity.this, CarOwnerForHelpAnswerDetailActivity.class);
                    intent.putExtra("questionType", questionType);
                    intent.putExtra("userId", replies.get(position - 2).getUserID());
                    Logger.i("answerId=" + replies.get(position - 2).getUserID());
                    intent.putExtra("answerId", replies.get(position - 2).getID());
                    startActivity(intent);
                    UiHelper.openTransparent(CarOwnerForHelpUserQuestionsActivity.this);
                }

            }
        });

        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 3008 is matched in onActivityResult, which reloads the replies when
                // the answer screen returns RESULT_OK.
                if (ProfileChecker.finishTecInfo()) {
                    Intent intent = new Intent(CarOwnerForHelpUserQuestionsActivity.this, CarOwnerForHelpAnswerQuestionsActivity.class);
                    intent.putExtra("questionType", questionType);
                    intent.putExtra("questionId", questionId);
                    intent.putExtra("questionPKID", questionPkId);
                    intent.putExtra("Vehicle", vehicle);
                    intent.putExtra("VehicleId", vehicleId);
                    startActivityForResult(intent, 3008);
                    UiHelper.openTransparent(CarOwnerForHelpUserQuestionsActivity.this);
                } else {
                    // Without complete technician info, the user is sent to the certificate screen
                    // instead, and no result is expected back.
                    showToast("请完善证件资料");
                    Intent intent = new Intent(CarOwnerForHelpUserQuestionsActivity.this, CertificateDataActivity.class);
                    startActivity(intent);
                    UiHelper.openTransparent(CarOwnerForHelpUserQuestionsActivity.this);
                }

            }
        });

        // refreshing is still false here, so the first reply takes the append branch: currentPage
        // goes from 0 to 1, and the rows are added to the empty list. An empty first page leaves
        // currentPage at 0.
        loadPage(1);

    }

    private void initTitleBar() {
        View view = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(view);
        titleBar.titleText.setText("用户提问");
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UiHelper.finishTransparent(CarOwnerForHelpUserQuestionsActivity.this);
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.title_colors);
    }

    /**
     * Sends pageNumber with no page size, so the number of rows per page is set by the server.
     * Action 1000 ties the reply to userDoInUI.
     */
    private void loadPage(int page) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", GlobalState.userId);
        params.addQueryStringParameter("questionId", questionId + "");
        params.addQueryStringParameter("questionType", questionType + "");
        params.addQueryStringParameter("pageNumber", page + "");
        loadData(1000, HttpRequest.HttpMethod.GET, ApiConfig.ApiUrls.questionDetail, params, true, true);
    }

    @Override
    public void userDoInUI(int action, Object obj, HttpTask task, ApiResponse response) {
        if (action == 1000) {
            try {
                JSONObject jObject = new JSONObject(obj.toString());
                String s = jObject.optString("Code");
                if ("1".equals(s)) {
                    if (jObject.optJSONObject("QuestionDetail") != null)
                        questionDetail = JSON.parseObject(jObject.optJSONObject("QuestionDetail").toString(), QuestionDetail.class);

                    // Data and Source are both optional. When either is missing, mlist stays null
                    // and the list and currentPage are left alone. A missing Data also keeps the
                    // old totalPage.
                    JSONObject data = jObject.optJSONObject("Data");
                    JSONArray source = data == null ? null : data.optJSONArray("Source");
                    List<TechReply> mlist = source == null ? null : JSON.parseArray(source.toString(), TechReply.class);
                    if (data != null)
                        totalPage = data.optInt("TotalPage");
                    if (mlist != null && (refreshing || mlist.size() > 0)) {

                        // A refresh replaces the list and resets the page index. A pull-up appends
                        // and advances it by one, only when the page has rows.
                        if (refreshing) {
                            currentPage = 1;
                            replies.clear();
                            replies.addAll(mlist);
                        } else {
                            currentPage++;
                            replies.addAll(mlist);
                        }

                    }
                    // The adapter is notified even when the list did not change, for example when
                    // Data was missing but a new QuestionDetail arrived.
                    if (questionDetail != null)
                        adapter.setQuestionDetail(questionDetail);
                    adapter.notifyDataSetChanged();

                } else {
                    // currentPage is only advanced on success, so after this failure a pull-up
                    // asks for the same page again. The Message text is shown exactly as sent.
                    showToast(jObject.optString("Message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Closes the pull indicator after success, after a failure Code, and after a caught
            // parse error.
            listView.onRefreshComplete();


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh from page 1 rebuilds the list from the server's current replies and resets
        // currentPage to 1.
        if (requestCode == 3008 && resultCode == RESULT_OK) {
            refreshing = true;
            loadPage(1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event finishes the screen, and the event is still passed on to the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            UiHelper.finishTransparent(CarOwnerForHelpUserQuestionsActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }

}
