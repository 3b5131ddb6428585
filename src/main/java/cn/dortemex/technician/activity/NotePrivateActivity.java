/*
 * Shows the signed-in user's private notes from a local database and keeps them in step with a
 * server through a version-checked sync. Every sync starts at checkVersion. The server's replies
 * come back into userDoInUI keyed by request id: 1000 either pulls (1002) when the server version
 * differs, or goes straight to pushing local changes (1003). The 1002 callback merges the pulled
 * notes and then pushes whatever local changes remain. The stored version number, the syncAll flag
 * and pendingNotes are shared across these callbacks, and after each outcome the status bar and
 * spinning refresh icon are reset.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.util.Base64;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.NotePrivateAdapter;
import cn.dortemex.technician.database.LocalVersionDao;
import cn.dortemex.technician.database.NotePrivateDao;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.LocalVersion;
import cn.dortemex.technician.model.NoteAddResult;
import cn.dortemex.technician.model.NotePrivate;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.SwipeListView;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for the add button and cancel icon, and as the adapter's sync listener,
 * so a row can start a one-note sync through scy.
 */
public class NotePrivateActivity extends BaseActivity implements
		View.OnClickListener, NotePrivateAdapter.OnSyncListener {

	TitleBarHolder titleBar;
	TextView syncText;
	TextView noDataText;
	ImageView cancelImage;
	LinearLayout syncLayout;
	RotateAnimation refreshAnimation;
	NotePrivateDao noteDao;
	LocalVersionDao localVersionDao;
	FloatingActionButton addButton;
	SwipeListView listView;
	NotePrivateAdapter adapter;
	JSONObject requestBody = new JSONObject();
	// 本地版本号
	int localVersion;

	/**
	 * Backing list handed to the adapter in initViews; it is always cleared and refilled in place
	 * before notifyDataSetChanged, so replacing the reference would detach it from the adapter.
	 */
	List<NotePrivate> notes = new ArrayList<NotePrivate>();

	// 显示第几页
	int offset = 0;
	// 每页显示的条数
	int pageSize = 10;

	/**
	 * Holds the single note chosen in scy; it is uploaded instead of all changed notes when
	 * syncAll is false.
	 */
	List<NotePrivate> pendingNotes = new ArrayList<NotePrivate>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noteprivate);
		GlobalState.addActivity(this);
		noteDao = new NotePrivateDao(this);
		localVersionDao = new LocalVersionDao(this);
		initViews();
		initTitleBar();
		// Must be loaded before startSync, because the version callback compares the server's
		// number against it and fetchNotes and uploadNotes send it.
		localVersion = localVersionDao.getLocalVersion(GlobalState.phoneNo);
		Logger.i("localversion=" + localVersion);
		// Runs after initViews and initTitleBar, since startSync touches the title bar's icon and
		// the sync bar.
		startSync();
	}

	/**
	 * 初始化按钮、同步提示栏和列表
	 */
	private void initViews() {
		addButton = (FloatingActionButton) findViewById(R.id.fab);
		addButton.setOnClickListener(this);
		syncText = (TextView) findViewById(R.id.txt_tongbu);
		noDataText = (TextView) findViewById(R.id.tv_noData);
		cancelImage = (ImageView) findViewById(R.id.image_cancel);
		cancelImage.setOnClickListener(this);
		syncLayout = (LinearLayout) findViewById(R.id.linear_tongbu);
		listView = (SwipeListView) findViewById(R.id.listView);
		// The swipe list's right view width and a RightClickListener go to the adapter; that
		// listener receives right-side clicks with the row position.
		adapter = new NotePrivateAdapter(this, notes,
				listView.getRightViewWidth(), new RightClickListener());
		// Registering this activity makes the adapter's sync callback arrive in scy.
		adapter.setScyListener(this);
		listView.setAdapter(adapter);

	}

	/**
	 * 读取titlebar及控件
	 */
	private void initTitleBar() {
		View view = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(view);
		titleBar.titleText.setText("知识笔记");
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes both this activity and its parent, so the screen expects to run inside a
				// parent activity; getParent() is dereferenced directly.
				NotePrivateActivity.this.finish();
				getParent().finish();
				UiHelper.finishTransparent(NotePrivateActivity.this);
			}
		});
		titleBar.backButton.setImageResource(R.drawable.back);
		titleBar.popupButtonLayout.setVisibility(View.VISIBLE);
		titleBar.popupButton.setVisibility(View.VISIBLE);
		titleBar.popupButton.setImageResource(R.drawable.refresh_dark);
		// Rotates the refresh icon a full turn about its own center every 500 ms; a repeat count
		// of -1 is infinite, so the icon spins until clearAnimation is called in a sync callback
		// or on cancel.
		refreshAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		refreshAnimation.setDuration(500);
		refreshAnimation.setFillAfter(true);
		refreshAnimation.setRepeatCount(-1);
		refreshAnimation.setInterpolator(new LinearInterpolator());
		// canSync is initialised to true before onCreate runs, so this listener is attached; the
		// click sets the flag to false and the finishing callbacks set it back to true.
		if (canSync) {
			titleBar.popupButtonLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					canSync = false;
					// A title-bar refresh is a full sync, overriding a false left by an earlier
					// single-note sync in scy.
					syncAll = true;
					titleBar.popupButton.startAnimation(refreshAnimation);
					syncLayout.setVisibility(View.VISIBLE);
					syncText.setText("正在同步");
					cancelImage.setVisibility(View.VISIBLE);
					syncLayout.startAnimation(AnimationUtils.loadAnimation(
							NotePrivateActivity.this, R.anim.pop_enter));

					checkVersion();
				}
			});
		}
	}

	private void deleteNote(int noteId) {
		// Posts the user id and the server note id under request id 1004; the reply only produces
		// a success or failure toast in userDoInUI and touches no local rows.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Id", GlobalState.userId + "");
		params.addQueryStringParameter("noteId", noteId + "");
		loadData(1004, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.addNewCheckRecord, params, true, true);
	}

	// 检查版本号
	private void checkVersion() {
		// First step of every sync: asks for the owner's current note version on the server; the
		// reply is handled under id 1000.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Id", GlobalState.userId + "");
		params.addQueryStringParameter("owner", GlobalState.phoneNo + "");

		loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.currentVersion, params, false, false);
	}

	// 向后台取数据
	private void fetchNotes() {
		// Asks for the notes changed since localVersion; the reply under id 1002 carries the notes
		// plus the new version.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Id", GlobalState.userId + "");
		params.addQueryStringParameter("owner", GlobalState.phoneNo + "");
		params.addQueryStringParameter("localVersion", localVersion + "");

		loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.pullNoteData, params, false, false);
	}

	// 向后台上传数据
	private void uploadNotes(List<NotePrivate> notes) {
		// Sends the given notes as one JSON array together with the version they were based on;
		// the reply under id 1003 reports a result per note.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Id", GlobalState.userId + "");
		params.addQueryStringParameter("owner", GlobalState.phoneNo + "");
		params.addQueryStringParameter("requestJson", buildUploadJson(notes)
				+ "");
		params.addQueryStringParameter("localVersion", localVersion + "");

		loadData(1003, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.pushNoteData, params, false, false);
	}

	/**
	 * 生成上传的json
	 */
	private String buildUploadJson(List<NotePrivate> notes) {
		// Each note becomes one object with NoteNo (the local id, echoed back in the upload
		// reply), NoteId, title, Base64 content and OperType; an empty list yields "[]". Content
		// must be non-null since getBytes is called on it, and content "hi" is sent as "aGk=\n",
		// the trailing newline coming from Base64.DEFAULT. A null title is sent as the text
		// "null".
		JSONArray jsonArray = new JSONArray();
		if (notes.size() > 0) {
			for (int i = 0; i < notes.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("NoteNo", notes.get(i).getId() + "");
				jsonObject.put("NoteId", notes.get(i).getNoteId() + "");
				jsonObject.put("NoteTitle", notes.get(i).getTitle() + "");
				jsonObject.put(
						"NoteContent",
						Base64.encodeToString(notes.get(i).getContent()
								.getBytes(), Base64.DEFAULT)
								+ "");
				jsonObject.put("OperType", notes.get(i).getOperType());
				jsonArray.add(jsonObject);
				Logger.i("jsonobject=" + jsonObject.toString());
			}
		}

		Logger.i("jsonArray=" + jsonArray.toString());
		return jsonArray.toString();
	}

	/**
	 * True for a full sync (startup or title bar) and false after scy; it only chooses which list
	 * uploadNotes receives and stays as set until the next sync begins.
	 */
	private boolean syncAll = true;
	boolean canSync = true;

	/**
	 * Repeats the title-bar click's UI steps but leaves canSync untouched.
	 */
	private void startSync() {
		syncAll = true;
		titleBar.popupButton.startAnimation(refreshAnimation);
		syncLayout.setVisibility(View.VISIBLE);
		syncText.setText("正在同步");
		cancelImage.setVisibility(View.VISIBLE);
		syncLayout.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.pop_enter));
		checkVersion();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void userDoInUI(int id, Object object, HttpTask task, ApiResponse response) {
		if (id == 1000) {
			// 获取当前版本号回调
			if (task.isSuccess()) {
				if (response.code.equals("10000")) {
					// optInt yields 0 when Data is absent, so a missing value only matches a
					// stored version of 0.
					int currentVersion = response.json.optInt("Data");
					if (localVersion == currentVersion) {
						// 判断本地是否有更改
						List<NotePrivate> changeNotes = noteDao
								.getChangeNotePrivates(GlobalState.phoneNo);
						// With equal versions nothing needs pulling; when syncAll is false the
						// chosen note is uploaded, but only if the database reports at least one
						// change for the owner.
						if (changeNotes != null && changeNotes.size() > 0) {
							if (syncAll) {

								uploadNotes(changeNotes);
							} else {
								uploadNotes(pendingNotes);
							}
						} else {
							canSync = true;

							titleBar.popupButton.clearAnimation();
							syncText.setText("同步成功");
							cancelImage.setVisibility(View.INVISIBLE);
							// The finished status stays readable for 2000 ms before the bar hides;
							// the same delay follows every other outcome.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									syncLayout.setVisibility(View.INVISIBLE);
								}
							}, 2000);
						}

					} else {
						// Versions differ, so the pull runs first, and its callback (1002) decides
						// afterwards whether anything is uploaded.
						fetchNotes();
					}
				} else {
					// A reply code other than "10000" is handled like a failed request.
					titleBar.popupButton.clearAnimation();
					canSync = true;
					syncText.setText("同步失败"); // 同步失败
					cancelImage.setVisibility(View.INVISIBLE);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							syncLayout.setVisibility(View.INVISIBLE);
						}
					}, 2000);
				}
			} else {
				canSync = true;
				titleBar.popupButton.clearAnimation();
				syncText.setText("同步失败"); // 同步失败

				cancelImage.setVisibility(View.INVISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						syncLayout.setVisibility(View.INVISIBLE);
					}
				}, 2000);
			}
		} else if (id == 1002) {
			// 从后台拉取数据回调

			if (task.isSuccess()) {
				if (response.code.equals("10000")) {
					List<NotePrivate> newNotes = new ArrayList<NotePrivate>();
					// Data is parsed as a JSON array of NotePrivate; a null result skips the merge
					// but still runs the change check further down.
					newNotes = JSON.parseArray(response.json.optString("Data"),
							NotePrivate.class);
					// The server version is saved before the notes are applied. The LocalVersion
					// row is updated when the phone number has one, otherwise it is inserted.
					localVersion = response.json.optInt("Version");
					if (localVersionDao.isExist(GlobalState.phoneNo)) {
						localVersionDao.update(new LocalVersion(localVersion,
								GlobalState.phoneNo));
					} else {
						localVersionDao.insert(new LocalVersion(localVersion,
								GlobalState.phoneNo));
					}
					if (newNotes != null) {
						if (newNotes.size() > 0) {
							for (int i = 0; i < newNotes.size(); i++) {
								// Remote timestamps arrive as milliseconds and are converted to
								// the string form stored locally before any row is written.
								newNotes.get(i).setUpdatedTime(
										DateUtils.getMillisToStringTime(newNotes
												.get(i).getUpdatedTime()));
								newNotes.get(i).setCreatedTime(
										DateUtils.getMillisToStringTime(newNotes
												.get(i).getCreatedTime()));
							}
						}

						if (newNotes.size() > 0) {

							for (int i = 0; i < newNotes.size(); i++) {
								// For a remote OperType 0 entry, each locally changed note also of
								// OperType 0 with the same note id is re-inserted with OperType 2
								// and its creation time appended, e.g. title "Plan" created at T
								// becomes "Plan  (T)". The remote entry then still reaches the
								// else branch below and is stored as a normal note.
								if (newNotes.get(i).getOperType() == 0) {

									// The change list is re-read for each remote entry, so rows
									// written for earlier entries are seen, but they carry
									// OperType 2 and no longer match.
									List<NotePrivate> localChangeNotes = noteDao
											.getChangeNotePrivates(GlobalState.phoneNo);
									if (localChangeNotes.size() > 0) {
										for (int j = 0; j < localChangeNotes
												.size(); j++) {
											if (localChangeNotes.get(j)
													.getOperType() == 0
													&& localChangeNotes.get(j)
															.getNoteId() == newNotes
															.get(i).getNoteId()) {
												localChangeNotes.get(j)
														.setOperType(2);
												// 在云端该条记录被后替插入的就加上一个时间，以便区分
												localChangeNotes.get(j)
														.setTitle(
																localChangeNotes
																		.get(j)
																		.getTitle()
																		+ "  ("
																		+ localChangeNotes
																				.get(j)
																				.getCreatedTime()
																		+ ")");
												noteDao.insert(localChangeNotes
														.get(j));

											}

										}
									}

								}
								// A remote deletion only removes a local row that exists under the
								// same note id and owner.
								if (newNotes.get(i).getOperType() == 1) { // 删除
									// 本地没有该数据，则不用删除
									if (noteDao.isExistByNoteId(newNotes.get(i)
											.getNoteId(), GlobalState.phoneNo)) {
										noteDao.deleteByNoteId(newNotes.get(i));
									}
								} else { // 新建和更改
									// 先置状态为标准数据
									newNotes.get(i).setOperType(-1);
									// isLocalChange takes only the phone number, so one pending
									// local change anywhere keeps every existing note at its local
									// copy for this whole pull. Notes not yet stored are still
									// inserted.
									if (noteDao.isExistByNoteId(newNotes.get(i)
											.getNoteId(), GlobalState.phoneNo)) { // 存在，更新
										// 本地无改动，才更改；有改动，不更改
										if (!noteDao
												.isLocalChange(GlobalState.phoneNo)) {
											noteDao.updateByNoteId(newNotes
													.get(i));
										}
									} else { // 不存在，插入
										// A note id not stored locally is inserted whether or not
										// local changes are pending.
										noteDao.insert(newNotes.get(i));
									}
								}

							}
						}
					}

					// 判断本地是否有更改

					List<NotePrivate> changeNotes = noteDao
							.getChangeNotePrivates(GlobalState.phoneNo);
					// After merging, any remaining local change is pushed, moving the flow on to
					// callback 1003; the list reloads here only when nothing is left to push.
					if (changeNotes != null && changeNotes.size() > 0) {
						if (syncAll) {

							uploadNotes(changeNotes);
						} else {
							uploadNotes(pendingNotes);
						}
					} else {
						canSync = true;
						titleBar.popupButton.clearAnimation();
						syncText.setText("同步成功");
						cancelImage.setVisibility(View.INVISIBLE);

						// Reloaded from the database so rows deleted, updated or inserted by the
						// merge appear.
						notes.clear();
						notes.addAll(noteDao.findAll(GlobalState.phoneNo));
						adapter.notifyDataSetChanged();
						if (notes.size() == 0) {
							noDataText.setVisibility(View.VISIBLE);
						} else {
							noDataText.setVisibility(View.GONE);
						}
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								syncLayout.setVisibility(View.INVISIBLE);
							}
						}, 2000);
					}

				} else {
					canSync = true;
					titleBar.popupButton.clearAnimation();
					syncText.setText("同步失败");

					cancelImage.setVisibility(View.INVISIBLE);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							syncLayout.setVisibility(View.INVISIBLE);
						}
					}, 2000);
				}
			} else {
				canSync = true;
				titleBar.popupButton.clearAnimation();
				syncText.setText("同步失败");

				cancelImage.setVisibility(View.INVISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						syncLayout.setVisibility(View.INVISIBLE);
					}
				}, 2000);
			}

		} else if (id == 1003) {
			// 上传数据到后台回调

			if (task.isSuccess()) {
				if (response.code.equals("10000")) {
					// The version returned by the push becomes the new local version, so the next
					// checkVersion compares against the state after upload.
					localVersion = response.json.optInt("Version");
					if (localVersionDao.isExist(GlobalState.phoneNo)) {
						localVersionDao.update(new LocalVersion(localVersion,
								GlobalState.phoneNo));
					} else {
						localVersionDao.insert(new LocalVersion(localVersion,
								GlobalState.phoneNo));
					}

					List<NoteAddResult> noteAddResults = new ArrayList<NoteAddResult>();
					noteAddResults = JSON.parseArray(response.json
							.optString("Data"), NoteAddResult.class);
					if (noteAddResults != null && noteAddResults.size() > 0) {
						for (int i = 0; i < noteAddResults.size(); i++) {
							Logger.i("status="
									+ noteAddResults.get(i).getResultStatus());
							// ResultStatus is compared with the string "true"; any other value
							// leaves the local row as it was.
							if (noteAddResults.get(i).getResultStatus()
									.equals("true")) {
								// NoteNo is the local row id sent by buildUploadJson, so the reply
								// is matched back by id; get(0) relies on isExistById having found
								// the row.
								if (noteDao.isExistById(noteAddResults.get(i)
										.getNoteNo(), GlobalState.phoneNo)) {
									NotePrivate np = noteDao
											.getNotePrivatesById(
													GlobalState.phoneNo,
													noteAddResults.get(i)
															.getNoteNo())
											.get(0);
									// A confirmed delete removes the local row; a confirmed insert
									// or update marks it OperType -1 and stores the server's note
									// id and update time.
									if (noteAddResults.get(i).getOperType() == 1) { // 删除
										noteDao.delete(np);
									} else { // 新建和更改
										np.setOperType(-1);
										np.setNoteId((noteAddResults.get(i)
												.getNoteId()));
										np.setUpdatedTime(DateUtils
												.getMillisToStringTime(noteAddResults
														.get(i)
														.getUpdatedTime()));
										noteDao.update(np);
									}
								}
							}
						}
					}

					canSync = true;
					titleBar.popupButton.clearAnimation();
					syncText.setText("同步成功");
					cancelImage.setVisibility(View.INVISIBLE);

					// Reloads the whole list from the database so the confirmed changes appear.
					notes.clear();
					notes.addAll(noteDao.findAll(GlobalState.phoneNo));
					adapter.notifyDataSetChanged();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							syncLayout.setVisibility(View.INVISIBLE);
						}
					}, 2000);
				} else {
					canSync = true;
					titleBar.popupButton.clearAnimation();
					syncText.setText("同步失败");
					cancelImage.setVisibility(View.INVISIBLE);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							syncLayout.setVisibility(View.INVISIBLE);
						}
					}, 2000);
				}

			} else {
				canSync = true;
				titleBar.popupButton.clearAnimation();
				syncText.setText("同步失败");
				cancelImage.setVisibility(View.INVISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						syncLayout.setVisibility(View.INVISIBLE);
					}
				}, 2000);
			}
		} else if (id == 1004) {
			// A failed request under 1004 shows no toast.
			if (task.isSuccess()) {
				if (response.code.equals("10000")) {
					// Success needs both code "10000" and Data equal to the string "true"; in test
					// mode the server's message replaces the generic failure toast.
					if (response.json.optString("Data").equals("true")) {
						showToast("操作成功");
					} else {
						showToast("操作失败");
					}
				} else {
					if (ApiConfig.testMode) {
						showToast(response.msg);
					} else {
						showToast("操作失败");
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_cancel:
			Logger.i("cancel=cancel");
			// Stops the in-flight request held by the base activity's HTTP handler, if there is
			// one, then hides the sync bar and stops the icon.
			if (getHttpHandler() != null) {
				getHttpHandler().cancel();
			}
			syncLayout.setVisibility(View.INVISIBLE);
			titleBar.popupButton.clearAnimation();
			break;
		case R.id.fab:
			Intent intent = new Intent(NotePrivateActivity.this,
					EditorActivity.class);
			// Request code 2 is what onActivityResult matches to reload the list when the editor
			// returns.
			startActivityForResult(intent, 2);
			UiHelper.openTransparent(this);
			break;

		default:
			break;
		}

	}

	/**
	 * Size of notes after the last onResume reload, used to toggle the empty text.
	 */
	int noteCount = 0;

	@Override
	public void onResume() {
		super.onResume();
		notes.clear();
		// Every return to the screen reloads all of the owner's notes, not a single page.
		notes.addAll(noteDao.findAll(GlobalState.phoneNo));
		adapter.notifyDataSetChanged();
		try {
			noteCount = notes.size();
			// The empty text is shown here when the list is empty and hidden otherwise.
			if (noteCount == 0) {
				noDataText.setVisibility(View.VISIBLE);
			} else {
				noDataText.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built while the activity is constructed, so it runs on that thread; any message sent to it
	 * only refreshes the adapter.
	 */
	Handler syncHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter.notifyDataSetChanged();

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			notes.clear();
			// Loads one page of at most pageSize notes starting at offset, i.e. up to 10 from 0.
			// Android calls onActivityResult before onResume, and onResume then replaces this page
			// with the full list.
			notes.addAll(noteDao.findAll(GlobalState.phoneNo, pageSize,
					offset));
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Closes with UiHelper's transparent exit, as the title-bar back button does.
		UiHelper.finishTransparent(this);
	}

	@Override
	public void scy(int position) {
		titleBar.popupButton.startAnimation(refreshAnimation);
		syncLayout.setVisibility(View.VISIBLE);
		syncText.setText("正在同步");
		cancelImage.setVisibility(View.VISIBLE);
		syncLayout.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.pop_enter));
		// position indexes the same list the adapter shows, so it picks the tapped note;
		// pendingNotes is reset so only this note is uploaded.
		NotePrivate np = notes.get(position);
		pendingNotes.clear();
		pendingNotes.add(np);
		// With syncAll cleared, callbacks 1000 and 1002 upload pendingNotes instead of every
		// changed note.
		syncAll = false;
		checkVersion();

	}

	private class RightClickListener implements
			NotePrivateAdapter.OnRightClickListener {
		@Override
		public void onRightClick(View v, int position) {
			// noteId is filled from the server's reply in the upload callback, so a note never
			// uploaded has no positive id and gets a toast instead of a request.
			if (notes.get(position).getNoteId() > 0) {
				deleteNote(notes.get(position).getNoteId());

			} else {
				showToast("请先同步之后再转");
			}

		}

	}
}
