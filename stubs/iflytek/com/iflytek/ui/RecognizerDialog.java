// Stand-in for the iFlytek speech SDK's RecognizerDialog: typed text stands for recognised speech. OK delivers it
// through onResults and then onEnd(null); OK with nothing typed gives onEnd with an error.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {
	private final EditText input;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
		super(context);
		setTitle("语音输入");
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		input = new EditText(context);
		input.setHint("请输入要说的话");
		box.addView(input, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deliver();
			}
		});
		box.addView(ok, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setContentView(box);
	}

	/** Picks the recognition model; typed text needs none. */
	public void setEngine(String engine, String params, String grammar) {
	}

	/** Sets the audio sample rate; typed text has no audio. */
	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	private void deliver() {
		String text = input.getText().toString();
		dismiss();
		if (listener == null)
			return;
		if (text.length() == 0) {
			listener.onEnd(new SpeechError("没有输入内容"));
			return;
		}
		ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
		results.add(new RecognizerResult(text));
		listener.onResults(results, true);
		listener.onEnd(null);
	}
}
