/*
 * An Android screen that loads one term's course data, shows it in a foldable list, and lets the
 * user pick another term, view a formula page, give an opinion or submit the data. Loading and
 * submitting are queued through MURPMainService as MURPTask objects that carry the term code in
 * xnxq. Results come back through refresh, where param[0] selects the branch and param[1] holds
 * the raw response text. A good load swaps the loading layout for the main layout in initDate. Any
 * failure shows the loading layout again with a message and a retry button. The fields xnxq,
 * xnxqList, D, loadedJson and pd are shared between the buttons, the term picker and refresh.
 */
package murp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.Custom_Inspection_Dlist;
import murp.util.Custom_Inspection_ResponsetHeader;
import murp.util.Custom_Inspection_TheReturn;
import murp.util.MURPProgressDialog;

public class MURPMenuInformationNow extends Activity implements IMurpActivity,
		OnClickListener, OnWheelChangedListener {
	private Context mContext;
	private Button btback;
	private TextView maintitle;
	private RelativeLayout murp_connect_title_bar;
	private String title = "课程当量";
	private MURPProgressDialog pd;
	/**
	 * Text taken from the last good load. It is shown in text_view and sent back unchanged under
	 * the key "D" on submit.
	 */
	private String D;
	private Button mback;
	private TextView mwright;
	/**
	 * Term code sent with every load and submit. It starts at "DQXQ", which makes editText1 show
	 * the current-term label, and changes only when the picker wheel moves.
	 */
	private String xnxq = "DQXQ";// 学年学期编码
	/**
	 * Term codes from the last good load. They feed the picker wheel, and the picker opens only
	 * when this is non-null and non-empty.
	 */
	private String[] xnxqList;// 学年学期列表
	private WheelView mCycle;// 学年学期控件、
	private WheelView mWeek;
	private WheelView mSection;
	/**
	 * Never assigned in this class. refresh reads it to choose between parsing the response and
	 * showing a failure message, so it must be set before refresh is called.
	 */
	public static int errorCode;// 异常代码
	private TextView editText1;
	private Button text_xuanze;
	private TextView custom_datepickerdialog_text;
	private TextView text_view;
	private String loadedJson;

	ExpandableListView exList = null;
	private Custom_Fold_Adapter adapter;

	/**
	 * 数据加载
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		// The loading layout stays up until refresh either calls initDate or rebuilds this same
		// layout as a failure page.
		setContentView(R.layout.murp_school_connect_title);// 加载中样式
		murp_connect_title_bar = (RelativeLayout) findViewById(R.id.murp_connect_title_bar);
		murp_connect_title_bar.setVisibility(View.VISIBLE);
		maintitle = (TextView) findViewById(R.id.murp_connect_title_bar_text);
		maintitle.setText(title);
		btback = (Button) findViewById(R.id.murp_connect_title_bar_back);
		btback.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Goes through this class's onDestroy, so the page is removed from allActivity
				// before it finishes.
				onDestroy();
			}
		});
		// 数据刷新
		init();
		// 页面添加
		MURPMainService.allActivity.add(this);
	}

	/**
	 * 数据初始化， 初始化TextView和其它控件
	 * 
	 * @param Inspection　返回的数据
	 */
	private void initDate(Custom_Inspection_TheReturn Inspection) {
		// Only called from refresh once the header says SUCCESS and the term list is non-empty, so
		// Inspection is non-null here.
		D = Inspection.getD();
		List<Custom_Inspection_Dlist> Dlist = Inspection.getDlist();
		// Replaces the whole view tree. Every view below must be looked up again after this call,
		// because views found before it belong to the old layout.
		setContentView(R.layout.murpmenuinformationnow);

		// 意见按钮
		mwright = (TextView) findViewById(R.id.murp_set_right);
		mwright.setOnClickListener(this);
		// 返回按钮
		mback = (Button) findViewById(R.id.murp_set_back);
		mback.setOnClickListener(this);

		editText1 = (TextView) findViewById(R.id.editText1);
		// The default code shows a readable label; any code picked on the wheel is shown as it is.
		if (xnxq.equals("DQXQ")) {
			editText1.setText("当前学期");
		} else {
			editText1.setText(xnxq);
		}
		// 学年学期选择
		text_xuanze = (Button) findViewById(R.id.text_xuanze);
		xnxqList = Inspection.getXnxq();
		text_xuanze.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Guards the picker, whose wheel adapter is built directly from xnxqList.
				if (xnxqList != null && xnxqList.length > 0) {
					dateTimePicKDialog();
				} else {
					Toast.makeText(mContext, "数据异常，请返回刷新数据。", 5000).show();
				}
			}
		});

		text_view = (TextView) findViewById(R.id.text_view);
		text_view.setText(D);
		// 列表数据
		initList(Dlist);
		// 查看公式
		RelativeLayout linea_xd = (RelativeLayout) findViewById(R.id.linea_xd);
		linea_xd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MURP_School_News_Web.class);
				intent.putExtra("url",
						"http://203.0.113.10/app/school/information");
				// The formula page gets the trimmed JSON of the last load together with the term
				// that is currently selected.
				intent.putExtra("data", loadedJson);
				intent.putExtra("title", "查看公式");
				intent.putExtra("xnxq", xnxq);
				startActivity(intent);
			}
		});
		// 提交数据
		RelativeLayout linea_xds = (RelativeLayout) findViewById(R.id.linea_xds);
		linea_xds.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// One progress dialog is created lazily and shared by submit and term reload.
				// refresh dismisses it first, whatever the result.
				if (pd == null) {
					pd = new MURPProgressDialog(
							MURPMenuInformationNow.this);
				}
				pd.setMessage("数据提交中，请稍候！");
				pd.show();
				HashMap<String, String> tparam = new HashMap<String, String>();
				// Submit sends back the loaded D text with the selected term. Its result arrives
				// in refresh case 2.
				tparam.put("D", D);
				tparam.put("xnxq", xnxq);
				MURPTask task = new MURPTask(84,
						tparam);
				MURPMainService.newTask(task);
			}
		});
	}

	/**
	 * 初始化评课列表。
	 */
	private void initList(List<Custom_Inspection_Dlist> Dlist) {
		// A null or empty Dlist leaves adapter null and sets no adapter on the freshly inflated
		// list, so the list shows no rows.
		adapter = null;
		// Four colour strings are handed to the adapter in this fixed order.
		String[] strcolor = { getResources().getString(R.color.murpsdfdf),
				getResources().getString(R.color.Stringkc),
				getResources().getString(R.color.Stringdl),
				getResources().getString(R.color.Stringhuise) };
		exList = (ExpandableListView) findViewById(R.id.listview);
		if (Dlist != null && Dlist.size() > 0) {
			adapter = new Custom_Fold_Adapter(mContext, Dlist, strcolor);
			exList.setAdapter(adapter);
		}
		exList.setGroupIndicator(null); // 去掉默认带的箭头
		exList.setDivider(null);

	}

	/**
	 * Handles the two title-bar views wired in initDate. The opinion page receives the selected
	 * term.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.murp_set_back: {// 返回
			onDestroy();
			break;
		}
		case R.id.murp_set_right: {// 意见
			Intent intent = new Intent(mContext, MURPOpinion.class);
			intent.putExtra("xnxq", xnxq);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 从栈中删除当前页面
	 */
	protected void onDestroy() {
		// Unregisters first, then runs the framework teardown, then finishes. Every back button
		// except the failure page in case 1 closes the screen through this method.
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
		this.finish();
	}

	/**
	 * 数据刷新
	 */
	public void init() {
		// Sends only the term code. The picker's OK button and every retry button call this, so
		// each reload uses whatever xnxq holds at that moment.
		HashMap<String, String> tparam = new HashMap<String, String>();
		tparam.put("xnxq", xnxq);
		MURPTask task = new MURPTask(82, tparam);
		MURPMainService.newTask(task);
	}

	/**
	 * Expects param[0] to be an Integer and, for cases 1 and 2, param[1] to be the response text.
	 */
	public void refresh(Object... param) {
		if (pd != null) {
			pd.dismiss();
		}
		int taskID = (Integer) param[0];
		switch (taskID) {
		case 1: {// 数据刷新
			// Only errorCode 0 with a non-null, non-empty response gets parsed. A non-zero code
			// goes straight to the failure page below.
			if (errorCode == 0) {
				if (errorCode == 0 && param[1] != null) {
					String result = param[1].toString();
					if (!result.equals("")) {
						// Drops a fixed 24-character prefix and a 3-character suffix around the
						// JSON body. For example, a 100-character result keeps characters 24 to
						// 96, which is 73 characters, for Gson. A shorter result or one that is
						// not JSON leaves Inspection null and shows the failure page.
						Custom_Inspection_TheReturn Inspection = null;
						try {
							result = result.substring(24, result.length() - 3);
							Gson gson = new Gson();
							// Keeps the trimmed JSON of the last load. The formula page
							// receives it as "data".
							loadedJson = result;
							Inspection = gson
									.fromJson(
											result,
											Custom_Inspection_TheReturn.class);
						} catch (Exception e) {
						}
						// A failed substring or Gson parse leaves Inspection null, so the header
						// and the term list both fall back to null here.
						Custom_Inspection_ResponsetHeader resHea = Inspection == null ? null
								: Inspection.getRh();
						String[] xnxqList = Inspection == null ? null : Inspection.getXnxq();
						// Both conditions must hold. For example, a SUCCESS header with an empty
						// term list still shows the failure page, because the picker would have
						// nothing to show.
						if (resHea != null && "SUCCESS".equals(resHea.getErrorCode())
								&& xnxqList != null && xnxqList.length > 0) {
							initDate(Inspection);
						} else {
							setContentView(R.layout.murp_school_connect_title);// 加载失败样式
							ProgressBar progressBar = (ProgressBar) findViewById(R.id.murp_connect_title_content_progress);
							progressBar.setVisibility(View.GONE);

							maintitle = (TextView) findViewById(R.id.murp_connect_title_bar_text);
							maintitle.setText(title);
							RelativeLayout murp_connect_title_bar = (RelativeLayout) findViewById(R.id.murp_connect_title_bar);
							murp_connect_title_bar.setVisibility(View.VISIBLE);

							TextView t = (TextView) findViewById(R.id.murp_connect_title_content_text);
							// errorCode 0 lands here after a parse failure and gets the same
							// message as -1. Codes other than 0, -1, -2 and -3 leave the layout's
							// own text.
							if (errorCode == 0 || errorCode == -1) {
								t.setText(getResources().getString(
										R.string.murp_school_schedule_hqsb));
							}
							if (errorCode == -2) {
								t.setText(getResources().getString(
										R.string.murp_school_schedule_zwsj));
							}
							if (errorCode == -3) {
								t.setText(getResources().getString(
										R.string.murp_school_schedule_sjyc));
							}

							// Retry queues a new load and puts the page back into its loading
							// look. The new result comes back through refresh again.
							Button btrefresh = (Button) findViewById(R.id.murp_connect_title_content_refresh);
							btrefresh.setVisibility(View.VISIBLE);
							btrefresh
									.setOnClickListener(new Button.OnClickListener() {
										public void onClick(View v) {
											init();
											ProgressBar progressBar = (ProgressBar) findViewById(R.id.murp_connect_title_content_progress);
											progressBar
													.setVisibility(View.VISIBLE);
											maintitle = (TextView) findViewById(R.id.murp_connect_title_bar_text);
											maintitle.setText(title);
											Button btrefresh = (Button) findViewById(R.id.murp_connect_title_content_refresh);
											btrefresh
													.setVisibility(View.GONE);
											TextView t = (TextView) findViewById(R.id.murp_connect_title_content_text);
											t.setText(getResources()
													.getString(
															R.string.murp_college_Evaluation_hqsj));
										}
									});
							btback = (Button) findViewById(R.id.murp_connect_title_bar_back);
							btback.setOnClickListener(new Button.OnClickListener() {
								public void onClick(View v) {
									onDestroy();
								}
							});
						}
					} else {
						Toast.makeText(
								mContext,
								getResources().getString(
										R.string.murp_school_schedule_hqsb),
								5000).show();
					}
				} else {
					if (errorCode == -1) {
						Toast.makeText(
								mContext,
								getResources().getString(
										R.string.murp_school_schedule_zwsj),
								5000).show();
					}
					if (errorCode == -2 || errorCode == -3) {
						Toast.makeText(
								mContext,
								getResources().getString(
										R.string.murp_school_schedule_sjyc),
								5000).show();
					}
				}
			} else {
				// Failure page for a non-zero errorCode: -1, -2 and -3 each pick their own
				// message, and any other code keeps the layout text.
				setContentView(R.layout.murp_school_connect_title);// 加载失败样式
				ProgressBar progressBar = (ProgressBar) findViewById(R.id.murp_connect_title_content_progress);
				progressBar.setVisibility(View.GONE);
				maintitle = (TextView) findViewById(R.id.murp_connect_title_bar_text);
				maintitle.setText(title);
				RelativeLayout murp_connect_title_bar = (RelativeLayout) findViewById(R.id.murp_connect_title_bar);
				murp_connect_title_bar.setVisibility(View.VISIBLE);

				TextView t = (TextView) findViewById(R.id.murp_connect_title_content_text);
				if (errorCode == -1) {
					t.setText(getResources().getString(
							R.string.murp_school_schedule_hqsb));
				}
				if (errorCode == -2) {
					t.setText(getResources().getString(
							R.string.murp_school_schedule_zwsj));
				}
				if (errorCode == -3) {
					t.setText(getResources().getString(
							R.string.murp_school_schedule_sjyc));
				}

				Button btrefresh = (Button) findViewById(R.id.murp_connect_title_content_refresh);
				btrefresh.setVisibility(View.VISIBLE);
				btrefresh.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						init();
						ProgressBar progressBar = (ProgressBar) findViewById(R.id.murp_connect_title_content_progress);
						progressBar.setVisibility(View.VISIBLE);
						maintitle = (TextView) findViewById(R.id.murp_connect_title_bar_text);
						maintitle.setText(title);
						Button btrefresh = (Button) findViewById(R.id.murp_connect_title_content_refresh);
						btrefresh.setVisibility(View.GONE);
						TextView t = (TextView) findViewById(R.id.murp_connect_title_content_text);
						t.setText(getResources().getString(
								R.string.murp_college_Evaluation_hqsj));
					}
				});
				btback = (Button) findViewById(R.id.murp_connect_title_bar_back);
				btback.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						// This back button calls finish directly, not onDestroy.
						finish();
					}
				});
			}
			break;
		}
		// Result of a submit. Parsing follows the same path as a load, but with the prefix length
		// given in the comment below.
		case 2: {// 数据提交结果
			if (errorCode == 0) {
				if (errorCode == 0 && param[1] != null) {
					String result = param[1].toString();
					if (!result.equals("")) {
						// Submit results have a 26-character prefix here, two more than the load
						// result, and the same 3-character suffix. A shorter result or one that is
						// not JSON leaves Inspection null and is shown as a failed fetch.
						Custom_Inspection_TheReturn Inspection = null;
						try {
							result = result.substring(26, result.length() - 3);
							Gson gson = new Gson();
							Inspection = gson.fromJson(
									result,
									Custom_Inspection_TheReturn.class);
						} catch (Exception e) {
						}
						Custom_Inspection_ResponsetHeader resHea = Inspection == null ? null
								: Inspection.getRh();
						// On SUCCESS a dialog shows the server's message, and pressing OK closes
						// this page through onDestroy.
						if (resHea != null && "SUCCESS".equals(resHea.getErrorCode())) {
							AlertDialog.Builder box1 = new AlertDialog.Builder(
									mContext);
							box1.setTitle("温馨提示");
							box1.setIcon(0);
							box1.setMessage(Inspection.getStr());
							box1.setNeutralButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.cancel();
											if (resHea.getErrorCode().equals(
													"SUCCESS")) {
												onDestroy();
											}
										}
									});
							box1.show();
						} else {
							// A parsed header that is not SUCCESS shows the server's own error
							// message. A failed parse shows the generic fetch-failed text.
							Toast.makeText(mContext, resHea != null ? resHea.getErrorMsg()
									: getResources().getString(R.string.murp_school_schedule_hqsb), 5000)
									.show();
						}
					} else {
						Toast.makeText(
								mContext,
								getResources().getString(
										R.string.murp_school_schedule_hqsb),
								5000).show();
					}
				} else {
					if (errorCode == -1) {
						Toast.makeText(
								mContext,
								getResources().getString(
										R.string.murp_school_schedule_zwsj),
								5000).show();
					}
					if (errorCode == -2 || errorCode == -3) {
						Toast.makeText(
								mContext,
								getResources().getString(
										R.string.murp_school_schedule_sjyc),
								5000).show();
					}
				}
			} else {
				// Any non-zero errorCode on submit produces a single toast, with no failure page.
				Toast.makeText(
						mContext,
						getResources().getString(
								R.string.murp_school_schedule_sjyc), 5000)
						.show();
			}
			break;
		}
		// Rebuilds the same failure page as a failed load, with the same retry and back wiring.
		case -100: {// 异常
			setContentView(R.layout.murp_school_connect_title);// 加载失败样式
			ProgressBar progressBar = (ProgressBar) findViewById(R.id.murp_connect_title_content_progress);
			progressBar.setVisibility(View.GONE);

			maintitle = (TextView) findViewById(R.id.murp_connect_title_bar_text);
			maintitle.setText(title);
			RelativeLayout murp_connect_title_bar = (RelativeLayout) findViewById(R.id.murp_connect_title_bar);
			murp_connect_title_bar.setVisibility(View.VISIBLE);

			TextView t = (TextView) findViewById(R.id.murp_connect_title_content_text);
			if (errorCode == -1) {
				t.setText(getResources().getString(
						R.string.murp_school_schedule_hqsb));
			}
			if (errorCode == -2) {
				t.setText(getResources().getString(
						R.string.murp_school_schedule_zwsj));
			}
			if (errorCode == -3) {
				t.setText(getResources().getString(
						R.string.murp_school_schedule_sjyc));
			}

			Button btrefresh = (Button) findViewById(R.id.murp_connect_title_content_refresh);
			btrefresh.setVisibility(View.VISIBLE);
			btrefresh.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					init();
					ProgressBar progressBar = (ProgressBar) findViewById(R.id.murp_connect_title_content_progress);
					progressBar.setVisibility(View.VISIBLE);
					maintitle = (TextView) findViewById(R.id.murp_connect_title_bar_text);
					maintitle.setText(title);
					Button btrefresh = (Button) findViewById(R.id.murp_connect_title_content_refresh);
					btrefresh.setVisibility(View.GONE);
					TextView t = (TextView) findViewById(R.id.murp_connect_title_content_text);
					t.setText(getResources().getString(
							R.string.murp_college_Evaluation_hqsj));
				}
			});
			btback = (Button) findViewById(R.id.murp_connect_title_bar_back);
			btback.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					onDestroy();
				}
			});
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 根据滚轮当前位置更新所选学年学期
	 */
	private void updateXnxq() {
		// Maps the wheel position to a term code. For example, with three codes and the wheel on
		// item 2, xnxq becomes the third code.
		if (xnxqList != null && xnxqList.length > 0) {
			xnxq = xnxqList[mCycle.getCurrentItem()];
		}
	}

	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * 
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the term wheel updates xnxq. The other two wheels are hidden in the picker and
		// their changes are ignored.
		if (wheel == mCycle) {
			updateXnxq();
		}
	}

	/**
	 * Builds and shows the term picker. Pressing OK shows the current xnxq in editText1, shows the
	 * progress dialog and reloads, so the chosen term is applied only through a new load.
	 */
	public AlertDialog dateTimePicKDialog() {
		LinearLayout dateTimeLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.custom_datepickerdialog, null);
		AlertDialog ad = new AlertDialog.Builder(this)
				.setIcon(null)
				.setTitle("请选择")
				.setView(dateTimeLayout)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								editText1.setText(xnxq);
								if (pd == null) {
									pd = new MURPProgressDialog(
											MURPMenuInformationNow.this);
								}
								pd.setMessage("获取数据中，请稍候！");
								pd.show();
								init();
							}
						}).show();
		mCycle = (WheelView) dateTimeLayout
				.findViewById(R.id.custom_datepickerdialog_province);
		mWeek = (WheelView) dateTimeLayout
				.findViewById(R.id.custom_datepickerdialog_city);
		mWeek.setVisibility(View.GONE);
		mSection = (WheelView) dateTimeLayout
				.findViewById(R.id.custom_datepickerdialog_area);
		mSection.setVisibility(View.GONE);
		custom_datepickerdialog_text = (TextView) dateTimeLayout
				.findViewById(R.id.custom_datepickerdialog_text);
		custom_datepickerdialog_text.setText("请选择：");
		custom_datepickerdialog_text.setVisibility(View.GONE);
		// Safe to build here because the picker opens only when xnxqList is non-empty.
		mCycle.setViewAdapter(new ArrayWheelAdapter<String>(this, xnxqList));
		mCycle.addChangingListener(this);
		mWeek.addChangingListener(this);
		mSection.addChangingListener(this);
		mCycle.setVisibleItems(5);
		mWeek.setVisibleItems(5);
		mSection.setVisibleItems(5);
		// Syncs xnxq with the wheel's starting item, so pressing OK without scrolling still loads
		// the term the wheel shows.
		updateXnxq();
		return ad;
	}
}
