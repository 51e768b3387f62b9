/*
 * Holds the push client's shared settings, named string constants and mutable static state, plus
 * helpers for time stamps, bitmap decoding, stream reading and GPS. Most members are string
 * constants whose value equals their own name. The non-final statics, such as the connection
 * manager, chat partner, dialog and download buffers, are shared across the whole process with no
 * synchronisation. The GPS helpers share locManager, gpsString and gpsListener: getGps reads the
 * last known fix, registers one listener on its first call, and that listener then keeps gpsString
 * current between calls.
 */
package co.fenvavex.pushclient.androidpn;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.EditText;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Constants {

    /**
     * Prefixes every tag built by LogUtil.makeLogTag, so changing it renames all log tags at once.
     */
    public static final String client_app_name = "FenvaVexPushClient_v0.6.3"; // 客户端名称
    public static final String client_version = "0.6.3";// 客户端版本号
    public static final String shared_preference_name = "client_preferences";
    public static final String service_name = "co.fenvavex.pushclient.androidpn.NotificationService"; // 推送检测
    /**
     * Final, unlike xmpp_host, so at runtime only the host can change and the socket port stays
     * fixed.
     */
    public static final int xmpp_port = 38089; // socket端口号
    
    /**
     * Non-final so it can be reassigned while the app runs.
     */
    public static String xmpp_host = "10.10.100.50"; 
	public static String server_project_name = "MURPXMPP"; // 服务器项目名称
	public static final String server_web_port = "18088"; // 服务器web端口号
	/**
	 * A literal that repeats the host, web port and project name above; reassigning xmpp_host or
	 * server_project_name does not update it, so it has to be set alongside them.
	 */
	public static String http_base_url = "http://10.10.100.50:18088/MURPXMPP/"; // http请求网址
	public static String client_download_url = "";// 客户端下载网址

    public static final String api_key = "YOUR_API_KEY"; // android平台唯一序列号

    /**
     * Process-wide connection manager that starts as null, so any reader has to handle null until
     * it is assigned.
     */
    public static XmppManager xmppManager = null; // 管理通信
    public static final String XMPP_USERNAME = "1"; // 用户名
    public static final String XMPP_PASSWORD = "XMPP_PASSWORD_PLACEHOLDER"; // 用户密码
    /**
     * From here on, most constants are key strings whose value is the same as the constant's name.
     */
    public static final String XMPP_HOST = "XMPP_HOST";
    public static final String XMPP_PORT = "XMPP_PORT";
    public static final String API_KEY = "API_KEY";
    public static final String NOTIFIER = "NOTIFIER";

    /**
     * Chat state shared through plain static fields; they are not volatile, so a thread other than
     * the writer may see stale values.
     */
    public static boolean isChating = false;
    public static String now_recv_name = null;
    public static String now_recv_username = null;

    public static EditText exitTextChatContent = null;

    public static String login_username = null; // 已经登录的用户名

    public static ProgressDialog progressDialog = null;

    /**
     * Download buffers kept in static fields stay referenced until overwritten or set back to
     * null, so a large bitmap stays in memory that long.
     */
    public static BufferedInputStream downloadImageBufferedInputStream = null;
    public static Bitmap downloadImageBitmap = null;
    public static byte[] downloadImageByte = null;

    public static final String RECV_MESSAGE = "RECV_MESSAGE";
    public static final String RECV_NAME = "RECV_NAME";
    public static final String RECV_USERNAME = "RECV_USERNAME";

    public static final String SEND_MESSAGE = "SEND_MESSAGE";
    public static final String SEND_URI = "SEND_URI";

    public static final String IS_SHORTCUT = "IS_SHORTCUT";

    public static boolean isonline = true;

    public static final String NOTIFICATION_HAVE_IMAGE = "NOTIFICATION_HAVE_IMAGE";
    public static final String NOTIFICATION_TIME = "NOTIFICATION_TIME";
    public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
    public static final String NOTIFICATION_URI = "NOTIFICATION_URI";
    public static final String NOTIFICATION_SEND_NAME = "NOTIFICATION_SEND_NAME";
    public static final String NOTIFICATION_SEND_USERNAME = "NOTIFICATION_SEND_USERNAME";
    public static final String NOTIFICATION_RECEIVER = "NOTIFICATION_RECEIVER";

    public static final String ACTION_NOTIFICATION_CLICKED_CONTENT = "co.fenvavex.pushclient.androidpn.NOTIFICATION_CLICKED";
    public static final String ACTION_NOTIFICATION_CLEARED_CONTENT = "co.fenvavex.pushclient.androidpn.NOTIFICATION_CLEARED";
    public static final String ACTION_SHOW_NOTIFICATION_CONTENT = "co.fenvavex.pushclient.androidpn.SHOW_NOTIFICATION";

    public static final String CALLBACK_ACTIVITY_PACKAGE_NAME = "CALLBACK_ACTIVITY_PACKAGE_NAME";
    public static final String CALLBACK_ACTIVITY_CLASS_NAME = "CALLBACK_ACTIVITY_CLASS_NAME";
    public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";
    public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";
    public static final String FROM_WHICH_ACTIVITY = "FROM_WHICH_ACTIVITY";
    public static final String FROM_WHICH_PRO_ACTIVITY = "FROM_WHICH_PRO_ACTIVITY";

    public static final String MAIN_ACTIVITY = "MAIN_ACTIVITY";
    public static final String REG_ACTIVITY = "REG_ACTIVITY";
    public static final String RECVED_DETAIL_ACTIVITY = "RECVED_DETAIL_ACTIVITY";
    public static final String SENDED_DETAIL_ACTIVITY = "SENDED_DETAIL_ACTIVITY";
    public static final String RECVED_LIST_ACTIVITY = "RECVED_LIST_ACTIVITY";
    public static final String SENDED_LIST_ACTIVITY = "SENDED_LIST_ACTIVITY";
    public static final String TO_SEND_GET_USER_LIST_ACTIVITY = "TO_SEND_GET_USER_LIST_ACTIVITY";
    public static final String CHAT_RECORD_DETAIL_FROM_LIST_ACTIVITY = "CHAT_RECORD_DETAIL_FROM_LIST_ACTIVITY";

    public static final String NOTIFICATION_GPS = "NOTIFICATION_GPS";

    public static final String SETTINGS_NOTIFICATION_ENABLED = "SETTINGS_NOTIFICATION_ENABLED";
    public static final String SETTINGS_GPS_ENABLED = "SETTINGS_GPS_ENABLED";
    public static final String SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";
    /**
     * Read by isChatEnabled, which treats a missing entry as false.
     */
    public static final String SETTINGS_CHAT_ENABLED = "SETTINGS_CHAT_ENABLED";
    public static final String SETTINGS_VIBRATE_ENABLED = "SETTINGS_VIBRATE_ENABLED";
    public static final String SETTINGS_TOAST_ENABLED = "SETTINGS_TOAST_ENABLED";
    public static final String SETTINGS_NEVER_WARN = "SETTINGS_NEVER_WARN";

    public static final String IS_GPS_NEVER_WARN = "IS_GPS_NEVER_WARN";
    public static final String IS_SHORTCUT_NEVER_WARN = "IS_SHORTCUT_NEVER_WARN";

    public static final String CHECK_BOX_KEEP_PASSWORD = "CHECK_BOX_KEEP_PASSWORD";
    public static final String CHECK_BOX_AUTO_LOGIN = "CHECK_BOX_AUTO_LOGIN";

    public static final String EMULATOR_DEVICE_ID = "EMULATOR_DEVICE_ID";
    public static final String DEVICE_ID = "DEVICE_ID";

    public static final String NOTIFICATION_DATA_ID = "NOTIFICATION_DATA_ID";
    public static final String SENDED_ID = "SENDED_ID";
    public static final String RECVED_DATA_ID = "RECVED_DATA_ID";

    public static final String CHAT_WITH_NAME = "CHAT_WITH_NAME";
    public static final String CHAT_WITH_USERNAME = "CHAT_WITH_USERNAME";

    // ----------------------自定义函数------------------------

    public static String getNowDataTime() {
        // A new formatter on each call, because SimpleDateFormat instances are not thread-safe;
        // output uses the default time zone and 24-hour HH, so five past nine in the evening
        // prints as 21:05:00.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate);
    }

    // 判断是否打开聊天功能
    public static boolean isChatEnabled(Context context) {
        // The same preference file name has to be used wherever this flag is written, otherwise
        // the read falls back to false.
        SharedPreferences prefs = context.getSharedPreferences(Constants.shared_preference_name,
                Context.MODE_PRIVATE);
        return prefs.getBoolean(Constants.SETTINGS_CHAT_ENABLED, false);
    }

    // 将byte[]数组转换成bitmap
    public static Bitmap getImageFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        // Null bytes give null without calling BitmapFactory; decodeByteArray also returns null
        // when the bytes are not a decodable image, so callers must check for null in both cases.
        if (bytes != null) {
            // Options pass through only when given; with inJustDecodeBounds set, the result is
            // null and only the size fields of opts are filled.
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
        return null;
    }

    // 将inputstream 转换成 byte[]
    public static byte[] readStream(InputStream inStream) throws Exception {
        // Copies in chunks of up to 1024 bytes until read returns -1, so a 2500-byte stream read
        // in full chunks takes 1024, 1024 and then 452; the whole content ends up in memory.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        // Both streams are closed before returning, so the caller cannot read from inStream
        // afterwards.
        outStream.close();
        inStream.close();
        return data;
    }

    // 获取GPS信息
    private static LocationManager locManager;
    /**
     * Kept up to date by gpsListener, the one listener that getGps registers.
     */
    private static String gpsString;
    /**
     * Becomes non-null once getGps registers it, which is what limits registration to one; nothing
     * in this class removes it.
     */
    private static LocationListener gpsListener;

    /**
     * Caps str at subInt characters: "116.39741234567891" with 15 becomes "116.39741234567", and
     * shorter strings come back unchanged; str must not be null.
     */
    private static String mySubString(String str, int subInt) {
        if (str.length() > subInt) {
            return str.substring(0, subInt);
        }
        return str;
    }

    /**
     * Formats a fix as longitude, a comma, then latitude, each cut to 15 characters; longitude
     * 121.5 and latitude 31.25 give "121.5,31.25", and a null location gives an empty string.
     */
    private static String updateGps(Location location) {
        if (location != null) {
            return mySubString(String.valueOf(location.getLongitude()), 15) + ","
                    + mySubString(String.valueOf(location.getLatitude()), 15);
        }
        return "";
    }

    /**
     * Returns the GPS fix cached at call time, or "" when there is none. Later fixes update
     * gpsString only after this call has returned. Only the first call registers the listener.
     */
    public static String getGps(Context context) {
        String locationProvider;
        // Overwrites the shared locManager on every call; the listener's onProviderEnabled reads
        // through this field, so it uses the manager stored by the latest call.
        locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationProvider = LocationManager.GPS_PROVIDER;
        // Null when the GPS provider has no fix yet, which becomes an empty string; calls to the
        // GPS provider need location permission and throw SecurityException without it.
        Location location = locManager.getLastKnownLocation(locationProvider);
        // Refreshes the cache before the listener check, so every call returns at least the last
        // known fix. The listener asks for updates at least 3000 ms and 8 m apart and is delivered
        // on the calling thread's Looper, so the first call has to come from a thread that has
        // one.
        gpsString = updateGps(location);
        // 实时获取GPS，监听只注册一次
        if (gpsListener == null)
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, (float) 8,
                gpsListener = new LocationListener() {

                    // Overwrites the cache with each new fix; a later getGps call replaces it
                    // again with the last known location.
                    @Override
                    public void onLocationChanged(Location location) {
                        // 当GPS定位信息发生改变时，更新定位
                        gpsString = updateGps(location);
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                        // 当GPS LocationProvider disabled时，更新定位
                        gpsString = updateGps(null);
                    }

                    // Seeds the cache from the provider's last known fix right away, instead of
                    // waiting for the first update.
                    @Override
                    public void onProviderEnabled(String provider) {
                        // 当GPS LocationProvider enabled时,更新定位
                        Location location = locManager.getLastKnownLocation(provider);
                        gpsString = updateGps(location);
                    }

                    // Status changes are ignored; only the three callbacks above write gpsString.
                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                });
        return gpsString;
    }

    // 判断GPS是否打开
    public static boolean gpsIsEnable(Context context) {
        // Reports only whether the GPS provider is switched on, not whether it has a fix, so
        // getGps can still return an empty string when this is true.
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

}
