package murp.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import murp.db.MURPSQLiteHelper;
import murp.logic.MURPMainService;
import murp.db.MURPSaveLoginData;
import murp.ui.MURPLogo;
import murp.ui.MURPMain;
import stubserver.Platform;
import stubserver.StandInServer;

/**
 * Plays the OS's part for the app under Robolectric, and no more: it starts the services the app asks for,
 * stops those it stops, opens each activity it starts (pausing the one below), closes those it finishes, reports
 * the activity on top as the running task, sends BACK as a key, and gives the device a connected Wi-Fi network
 * (Robolectric's default networks have no type name).
 */
public final class Host {
	private static StandInServer server;

	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<String, ServiceController<? extends Service>>();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/** Activities the app started that this device has none of (browser, installer, dialer), in order. */
	public final List<Intent> outside = new ArrayList<Intent>();
	private ComponentName reported;

	/** The stand-in server of this JVM, started once; outside hosts are reached through it as a proxy. */
	public static synchronized StandInServer server() throws Exception {
		if (server == null) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(StandInServer.HTTP_PORT));
			// The JDK, unlike Android's client, sends a fixed-length POST over a stale kept-alive connection without retrying.
			System.setProperty("http.keepAlive", "false");
			server = StandInServer.start();
		}
		return server;
	}

	/** Saves the login of a seeded teacher on the device, as an earlier login would have. */
	public static void saveLogin(String login) throws Exception {
		Platform.User u = server().platform.userByLogin(login);
		Application app = RuntimeEnvironment.getApplication();
		MURPSaveLoginData.saveData(app, login, u.pass, u.mcid, server().base(), "", u.umcid);
		MURPSaveLoginData.Save_UserInfo(app, "1");
	}

	/** Starts the app from MURPLogo with a saved login of a seeded teacher; the main screen, or null if it never came. */
	public MURPMain loggedIn(String login) throws Exception {
		saveLogin(login);
		launch(MURPLogo.class);
		return waitFor(MURPMain.class, 15000);
	}

	public Host() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Each test is a new process; Robolectric keeps the app's classes loaded, so their process-wide state is reset.
		MURPMainService.appS = null;
		MURPMainService.mcid = -2;
		MURPMainService.umcid = -2;
		MURPMainService.allActivity.clear();
		MURPMainService.allTask.clear();
		ReflectionHelpers.setStaticField(MURPSQLiteHelper.class, "MURP", null);
		// The activity thread launches the activities a TabActivity embeds; it asks its system context
		// whether an intent is for the SDK sandbox, and Robolectric leaves that context unset.
		Object thread = RuntimeEnvironment.getActivityThread();
		if (ReflectionHelpers.getField(thread, "mSystemContext") == null) {
			Context system = app.createPackageContext(app.getPackageName(), 0);
			Object pm = system.getPackageManager();
			final Object binder = ReflectionHelpers.getField(pm, "mPM");
			ReflectionHelpers.setField(pm, "mPM", Proxy.newProxyInstance(binder.getClass().getClassLoader(),
					binder.getClass().getInterfaces(), new InvocationHandler() {
						public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
							if (m.getName().equals("getSdkSandboxPackageName"))
								return "android.sdksandbox";
							try {
								return m.invoke(binder, args);
							} catch (InvocationTargetException e) {
								throw e.getCause();
							}
						}
					}));
			ReflectionHelpers.setField(thread, "mSystemContext", system);
		}
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.DetailedState.DISCONNECTED);
		NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.DetailedState.CONNECTED);
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	private static NetworkInfo network(int type, String name, NetworkInfo.DetailedState state) {
		NetworkInfo ni = ShadowNetworkInfo.newInstance(state, type, 0, true,
				state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(ni, "mTypeName", name);
		return ni;
	}

	/** Starts an activity as the launcher would and runs the app until it settles. */
	public Activity launch(Class<? extends Activity> cls) {
		RuntimeEnvironment.getApplication().startActivity(
				new Intent(RuntimeEnvironment.getApplication(), cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		pump();
		return top();
	}

	/** Runs the main looper and answers every start, stop and finish the app asked for, until nothing is left. */
	@SuppressWarnings("unchecked")
	public void pump() {
		Application app = RuntimeEnvironment.getApplication();
		for (boolean busy = true; busy;) {
			busy = false;
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent it; (it = shadowOf(app).getNextStoppedService()) != null; busy = true) {
				ServiceController<? extends Service> sc = services.remove(name(it));
				if (sc != null)
					sc.destroy();
			}
			for (Intent it; (it = shadowOf(app).getNextStartedService()) != null; busy = true) {
				ServiceController<? extends Service> sc = services.get(name(it));
				if (sc == null) {
					sc = Robolectric.buildService((Class<? extends Service>) load(it), it).create();
					services.put(name(it), sc);
				}
				sc.withIntent(it).startCommand(0, services.size());
			}
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null && !isApp(started)) {
				outside.add(started);
				busy = true;
			} else if (started != null) {
				// One at a time, so that the services an activity starts are up before the next activity is created.
				ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
				if (below != null && !below.get().isFinishing())
					below.pause().stop();
				stack.add(Robolectric.buildActivity((Class<? extends Activity>) load(started), started).setup());
				busy = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> ac = stack.get(i);
				if (ac.get().isFinishing()) {
					boolean wasTop = i == stack.size() - 1;
					stack.remove(i);
					if (wasTop)
						ac.pause();
					ac.stop().destroy();
					if (wasTop && !stack.isEmpty())
						stack.get(stack.size() - 1).restart().resume();
					busy = true;
				}
			}
			reportTop();
		}
	}

	/** The OS reports the activity on top as the running task's top activity (the push listeners ask it). */
	private void reportTop() {
		ComponentName top = top() == null ? null : top().getComponentName();
		if (Objects.equals(top, reported))
			return;
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
		if (top != null) {
			tasks.add(new ActivityManager.RunningTaskInfo());
			tasks.get(0).topActivity = top;
		}
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
		reported = top;
	}

	/** Closes every activity and stops every service the app left running, as the OS does when the process ends. */
	public void close() {
		pump();
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> ac = stack.remove(i);
			if (!ac.get().isFinishing())
				ac.get().finish();
			ac.pause().stop().destroy();
		}
		for (ServiceController<? extends Service> sc : services.values())
			sc.destroy();
		services.clear();
		reportTop();
		shadowOf(Looper.getMainLooper()).idle();
		// The process ends: wait for the main service's worker thread to see that it was stopped.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement e : t.getValue())
				if (e.getClassName().equals(MURPMainService.class.getName()) && e.getMethodName().equals("run"))
					try {
						t.getKey().join(10000);
					} catch (InterruptedException ignored) {
					}
	}

	/** Pumps and waits (up to ms) until the condition holds; false when it never did. */
	public boolean waitFor(Callable<Boolean> condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			pump();
			if (condition.call())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(20);
		}
	}

	/** Waits until an activity of the class is on top and returns it (null after ms). */
	public <T extends Activity> T waitFor(final Class<T> cls, long ms) throws Exception {
		return waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cls.isInstance(top());
			}
		}, ms) ? cls.cast(top()) : null;
	}

	/** The activity on top, or null. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The running service of the class, or null. */
	public <T extends Service> T service(Class<T> cls) {
		ServiceController<? extends Service> sc = services.get(cls.getName());
		return sc == null ? null : cls.cast(sc.get());
	}

	/** Presses BACK: the key goes down and up through the top activity's window, as the OS sends it. */
	public void back() {
		Activity a = top();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		pump();
	}

	/** The app database's first row for the query, its columns joined by '|' (empty when none). */
	public static String row(String sql, String... args) {
		SQLiteDatabase db = new MURPSQLiteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.rawQuery(sql, args);
		StringBuilder sb = new StringBuilder();
		if (c.moveToFirst())
			for (int i = 0; i < c.getColumnCount(); i++)
				sb.append(i > 0 ? "|" : "").append(c.getString(i));
		c.close();
		db.close();
		return sb.toString();
	}

	/** The texts a view tree shows, one per line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		texts(v, sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}

	private static String name(Intent it) {
		ComponentName c = it.getComponent();
		return c == null ? it.getAction() : c.getClassName();
	}

	private static boolean isApp(Intent it) {
		return it.getComponent() != null && it.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName());
	}

	private static Class<?> load(Intent it) {
		try {
			return Class.forName(name(it));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("no component for " + it, e);
		}
	}
}
