/*
 * Shows help screens in a MURPScrollLayout that reports the current screen to handler. For screens
 * 0 to 2, handler disables the matching indicator dot and enables the other two. A report of 3
 * closes the activity. init and refresh do nothing.
 */
package murp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import murp.logic.IMurpActivity;
import murp.util.MURPScrollLayout;

/**
 * 使用简介
 * 
 */
public class MURPHelp extends Activity implements IMurpActivity {

	private MURPScrollLayout myScrollLayout;

	private ImageView image0, image1, image3;

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.murphelp);

		// 第几个屏幕 多少屏幕 切换事项
		myScrollLayout = (MURPScrollLayout) findViewById(R.id.HelpLayout);
		// handler is assigned when the object is built, before onCreate runs, so it is not null
		// here.
		myScrollLayout.setHandler(handler);
		// 三个小点
		image0 = (ImageView) findViewById(R.id.helpimage0);
		image1 = (ImageView) findViewById(R.id.helpimage1);
		image3 = (ImageView) findViewById(R.id.helpimage3);
		// Dot 0 starts disabled, marking the first screen as current.
		image0.setEnabled(false);

	}

	/**
	 * The no-argument Handler is bound to the thread that builds the activity, so the dot updates
	 * run on that thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				image0.setEnabled(false);
				image1.setEnabled(true);
				image3.setEnabled(true);
				break;

			case 1:
				image0.setEnabled(true);
				image1.setEnabled(false);
				image3.setEnabled(true);
				break;

			case 2:
				image0.setEnabled(true);
				image1.setEnabled(true);
				image3.setEnabled(false);
				break;

			// Scrolling past the last help screen reports 3, which closes help.
			case 3:
				finish();
				break;

			}
		}

	};

	/** {@inheritDoc} */
	@Override
	public void refresh(Object... param) {

	}

	/** {@inheritDoc} */
	@Override
	public void init() {

	}

}
