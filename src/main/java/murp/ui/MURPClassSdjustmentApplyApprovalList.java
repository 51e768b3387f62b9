/*
 * Shows the details of one class-adjustment request and lets the user approve or reject it with a
 * written remark. The request fields arrive as Intent extras read in init, and both buttons send
 * the same four-key map as task 81 through MURPMainService, differing only in the state value.
 * refresh is the callback for the result: tag 100 carries the outcome, which is shown in a dialog
 * that closes the screen on success. The activity adds itself to the shared
 * MURPMainService.allActivity list on creation and removes itself on destroy.
 */
package murp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.HashMap;

import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPProgressDialog;

public class MURPClassSdjustmentApplyApprovalList extends Activity implements IMurpActivity{
	/**
	 * Created on the first button press and reused by both buttons; refresh cancels it before
	 * handling any result.
	 */
	public MURPProgressDialog pd;
	private TextView headerText;
	private TextView title;
	private TextView t1;
	private EditText t2;
	private TextView t3;	
	private Button btback;
	private Button ok;
	private Button nook;
	private String Id;
	private String TkIntime;
	private String TeacherName;
	private String LessonName;
	private String Class;
	private String Skdd;
	private String TkReason;
	private String RejectReason;
	private String SpState;
	private String ShType;
	private String SkTime;
	RadioGroup m_RadioGroup;  
    RadioButton m_Radio1;  
    RadioButton m_Radio2; 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.murpsdjustmentapplylistresultapprovallist);
		init();
		// Paired with the removal in onDestroy so the shared list does not keep a destroyed
		// activity.
		MURPMainService.allActivity.add(this);
	}
	@Override
	public void init() {
		btback=(Button)this.findViewById(R.id.murp_result_approva_back);
		btback.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
			  finish();
			}});
		Intent intent  =  getIntent();
		// getSerializableExtra returns null for a missing key, so toString would throw; the
		// launching screen must supply all eleven keys read here.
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
		headerText=(TextView)this.findViewById(R.id.murp_result_approva_title);
		headerText.setText("调课详情");
		title=(TextView)this.findViewById(R.id.murp_approva_beizhu_text);
		// The header joins five request fields with semicolons, e.g. teacher, lesson, two times
		// and a place become "A;B;C;D;E".
		title.setText(TeacherName+";"+LessonName+";"+TkIntime+";"+SkTime+";"+Skdd);
		t1=(TextView)this.findViewById(R.id.murp_approva_beizhu_content);
		t1.setText(this.TkReason);
		t3=(TextView)this.findViewById(R.id.murp_approva_shenpiliucheng_content);
		// The approval-flow text view is hidden on this screen.
		t3.setVisibility(View.GONE);
		t2=(EditText)this.findViewById(R.id.murp_approva_shenpi_content);
		ok=(Button)this.findViewById(R.id.murp_approva_tongyi);
		ok.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (pd==null) pd=new MURPProgressDialog(MURPClassSdjustmentApplyApprovalList.this);				
				pd.setMessage("正在提交审批");
				pd.show();
				HashMap<String,String> param= new HashMap<String,String>();
				param.put("reason", t2.getText().toString());
				// Approve sends state "1"; the reject handler below builds the same map with state
				// "0".
				param.put("state", "1");
				param.put("id", Id);
				param.put("shtype", ShType);
				// The map keys reason, id and shtype match those the reject button sends.
				MURPTask task=new MURPTask(81,param);
				MURPMainService.newTask(task);
			}});
		nook=(Button)this.findViewById(R.id.murp_approva_jujue);
		nook.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (pd==null) pd=new MURPProgressDialog(MURPClassSdjustmentApplyApprovalList.this);				
				pd.setMessage("正在提交审批");
				pd.show();
				HashMap<String,String> param= new HashMap<String,String>();
				param.put("reason", t2.getText().toString());
				param.put("state", "0");
				param.put("id", Id);
				param.put("shtype", ShType);
				MURPTask task=new MURPTask(81,param);
				MURPMainService.newTask(task);
			}});
	}
	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, mirroring the order of registration in onCreate.
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
	}
	@Override
	public void refresh(Object... param) {
		if (pd!=null) pd.cancel();
		// param[0] must be an Integer tag; only 100 is handled, and any other tag just dismisses
		// the progress dialog.
		int tag=(Integer)param[0];
		switch (tag){
		case 100:
			String msg="";
			// The result is compared as the string "true"; any other value, such as "false", is
			// reported as a failure.
			if(param[1].toString().equals("true"))
			{
				msg+="提交成功。";
			}
			else
			{
				msg+="提交失败，请稍后再试。";
			}
			AlertDialog.Builder box1;
			box1 = new AlertDialog.Builder(MURPClassSdjustmentApplyApprovalList.this);
			box1.setTitle("审批申请");
			box1.setIcon(0);
			box1.setMessage(msg);
			box1.setNeutralButton("确定",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface ai, int j){
					ai.cancel();
					// The screen closes only on success, so after a failure the user stays here
					// with the typed remark in t2 and can submit again.
					if(param[1].toString().equals("true"))
					{
						finish();
					}
					}});
			box1.show();
			break;}
	}
}
