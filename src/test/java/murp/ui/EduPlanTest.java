package murp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import murp.db.MURPSaveLocation;
import murp.db.MURPSaveLoginData;
import murp.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab 教学安排: the grid queries, free classrooms, lesson adjustment and the location step. */
@RunWith(RobolectricTestRunner.class)
public class EduPlanTest {
	/**
	 * Recreated before each test and closed after it; approvingChangesTheApplicantsState swaps in
	 * a new one partway through, so tearDown closes whichever Host is current at the end.
	 */
	Host host;

	@Before
	public void setUp() throws Exception {
		Host.server();
		host = new Host();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Right after login, the main screen's LocalActivityManager holds the first tab as its current
	 * activity, and the menu grid is read from that activity.
	 */
	private GridView open(String user) throws Exception {
		MURPMain main = host.loggedIn(user);
		return (GridView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.MurpMenuGrid);
	}

	/** Opens row n of 调，停课 (0 apply, 1 my applications, 2 to approve) and waits for at least min rows. */
	private <T extends Activity> T adjust(GridView grid, int n, Class<T> cls, int min) throws Exception {
		// Grid position 6 opens the adjustment menu; waiting for its three rows first means the
		// click on row n never meets an empty adapter.
		click(grid, 6);
		click(list(rows(MURPClassSdjustment.class, 3)), n);
		return rows(cls, min);
	}

	/**
	 * The row view comes from the adapter itself, and pos is passed as both the position and the
	 * id, so item listeners that read either one see the same value.
	 */
	private static void click(AdapterView<?> v, int pos) {
		v.performItemClick(v.getAdapter().getView(pos, null, v), pos, pos);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	/**
	 * There are two waits: first for the activity, then for its list adapter to hold at least min
	 * rows. With min 0 it only waits for an adapter to be set, and a missing activity fails with
	 * its class name.
	 */
	private <T extends Activity> T rows(Class<T> cls, final int min) throws Exception {
		final T a = host.waitFor(cls, 10000);
		assertNotNull(cls.getSimpleName(), a);
		host.waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() >= min, 10000);
		return a;
	}

	/** The row whose text contains the words; -1 when none. */
	private static int row(ListView l, String words) {
		// The adapter check is part of the loop condition, so a list with no adapter returns -1
		// instead of throwing. Matching is a substring test on Host.texts of each row view.
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
			if (Host.texts(l.getAdapter().getView(i, null, l)).contains(words))
				return i;
		return -1;
	}

	/**
	 * A null dialog gives null, and a dialog without a message gives the string "null" through
	 * String.valueOf, so callers can call contains on the result.
	 */
	private static String message(AlertDialog d) {
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Waits for a showing alert whose message contains the text. */
	private AlertDialog alert(final String text) throws Exception {
		// The predicate is checked again after the wait, so a timeout fails with the last message
		// seen instead of returning some other dialog.
		host.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message(d).contains(text);
		}, 10000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no alert with " + text + ", last: " + message(d), d.isShowing() && message(d).contains(text));
		return d;
	}

	private void press(AlertDialog d, int which) {
		// Pumping after the click lets whatever the button starts, such as a reload or the next
		// dialog, be handled before the test goes on.
		d.getButton(which).performClick();
		host.pump();
	}

	private void select(Activity a, int id, int pos) {
		((Spinner) a.findViewById(id)).setSelection(pos);
		host.pump();
	}

	@Test
	public void gridQueriesShowTheServersTextAndKeepACopy() throws Exception {
		GridView grid = open("t001");
		// Index i is a grid position, and each entry is the start of the message that position's
		// query shows. A null at positions 5 and 6 skips entries that open screens instead of a
		// dialog; other tests cover those.
		String[] heads = { "王老师，您好", "明日（", "我的课表（", "考试安排", "监考安排", null, null, "本学期开课信息", "下节课程" };
		for (int i = 0; i < heads.length; i++)
			if (heads[i] != null) {
				click(grid, i);
				press(alert(heads[i]), DialogInterface.BUTTON_NEUTRAL);
			}
		// A second visit to position 2 on the same day first offers the schedule kept from the
		// earlier query, which still contains the course row.
		click(grid, 2);
		AlertDialog cached = alert("当天获取的课表信息(若要获取最新数据，请点击更新按钮)");
		assertTrue(message(cached).contains("高等数学 A101"));
		// The negative button asks for fresh data, so the dialog that follows starts with the
		// schedule heading again and not with the kept-copy notice.
		press(cached, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(message(alert("我的课表（")).startsWith("我的课表（"));
	}

	@Test
	public void gridFallsBackWhenTheNetworkOrServerFails() throws Exception {
		GridView grid = open("t001");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current active network is kept so it can be put back after the offline step.
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network, grid position 8 gives the network-unavailable toast and shows no
		// dialog.
		click(grid, 8);
		assertTrue(host.waitFor(() -> "您的手机网络暂时不可用，请检测网络状态。".equals(ShadowToast.getTextOfLatestToast()), 10000));
		shadowOf(cm).setActiveNetworkInfo(wifi);
		click(grid, 2);
		press(alert("我的课表（"), DialogInterface.BUTTON_NEUTRAL);
		// the school server goes away: 更新 shows the kept copy again
		MURPSaveLoginData.saveData(RuntimeEnvironment.getApplication(), "t001", "123456", 1001, "http://127.0.0.1:1/",
				"", 20001);
		// The login was just saved with a server address on port 1 of localhost. Pressing update
		// then falls back to the copy kept earlier, and its message begins with the fetch-time
		// line.
		click(grid, 2);
		press(alert("当天获取的课表信息(若要"), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(message(alert("获取时间:当天获取的我的课表信息\n")).contains("高等数学 A101"));
	}

	@Test
	public void freeClassroomsAreListedForThePeriodChosen() throws Exception {
		// Grid position 5 opens the free-classroom list. After six rows appear, row 1 is tapped,
		// and its result names the week and period range along with a room.
		click(open("t001"), 5);
		MURPMenuEduPlanClassroom rooms = rows(MURPMenuEduPlanClassroom.class, 6);
		click(list(rooms), 1);
		String text = message(alert("空闲教室（"));
		assertTrue(text, text.contains("第3周，1-12节") && text.contains("一教102"));
	}

	@Test
	public void applyingMovesALessonToAFreeRoom() throws Exception {
		GridView grid = open("t001");
		// The apply screen must list at least 5 lessons before the test uses it.
		MURPClassSdjustmentApply apply = adjust(grid, 0, MURPClassSdjustmentApply.class, 5);
		// a query answered without data closes its progress dialog
		apply.pd.show();
		apply.refresh(MURPClassSdjustmentApply.REFRESH_CLASSROOM, null);
		// Refreshing with null data must close the progress dialog shown just before, and the
		// no-data alert must appear.
		assertFalse(apply.pd.isShowing());
		press(alert("暂无相关数据，请稍后再试！"), DialogInterface.BUTTON_NEUTRAL);
		// The lesson is found by its row text (course, weeks, weekday, periods), so a change to
		// that text breaks the lookup.
		click(list(apply), row(list(apply), "高等数学;1-16周;周3;3-4节"));
		MURPClassSdjustmentApplyList form = host.waitFor(MURPClassSdjustmentApplyList.class, 5000);
		// Spinner arguments are item indexes, and the stop-week index 4 later shows up as week 5
		// in both the confirmation and the applications list.
		select(form, R.id.murp_set_tingke_zhouci_spinner, 4);
		select(form, R.id.murp_set_tiaoke_zhouci_spinner, 4);
		select(form, R.id.murp_set_tiaoke_xingqi_spinner, 5);
		select(form, R.id.murp_set_buke_zhouci_spinner1, 1);
		((EditText) form.findViewById(R.id.murp_set_beizhu_content)).setText("参加学术会议");
		form.findViewById(R.id.murp_set_opinion_submit).performClick();
		// Submitting the form opens the room picker; min is 0 because the first search may return
		// no rooms at all.
		final MURPClassSdjustmentApplyListClass rooms = rows(MURPClassSdjustmentApplyListClass.class, 0);
		// no ordinary room holds 120: ask for 50 seats
		assertEquals(0, list(rooms).getAdapter().getCount());
		((EditText) rooms.findViewById(R.id.ListClass4)).setText("50");
		// ListClass7 runs the search again with the seat count typed into ListClass4, and exactly
		// two rooms are expected back.
		rooms.findViewById(R.id.ListClass7).performClick();
		host.waitFor(() -> list(rooms).getAdapter().getCount() == 2, 10000);
		click(list(rooms), row(list(rooms), "一教102;60人"));
		// The first alert confirms the move and the second reports that the server accepted it;
		// after both, the form is on top again.
		press(alert("由5周，周3"), DialogInterface.BUTTON_NEUTRAL);
		press(alert("提交成功，请等待审批结果。"), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(host.top() instanceof MURPClassSdjustmentApplyList);
		// The test backs out through the form and the apply screen to the adjustment menu; that
		// menu's row 1 lists this user's applications, including the new pending one.
		host.top().findViewById(R.id.murp_set_opinion_back).performClick();
		host.waitFor(MURPClassSdjustmentApply.class, 5000).findViewById(R.id.clwidget89).performClick();
		host.waitFor(MURPClassSdjustment.class, 5000);
		click(list(host.top()), 1);
		MURPClassSdjustmentApplyResult mine = rows(MURPClassSdjustmentApplyResult.class, 1);
		assertTrue(row(list(mine), "【待审批】王老师;高等数学;第5周星期三3-4节") >= 0);
	}

	@Test
	public void applicationFormAndSubmissionChecks() throws Exception {
		GridView grid = open("t001");
		MURPClassSdjustmentApply apply = adjust(grid, 0, MURPClassSdjustmentApply.class, 5);
		// This lesson runs in weeks 1-8 and 10-16, so the week checks below have a gap to hit.
		click(list(apply), row(list(apply), "1-8,10-16周"));
		MURPClassSdjustmentApplyList form = host.waitFor(MURPClassSdjustmentApplyList.class, 5000);
		EditText reason = (EditText) form.findViewById(R.id.murp_set_beizhu_content);
		View submit = form.findViewById(R.id.murp_set_opinion_submit);
		// Stop-week index 8 is week 9, the gap in 1-8,10-16, so the form refuses it; index 9 (week
		// 10) passes that check.
		select(form, R.id.murp_set_tingke_zhouci_spinner, 8);
		reason.setText("出差");
		submit.performClick();
		press(alert("调课周数与开课周数不匹配，请重新选择！"), DialogInterface.BUTTON_NEUTRAL);
		select(form, R.id.murp_set_tingke_zhouci_spinner, 9);
		// With the reason cleared, the form refuses to submit and stays on top.
		reason.setText("");
		submit.performClick();
		press(alert("请填写调课理由！"), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(host.top() instanceof MURPClassSdjustmentApplyList);
		// onto the lesson's own slot (week 10, Monday 1-2): the server refuses, the screen stays
		select(form, R.id.murp_set_tiaoke_zhouci_spinner, 9);
		select(form, R.id.murp_set_tiaoke_xingqi_spinner, 0);
		reason.setText("出差");
		submit.performClick();
		// The submission gets as far as the room picker; the server refuses only once a room has
		// been chosen.
		final MURPClassSdjustmentApplyListClass rooms = rows(MURPClassSdjustmentApplyListClass.class, 0);
		((EditText) rooms.findViewById(R.id.ListClass4)).setText("50");
		rooms.findViewById(R.id.ListClass7).performClick();
		host.waitFor(() -> row(list(rooms), "一教102") >= 0, 10000);
		click(list(rooms), row(list(rooms), "一教102"));
		press(alert("调整为10周，周1"), DialogInterface.BUTTON_NEUTRAL);
		press(alert("申请提交失败，请稍后再试。"), DialogInterface.BUTTON_NEUTRAL);
		// After the refusal, the room picker stays on top and does not return to the form.
		assertTrue(host.top() instanceof MURPClassSdjustmentApplyListClass);
		// a room query answered with the status text, or with nothing
		rooms.refresh(100, "查询信息已发送,请等待结果");
		assertEquals("您的手机网络暂时不可用，请检测网络状态。", ShadowToast.getTextOfLatestToast());
		rooms.refresh(100, null);
		press(alert("暂无相关数据，请修改查询条件或稍后再试！"), DialogInterface.BUTTON_NEUTRAL);
	}

	@Test
	public void myApplicationsShowTheirStateAndDetails() throws Exception {
		// User t002 opens adjustment row 1, its own applications, and waits for at least one row.
		MURPClassSdjustmentApplyResult mine = adjust(open("t002"), 1, MURPClassSdjustmentApplyResult.class, 1);
		int i = row(list(mine), "李老师;大学英语;第5周星期一3-4节");
		assertTrue(Host.texts(list(mine)), i >= 0);
		click(list(mine), i);
		MURPClassSdjustmentApplyListResult detail = host.waitFor(MURPClassSdjustmentApplyListResult.class, 5000);
		String text = Host.texts(detail.getWindow().getDecorView());
		assertTrue(text, text.contains("参加教学研讨会") && text.contains("提交申请，待王老师审批"));
		// The agree button is hidden on the applicant's own detail screen.
		assertEquals(View.GONE, detail.findViewById(R.id.murp_approva_tongyi).getVisibility());
	}

	@Test
	public void approvingChangesTheApplicantsState() throws Exception {
		MURPClassSdjustmentApplyApproval todo = adjust(open("t001"), 2,
				MURPClassSdjustmentApplyApproval.class, 1);
		// The approval screen must also close its progress dialog on a null refresh, the same as
		// the apply screen.
		todo.pd.show();
		todo.refresh(MURPClassSdjustmentApplyApproval.REFRESH_CLASSROOM, null);
		assertFalse(todo.pd.isShowing());
		press(alert("暂无相关数据，请稍后再试！"), DialogInterface.BUTTON_NEUTRAL);
		int i = row(list(todo), "【待审批】李老师;大学英语");
		assertTrue(Host.texts(list(todo)), i >= 0);
		// One pending application is opened, an opinion is typed, and the agree button is pressed.
		click(list(todo), i);
		MURPClassSdjustmentApplyApprovalList one = host.waitFor(MURPClassSdjustmentApplyApprovalList.class, 5000);
		((EditText) one.findViewById(R.id.murp_approva_shenpi_content)).setText("同意调课");
		one.findViewById(R.id.murp_approva_tongyi).performClick();
		press(alert("提交成功。"), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(host.top() instanceof MURPClassSdjustmentApplyApproval);
		// The Host is closed and rebuilt so that t002 can log in fresh. The same application
		// should then show as passed, with the approver's opinion in its detail.
		host.close();
		host = new Host();
		MURPClassSdjustmentApplyResult mine = adjust(open("t002"), 1, MURPClassSdjustmentApplyResult.class, 1);
		i = row(list(mine), "【已通过】李老师;大学英语");
		assertTrue(Host.texts(list(mine)), i >= 0);
		click(list(mine), i);
		String text = Host.texts(host.waitFor(MURPClassSdjustmentApplyListResult.class, 5000).getWindow().getDecorView());
		assertTrue(text, text.contains("王老师 同意：同意调课，审批通过"));
	}

	@Test
	public void theTabSavesWhereTheTeacherIs() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(32.0105);
		here.setLongitude(118.7320);
		// The fix is stamped with the current time, and the provider is enabled and the location
		// simulated before the tab opens, so the tab's location step can read it.
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
		open("t001");
		final Context app = RuntimeEnvironment.getApplication();
		// The saved entry holds the city first and the full address second. Latitude is stored as
		// a long scaled by a million: 32.0105 × 1,000,000 = 32010500.
		assertTrue(host.waitFor(() -> MURPSaveLocation.getDataNowStr(app)[0].equals("南京市"), 10000));
		assertEquals("南京市建邺区江东中路201号", MURPSaveLocation.getDataNowStr(app)[1]);
		assertEquals(32010500L, MURPSaveLocation.getDataNow(app)[0].longValue());
	}
}
