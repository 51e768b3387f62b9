package murp.host;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView loads nothing. This one (robolectric.properties) posts a form as the device's WebView would,
 * through the JVM's proxy settings, and shows the page it gets; a failure goes to the page's client as a load error.
 */
@Implements(WebView.class)
public class FetchingWebView extends ShadowWebView {
	@RealObject
	WebView view;

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(postData);
			if (c.getResponseCode() >= 400)
				throw new IOException("HTTP " + c.getResponseCode());
			InputStream in = c.getInputStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				b.write(buf, 0, n);
			in.close();
			loadDataWithBaseURL(url, b.toString("UTF-8"), "text/html", "utf-8", url);
		} catch (IOException e) {
			if (getWebViewClient() != null)
				getWebViewClient().onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url);
		}
	}
}
