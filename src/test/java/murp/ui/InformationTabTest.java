package murp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;
import murp.host.Host;
import stubserver.SoapService;
import stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The second tab (我的资讯): its grid and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class InformationTabTest {
	Host host;

	@Before
	public void setUp() throws Exception {
		Host.server();
		host = new Host();
		MURPMain main = host.loggedIn("t001");
		((RadioButton) main.findViewById(R.id.radio_button1)).performClick();
		// Pumping lets the switch to the second tab finish before any test reads the current
		// activity.
		host.pump();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** Clicks the grid entry at position (0..8) of the tab. */
	private MURPMenuInformation grid(int position) {
		// The cast only works while the main screen is on top, so grid must be called before any
		// screen opens over it.
		MURPMenuInformation tab = (MURPMenuInformation) ((MURPMain) host.top()).getLocalActivityManager()
				.getCurrentActivity();
		GridView g = (GridView) tab.findViewById(R.id.MurpMenuGrid);
		// A null view is passed, with the position as both position and id; the tab's item
		// handling works from these.
		g.performItemClick(null, position, position);
		host.pump();
		return tab;
	}

	/** Waits for a shown dialog (not a progress dialog) whose message contains the text. */
	private AlertDialog dialog(final String text) throws Exception {
		// ProgressDialog extends AlertDialog, so it is excluded; otherwise a loading spinner shown
		// last would hide the result dialog being waited for.
		assertTrue("dialog " + text, host.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && !(d instanceof ProgressDialog) && d.isShowing()
					&& String.valueOf(shadowOf(d).getMessage()).contains(text);
		}, 10000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private boolean toast(final String text) throws Exception {
		return host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		host.pump();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private MURPMenuInformationNow workload() throws Exception {
		grid(0);
		// text_view is looked up repeatedly until it exists, which is how the helper waits for the
		// loaded workload view to appear.
		final MURPMenuInformationNow now = host.waitFor(MURPMenuInformationNow.class, 5000);
		assertTrue(host.waitFor(() -> now.findViewById(R.id.text_view) != null, 10000));
		return now;
	}

	/** Opens the term wheel, taps the row below the middle one and presses OK. */
	private void pickSecondTerm(MURPMenuInformationNow now) {
		now.findViewById(R.id.text_xuanze).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		WheelView wheel = (WheelView) picker.findViewById(R.id.custom_datepickerdialog_province);
		// The tap lands 36 dp below the wheel's middle, on the row under the middle one. Density
		// turns dp into pixels: at density 1.5, 36 × 1.5 = 54 px below centre.
		float y = wheel.getHeight() / 2f + 36 * now.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart, make a tap rather than a drag, so the wheel
		// selects the tapped row.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
		click(picker, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void workloadOfAnotherTermIsConfirmedOnce() throws Exception {
		MURPMenuInformationNow now = workload();
		assertEquals("当前学期", text(now, R.id.editText1));
		// The default term is loaded first: three course groups, with the first course at 96.7 and
		// class-type coefficient 1.2 on child row 1.
		assertEquals("本学期总当量：190.0（待确认）", text(now, R.id.text_view));
		ExpandableListView list = (ExpandableListView) now.findViewById(R.id.listview);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		String group = Host.texts(list.getExpandableListAdapter().getGroupView(0, false, null, list));
		assertTrue(group, group.contains("高等数学（计科1班,计科2班）") && group.contains("96.7"));
		String child = Host.texts(list.getExpandableListAdapter().getChildView(0, 1, false, null, list));
		assertTrue(child, child.contains("班型系数 1.2（118人）"));

		pickSecondTerm(now);
		final MURPMenuInformationNow n = now;
		// Choosing the other term reloads the total to 202.2, and the term field then shows
		// 2012-2013-1.
		assertTrue(host.waitFor(() -> "本学期总当量：202.2（待确认）".equals(text(n, R.id.text_view)), 10000));
		assertEquals("2012-2013-1", text(now, R.id.editText1));

		// linea_xds confirms the shown term, and pressing OK on the success dialog finishes the
		// screen.
		now.findViewById(R.id.linea_xds).performClick();
		click(dialog("确认成功！2012-2013学年第一学期总当量：202.2"), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(now.isFinishing());

		// confirmed: shown so, and a second confirmation is refused
		now = workload();
		pickSecondTerm(now);
		final MURPMenuInformationNow n2 = now;
		assertTrue(host.waitFor(() -> "本学期总当量：202.2（已确认）".equals(text(n2, R.id.text_view)), 10000));
		now.findViewById(R.id.linea_xds).performClick();
		assertTrue(toast("本学期课程当量已确认，无需重复提交"));
		assertFalse(now.isFinishing());
	}

	@Test
	public void workloadOfflineOffersARetry() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		// With no active network, the screen shows the refresh bar with the sjyc string instead of
		// the workload.
		shadowOf(cm).setActiveNetworkInfo(null);
		grid(0);
		final MURPMenuInformationNow now = host.waitFor(MURPMenuInformationNow.class, 5000);
		assertTrue(host.waitFor(() -> now.findViewById(R.id.murp_connect_title_content_refresh).isShown(), 10000));
		assertEquals(now.getString(R.string.murp_school_schedule_sjyc), text(now, R.id.murp_connect_title_content_text));
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// Once the network is restored, the refresh button loads the same default-term total as a
		// normal open.
		now.findViewById(R.id.murp_connect_title_content_refresh).performClick();
		assertTrue(host.waitFor(() -> now.findViewById(R.id.text_view) != null, 10000));
		assertEquals("本学期总当量：190.0（待确认）", text(now, R.id.text_view));
	}

	@Test
	public void workloadRepliesThatAreNoJsonShowAFailure() throws Exception {
		final String path = "key/MURPGzdlService.asmx";
		// The current handler is kept so the finally block can register it again whatever happens
		// in between.
		final SoapService school = Host.server().service(path);
		// Every method is answered with HTML instead of JSON, so the first load fails and shows
		// the refresh bar.
		Host.server().register(path, (m, a) -> "<html>500</html>");
		try {
			grid(0);
			final MURPMenuInformationNow now = host.waitFor(MURPMenuInformationNow.class, 5000);
			assertTrue(host.waitFor(() -> now.findViewById(R.id.murp_connect_title_content_refresh).isShown(), 10000));
			// Only DSure, the call made by linea_xds here, keeps returning HTML; every other
			// method goes to the saved handler, so the reload succeeds and only the confirmation
			// fails.
			Host.server().register(path, (m, a) -> m.equals("DSure") ? "<html>500</html>" : school.call(m, a));
			now.findViewById(R.id.murp_connect_title_content_refresh).performClick();
			assertTrue(host.waitFor(() -> now.findViewById(R.id.text_view) != null, 10000));
			now.findViewById(R.id.linea_xds).performClick();
			assertTrue(toast(now.getString(R.string.murp_school_schedule_hqsb)));
		} finally {
			Host.server().register(path, school);
		}
	}

	@Test
	public void formulaPageShowsTheLoadedWorkloadAndLeadsToAnObjection() throws Exception {
		MURPMenuInformationNow now = workload();
		now.findViewById(R.id.linea_xd).performClick();
		host.pump();
		MURP_School_News_Web web = host.waitFor(MURP_School_News_Web.class, 5000);
		assertEquals("查看公式", text(web, R.id.murp_web_title));
		// The page is read from the HTML last loaded into the WebView through the Robolectric
		// shadow.
		String page = shadowOf((WebView) web.findViewById(R.id.murp_web_view_layout)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("课程当量计算公式") && page.contains("本学期总当量：190.0") && page.contains("共 3 门课程"));
		// The right button leads to the objection screen, passing DQXQ as the term extra for the
		// term that was loaded.
		web.findViewById(R.id.murp_web_right).performClick();
		host.pump();
		MURPOpinion op = host.waitFor(MURPOpinion.class, 5000);
		assertEquals("DQXQ", op.getIntent().getStringExtra("xnxq"));
	}

	@Test
	public void objectionNeedsTextAndIsAnswered() throws Exception {
		MURPMenuInformationNow now = workload();
		now.findViewById(R.id.murp_set_right).performClick();
		host.pump();
		MURPOpinion op = host.waitFor(MURPOpinion.class, 5000);
		((EditText) op.findViewById(R.id.murp_set_opinion_content)).setText("   ");
		op.findViewById(R.id.murp_set_opinion_submit).performClick();
		click(dialog("请输入您的问题,谢谢!"), DialogInterface.BUTTON_NEUTRAL);
		((EditText) op.findViewById(R.id.murp_set_opinion_content)).setText("数学建模学时应为36");
		op.findViewById(R.id.murp_set_opinion_submit).performClick();
		click(dialog("您对2012-2013学年第二学期课程当量的意见已提交（共"), DialogInterface.BUTTON_NEUTRAL);
		// After success and OK, the objection screen is destroyed.
		assertTrue(op.isDestroyed());
	}

	@Test
	public void studentSearchListsStudentsAndShowsOne() throws Exception {
		MURPMenuInformation tab = grid(1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Pressing the positive button with nothing typed shows the input-error dialog, and the
		// tab stays the current activity.
		click(ask, DialogInterface.BUTTON_POSITIVE);
		click(dialog("输入不正确"), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(tab == ((MURPMain) host.top()).getLocalActivityManager().getCurrentActivity());

		grid(1);
		ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.editText2)).setText("201201");
		// With a number typed, the neutral button runs the search and opens the result list.
		click(ask, DialogInterface.BUTTON_NEUTRAL);
		final MURPMenuMutualLesson found = host.waitFor(MURPMenuMutualLesson.class, 5000);
		assertTrue(host.waitFor(() -> found.getListAdapter() != null, 10000));
		ListView list = found.getListView();
		assertEquals(6, list.getAdapter().getCount());
		String row = Host.texts(list.getAdapter().getView(1, null, list));
		assertTrue(row, row.contains("姓名：赵一 学号：2012010101") && row.contains("班级：计科1班"));
		// Tapping row 1 shows that student's status in a dialog.
		list.performItemClick(null, 1, 1);
		String state = String.valueOf(shadowOf(dialog("学籍状态：在读")).getMessage());
		assertTrue(state, state.contains("姓名：赵一  学号：2012010101"));
	}

	@Test
	public void newsFeedListsItemsAndOpensOne() throws Exception {
		grid(5);
		final MURPMenuRss rss = host.waitFor(MURPMenuRss.class, 5000);
		assertTrue(host.waitFor(() -> rss.getListAdapter() != null, 10000));
		ListView list = rss.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(Host.texts(list.getAdapter().getView(0, null, list)).contains("高校毕业生就业服务月启动"));
		// a refresh that can't reach the feed leaves the list as it was, and its items still open
		System.setProperty("http.proxyPort", "1");
		try {
			rss.findViewById(R.id.rsswidget90).performClick();
			// Waiting for the progress dialog to close shows that the failed refresh has finished;
			// the item tapped afterwards still opens from the list as it was.
			assertTrue(host.waitFor(() -> !rss.pd.isShowing(), 10000));
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(StandInServer.HTTP_PORT));
		}
		list.performItemClick(null, 1, 1);
		host.pump();
		MURPMenuRssRead read = host.waitFor(MURPMenuRssRead.class, 5000);
		String text = text(read, R.id.rsscmsgbox);
		assertTrue(text, text.startsWith("全国春季开学工作部署") && text.contains("各地中小学陆续开学")
				&& text.contains("http://rss.news.sohu.com/news/1.html"));
	}

	/** Scrolls to the end of the list and pulls it up by half the screen. */
	private void pullUp(ListView list) {
		// Selecting the last row scrolls the list to its end before the drag, so the pull comes at
		// the bottom.
		list.setSelection(list.getAdapter().getCount() - 1);
		host.pump();
		int h = list.getResources().getDisplayMetrics().heightPixels;
		long t = SystemClock.uptimeMillis();
		// The drag goes from 70% to 20% of the screen height: on a 1000 px screen, from y 700 to y
		// 200, with one move event in between.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, h * 0.7f, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, h * 0.2f, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, h * 0.2f, 0));
		host.pump();
	}

	@Test
	public void phoneBookPagesAndCalls() throws Exception {
		grid(6);
		final MENUInformationUPhone book = host.waitFor(MENUInformationUPhone.class, 5000);
		final ListView list = book.getListView();
		assertTrue(host.waitFor(() -> list.getAdapter() != null, 10000));
		// The first load gives 21 rows; one pull gives 23, with the new entry at index 21; a
		// second pull gives the no-more toast and a count of 22.
		assertEquals(21, list.getAdapter().getCount());
		pullUp(list);
		assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 23, 10000));
		assertTrue(Host.texts(list.getAdapter().getView(21, null, list)).contains("一卡通中心"));
		pullUp(list);
		assertTrue(toast("没有更多的电话了"));
		assertEquals(22, list.getAdapter().getCount());
		list.performItemClick(null, 2, 2);
		// The shadow application records the started intent, so the dial action and number are
		// checked without placing a call.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-62700003", call.getDataString());
	}

	@Test
	public void informationQueriesShowTheirAnswerAndKeepIt() throws Exception {
		// Position 3 is queried twice: the second time, the answer kept within the hour is
		// offered, still containing the news line.
		grid(3);
		dialog("校园新闻\n------------------------------------\n2013-02-27 图书馆延长开放时间");
		grid(3);
		AlertDialog cached = dialog("获取时间:1小时内获取的学校新闻(若要获取最新数据，请点击更新按钮)");
		assertTrue(String.valueOf(shadowOf(cached).getMessage()).contains("图书馆延长开放时间"));
		grid(4);
		dialog("概率论与数理统计 48学时");
		grid(8);
		dialog("校园卡余额：236.50元");
		grid(2);
		// Position 2 only shows a not-yet-available toast.
		assertTrue(toast("暂未开通"));
	}
}
