package murp.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.net.BindException;

import murp.ui.MURPLogin;
import murp.ui.MURPLogo;
import murp.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric from its launcher MURPLogo, with the host playing the OS's part; prints what each
 * screen shows and saves a picture of the last one to target/screen.png. Not a test: run it as the README says, with
 * -Dmurp.user and -Dmurp.pass to log in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void run() throws Exception {
		try {
			Host.server();
		} catch (BindException e) {
			System.out.println("(using the stand-in server that is already running)");
		}
		String user = System.getProperty("murp.user", ""), pass = System.getProperty("murp.pass", "");
		long seconds = Long.parseLong(System.getProperty("murp.seconds", "20"));
		Host host = new Host();
		host.launch(MURPLogo.class);
		Activity shown = null;
		for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			host.pump();
			Activity top = host.top();
			if (top != shown && top != null) {
				shown = top;
				System.out.println("== " + top.getClass().getSimpleName() + "\n" + Host.texts(top.getWindow().getDecorView()));
				if (top instanceof MURPLogin && user.length() > 0) {
					((EditText) top.findViewById(R.id.loginnametext)).setText(user);
					((EditText) top.findViewById(R.id.loginpasstext)).setText(pass);
					top.findViewById(R.id.loginbuttongo).performClick();
				}
			}
		}
		if (shown != null) {
			View v = shown.getWindow().getDecorView();
			System.out.println("== last screen, " + shown.getClass().getSimpleName() + "\n" + Host.texts(v));
			Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(b));
			FileOutputStream out = new FileOutputStream("target/screen.png");
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("(picture: target/screen.png)");
		}
		host.close();
	}
}
