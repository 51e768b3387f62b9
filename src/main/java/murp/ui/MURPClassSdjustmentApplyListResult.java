/*
 * Shows one reschedule request read-only. init reads eleven string extras from the launching
 * Intent. It joins teacher, lesson, request time, class time and place into one
 * semicolon-separated line, and shows the reason and approval state in their own views. The
 * approve and reject buttons are hidden, and the approval-comment box cannot be edited. refresh
 * only dismisses pd when it is set, and the activity stays in MURPMainService.allActivity from
 * onCreate until onDestroy.
 */
package murp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.util.MURPProgressDialog;

public class MURPClassSdjustmentApplyListResult extends Activity implements IMurpActivity {
	private TextView title;
	private TextView t1;
	private EditText t2;
	private TextView t3;
	private Button btback;
	private Button ok;
	private Button nook;
	public MURPProgressDialog pd;
	private String Id;
	private String TkIntime;
	private String TeacherName;
	private String LessonName;
	private String Class;
	private String SkTime;
	private String Skdd;
	private String TkReason;
	private String RejectReason;
	private String SpState;
	private String ShType;
	private TextView headerText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.murpsdjustmentapplylistresultapprovallist);
		this.init();
		MURPMainService.allActivity.add(this);
	}

	@Override
	public void init() {
		btback = (Button) findViewById(R.id.murp_result_approva_back);
		btback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MURPClassSdjustmentApplyListResult.this.finish();
			}
		});
		Intent intent = this.getIntent();
		// Each extra must be present, since toString on the null returned for a missing key throws
		// before any view is filled.
		Id = intent.getSerializableExtra("Id").toString();
		TkIntime = intent.getSerializableExtra("TkIntime").toString();
		TeacherName = intent.getSerializableExtra("TeacherName").toString();
		LessonName = intent.getSerializableExtra("LessonName").toString();
		Class = intent.getSerializableExtra("Class").toString();
		SkTime = intent.getSerializableExtra("SkTime").toString();
		Skdd = intent.getSerializableExtra("Skdd").toString();
		TkReason = intent.getSerializableExtra("TkReason").toString();
		RejectReason = intent.getSerializableExtra("RejectReason").toString();
		SpState = intent.getSerializableExtra("SpState").toString();
		ShType = intent.getSerializableExtra("ShType").toString();

		headerText = (TextView) this.findViewById(R.id.murp_result_approva_title);
		headerText.setText("调课详情");

		title = (TextView) this.findViewById(R.id.murp_approva_beizhu_text);
		// Teacher "A", lesson "B", request time "T1", class time "T2" and place "R" give
		// "A;B;T1;T2;R".
		title.setText(TeacherName + ";" + LessonName + ";" + TkIntime + ";" + SkTime + ";" + Skdd);

		t1 = (TextView) this.findViewById(R.id.murp_approva_beizhu_content);
		t1.setText(TkReason);

		t2 = (EditText) this.findViewById(R.id.murp_approva_shenpi_content);
		// Removing the key listener keeps the field visible but stops typing into it.
		t2.setKeyListener(null);

		t3 = (TextView) this.findViewById(R.id.murp_approva_shenpiliucheng_content);
		t3.setText(SpState);

		ok = (Button) this.findViewById(R.id.murp_approva_tongyi);
		// Both decision buttons are hidden because this screen only displays a request.
		ok.setVisibility(View.GONE);

		nook = (Button) this.findViewById(R.id.murp_approva_jujue);
		nook.setVisibility(View.GONE);

	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so the service list stops referring to this screen.
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
	}

	@Override
	public void refresh(Object... p) {
		if (pd != null)
			pd.cancel();
		switch ((Integer) p[0]) {
		default:
			break;
		}
	}
}
