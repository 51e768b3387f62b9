/*
 * Drives the app's third tab under Robolectric and checks each grid entry that opens a map screen:
 * setting the school and home positions and listing bus and driving plans, centring the map on the
 * device, bus lines to a typed end, and three nearby-place lists. setUp plants a GPS fix for the
 * device. Each test enters through outLift(), which waits until the tab has turned that fix into
 * the saved city, so later screens can read it. The helpers open a grid cell and wait for the
 * expected activity, wait for a toast's exact or leading text, tap the map centre and collect list
 * row texts. All waiting goes through the per-test Host, which tearDown closes.
 */
package murp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.MapView;

import java.util.HashMap;

import murp.db.MURPSaveLocation;
import murp.host.Host;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The third tab (多彩生活): MURPMenuOutLift and the map screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class OutLiftTest {
	/**
	 * Built fresh for every test and closed after it; every wait, pump, back and outside-intent
	 * check in this class goes through it.
	 */
	Host host;
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Host.server();
		host = new Host();
		// Both location permissions are granted before any activity starts, so the app's location
		// reads see the planted fix.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// the device stands by 江东中路站
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is switched on and given a last-known fix; the tests never send
		// location updates, so this fix is the only position the app gets.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(32.0135);
		l.setLongitude(118.7342);
		// The fix is stamped with the current time, so it is recent when each test starts.
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** Logs in and opens the third tab; waits until the tab has saved the device's position and city. */
	private MURPMenuOutLift outLift() throws Exception {
		// The login is stored first, so MURPMain opens straight into its tabs instead of a login
		// screen.
		Host.saveLogin("t001");
		// The radio button id is sent as a string in "checkid" to select the third tab; NEW_TASK
		// is needed because the activity is started from the application context.
		app.startActivity(new Intent(app, MURPMain.class).putExtra("checkid", String.valueOf(R.id.radio_button2))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		final MURPMain main = host.waitFor(MURPMain.class, 10000);
		// The saved city changes to 南京市 only once the tab has handled the planted fix. Waiting on
		// it means the position is stored before any grid cell is tapped.
		assertTrue(host.waitFor(() -> MURPSaveLocation.getDataNowStr(app)[0].equals("南京市"), 10000));
		// The tab runs inside MURPMain's LocalActivityManager, so its current activity is the tab
		// itself.
		return (MURPMenuOutLift) main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * The item is passed as both position and id to performItemClick; the wait fails the test if
	 * cls does not come up within 5 s. Cells used here: 0 school, 1 home, 2 where am I, 3 bus, 6
	 * to 8 nearby lists.
	 */
	private <T extends Activity> T open(MURPMenuOutLift tab, int item, Class<T> cls) throws Exception {
		GridView grid = (GridView) tab.findViewById(R.id.MurpMenuGrid);
		grid.performItemClick(null, item, item);
		T a = host.waitFor(cls, 5000);
		assertNotNull(a);
		return a;
	}

	private boolean toast(final String text) throws Exception {
		// Only the latest toast is compared, so an earlier toast with the same text can't satisfy
		// a later check unless no toast came in between.
		return host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	private boolean distanceShown() throws Exception {
		// String.valueOf turns a missing toast into "null", which fails the prefix test instead of
		// throwing.
		return host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("距离:"), 5000);
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Pumping after the click lets the work the click posted run before the caller asserts.
		host.pump();
	}

	/** Taps the middle of the map, where a search leaves its first result. */
	private void tapMap(Activity a) {
		MapView map = (MapView) a.findViewById(R.id.bmapView);
		// The centre is half the map's laid-out width and height.
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down and up share the down time t and are 50 ms apart at the same point, so the map
		// reads them as a single tap.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		host.pump();
	}

	/**
	 * The wait's result is ignored. If the list stays empty, an empty string comes back and the
	 * caller's assertion fails, showing the rows as its message.
	 */
	private String listTexts(final ListActivity a, long ms) throws Exception {
		host.waitFor(() -> a.getListAdapter() != null && a.getListAdapter().getCount() > 0, ms);
		ListView lv = a.getListView();
		StringBuilder sb = new StringBuilder();
		// The adapter is checked again on every pass, and each row is built with no view to reuse,
		// so every row's texts come from a fresh view.
		for (int i = 0; a.getListAdapter() != null && i < a.getListAdapter().getCount(); i++)
			sb.append(Host.texts(a.getListAdapter().getView(i, null, lv)));
		return sb.toString();
	}

	@Test
	public void goToSchoolSetsTheSchoolThenListsBusPlans() throws Exception {
		MURPMenuOutLift tab = outLift();
		MURPMapAddrSet set = open(tab, 0, MURPMapAddrSet.class);
		// no school yet: the route list can't open
		click(set, R.id.mstwidget89);
		assertTrue(toast("没有设定学校位置"));
		((EditText) set.findViewById(R.id.searchkey)).setText("江东职业技术学院");
		click(set, R.id.search);
		assertTrue(toast("点选结果设为学校位置"));
		tapMap(set);
		click(set, R.id.set);
		assertTrue(toast("学校位置设定成功"));
		// The first saved value is the school position, read as a long, that the map tap and the
		// set button stored.
		assertEquals(32025000L, MURPSaveLocation.getDataU(app)[0].longValue());
		// the saved position is old, so the plans first ask the phone where it is: a tablet has no cell
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		// commit() writes the zero time right away, so the next click sees the saved position as
		// old and asks the phone.
		app.getSharedPreferences("locationData", Context.MODE_PRIVATE).edit().putLong("gettime", 0).commit();
		click(set, R.id.mstwidget89);
		// Now that a school is saved, the same button opens the bus plan list.
		MURPMapBusSchool school = host.waitFor(MURPMapBusSchool.class, 5000);
		String rows = listTexts(school, 10000);
		assertTrue(rows, rows.contains("江东中路站->学校") && rows.contains("乘坐12路") && rows.contains("学院站"));
		// the next time the tab goes straight to the plans; now a GSM phone without a SIM card asks
		host.back();
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		// A fresh GsmCellLocation carries no cell values, so the GSM path runs without any cell
		// data.
		shadowOf(tm).setCellLocation(new GsmCellLocation());
		app.getSharedPreferences("locationData", Context.MODE_PRIVATE).edit().putLong("gettime", 0).commit();
		// With a school saved, grid cell 0 opens the plan list directly and no longer opens the
		// address screen.
		rows = listTexts(open(tab, 0, MURPMapBusSchool.class), 10000);
		assertTrue(rows, rows.contains("乘坐12路"));
	}

	@Test
	public void goHomeSetsHomeThenListsDrivingPlans() throws Exception {
		MURPMenuOutLift tab = outLift();
		MURPMapCarHome home = open(tab, 1, MURPMapCarHome.class);
		// Opening the home screen with no saved home shows this toast at once.
		assertTrue(toast("没有设定家庭地址"));
		// The city field is filled in advance from the city that outLift waited for.
		assertEquals("南京市", ((EditText) home.findViewById(R.id.mchcitysearchkey)).getText().toString());
		((EditText) home.findViewById(R.id.mchaddrsearchkey)).setText("云锦苑");
		click(home, R.id.mchsearch);
		// Here the map tap alone saves the home position; no separate set button is pressed,
		// unlike the school screen.
		tapMap(home);
		assertTrue(toast("家庭位置设定成功"));
		click(home, R.id.mchgh);
		// The plan button opens a choice dialog; picking its first item leads to the distance
		// toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(distanceShown());
		click(home, R.id.mchwidget89);
		MURPMapCarLine line = host.waitFor(MURPMapCarLine.class, 5000);
		String rows = listTexts(line, 10000);
		assertTrue(rows, rows.contains("当前位置->我的家") && rows.contains("方案1") && rows.contains("行驶"));
		host.back();
		// With a home saved, cell 1 now opens the driving plan list directly.
		open(tab, 1, MURPMapCarLine.class);
	}

	@Test
	public void whereAmICentresTheMapOnTheDevicesPosition() throws Exception {
		MURPMapLocation where = open(outLift(), 2, MURPMapLocation.class);
		// The planted fix of 32.0135°, times one million, gives 32013500; the delta of 10 allows
		// for rounding when converting to whole millionths.
		assertEquals(32013500, where.ptCt.getLatitudeE6(), 10);
		assertEquals(118734200, where.ptCt.getLongitudeE6(), 10);
		assertTrue(where.mMapView.getOverlays().contains(where.mLocationOverlay));
	}

	@Test
	public void busLinesFromHereToAChosenEnd() throws Exception {
		MURPMapBus bus = open(outLift(), 3, MURPMapBus.class);
		click(bus, R.id.mbbesearch);
		// Searching with an empty end field only shows this toast.
		assertTrue(toast("没有输入终点位置内容"));
		((EditText) bus.findViewById(R.id.mbbesearchkey)).setText("江东职业技术学院");
		// an end typed but not tapped on the map is planned by its name
		click(bus, R.id.mbbgh);
		assertTrue(distanceShown());
		// The first distance toast is cleared here. Otherwise the second distanceShown check could
		// pass on it.
		ShadowToast.reset();
		click(bus, R.id.mbbesearch);
		tapMap(bus);
		click(bus, R.id.mbbgh);
		assertTrue(distanceShown());
		click(bus, R.id.mbbwidget89);
		MURPMapBusLine line = host.waitFor(MURPMapBusLine.class, 5000);
		String rows = listTexts(line, 10000);
		// The plan title uses the typed end name after the current position.
		assertTrue(rows, rows.contains("当前位置->江东职业技术学院") && rows.contains("乘坐12路"));
	}

	/** Opens the first place of a nearby list, calls it, plans the walk there and shares it with a group. */
	private Activity nearby(MURPMenuOutLift tab, int item, Class<? extends ListActivity> list, String first,
			String title, String phone, int share) throws Exception {
		ListActivity l = open(tab, item, list);
		String rows = listTexts(l, 5000);
		// Host.texts puts a newline after each text, so the first row must begin with exactly the
		// place name.
		assertTrue(rows, rows.startsWith(first + "\n"));
		l.getListView().performItemClick(null, 0, 0);
		host.pump();
		// The place screen is found as whatever activity is on top after the click, because its
		// class differs for each list.
		Activity place = host.top();
		assertEquals(title, Host.texts(place.findViewById(R.id.mctwidget93)).trim());
		click(place, R.id.cateCall);
		// The call button's intent is caught by host.outside; remove(0) takes it off the list, so
		// each later call is checked against its own intent.
		assertEquals("tel:" + phone, host.outside.remove(0).getData().toString());
		click(place, R.id.categh);
		assertTrue(distanceShown());
		// the group list a share asks for brings the group dialog; the chosen group gets the place
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("pltype", 1);
		p.put("box", first);
		// A task is queued by hand with the share type of each place class, pltype 1 and the place
		// name. Its answer is what brings up the group dialog.
		MURPMainService.newTask(new MURPTask(share, p));
		// The title check makes the wait ignore any earlier dialog, such as one left from a
		// previous place.
		assertTrue(host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "选择准备告知评论的伙伴".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		MURPSecGroupContent chat = host.waitFor(MURPSecGroupContent.class, 10000);
		assertTrue(chat.getIntent().getStringExtra("boxC").startsWith("//*" + first + "[地址:"));
		// Three backs leave the chat, the place and the list, so the next nearby call starts again
		// from the tab.
		host.back();
		host.back();
		host.back();
		return place;
	}

	@Test
	public void nearbyLeisureShoppingAndFood() throws Exception {
		MURPMenuOutLift tab = outLift();
		MURPMapFree free = (MURPMapFree) nearby(tab, 6, MURPMapListFree.class, "河西中央公园", "周边休闲", "025-86661201",
				MURPMapFree.REFRESH_FREEPLGETG);
		// The place activity is read after it was closed; its postCodel field still holds the
		// value loaded for the first leisure place.
		assertEquals("210019", free.postCodel);
		nearby(tab, 7, MURPMapListBuy.class, "凤凰书店", "周边购物", "025-86681018", MURPMapBuy.REFRESH_BUYPLGETG);
		nearby(tab, 8, MURPMapListCate.class, "汉堡快餐", "周边美食", "025-86693240", MURPMapCate.REFRESH_CATEPLGETG);
	}
}
