/*
 * Builds log tags from the client name and a class's simple name.
 */
package co.fenvavex.pushclient.androidpn;

public class LogUtil {
    /**
     * For example, LogUtil gives "FenvaVexPushClient_v0.6.3_LogUtil".
     */
    public static String makeLogTag(Class<?> cls) {
        return Constants.client_app_name + "_" + cls.getSimpleName();
    }
}
