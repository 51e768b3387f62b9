/*
 * Collects a class rescheduling request from spinner choices and a free-text reason, validates it,
 * and hands the data to MURPClassSdjustmentApplyListClass. init reads the lesson's extras, parses
 * its week ranges into zhoushu, and wires four spinners whose listeners update the stop week, new
 * week, new weekday and period range. Three listeners also recompute olddate or newdate from the
 * start date Kxrq. The submit handler checks those fields in a fixed order before building the
 * next Intent. refresh receives numeric result codes through IMurpActivity and reports the
 * submission outcome.
 */
package murp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.util.MURPProgressDialog;

public class MURPClassSdjustmentApplyList extends Activity implements IMurpActivity{
	/**
	 * Spinner position i maps to week i+1, so position 0 yields "1" and position 19 yields "20".
	 */
	private static final String[] weekNumberLabels = {"1", "2", "3", "4", "5", "6", "7", "8", "9","10",
			"11", "12", "13", "14", "15", "16", "17", "18", "19","20"};
	/**
	 * SpinnerSelectedListener3 turns positions 0–6 into bkxq values "1"–"7".
	 */
	private static final String[] chineseWeekdayLabels = {"一", "二", "三", "四", "五", "六", "日"};
	/**
	 * Each entry is "start-end" and is split by SpinnerSelectedListener4; for example "6-9" gives
	 * bkjcs "6" and bkjce "9".
	 */
	private static final String[] periodRanges = {"1-2", "3-4", "3-5", "6-7", "6-8", "6-9", "8-9", "10-11", "10-12", "1-4", "1-5", "1-9"};
	/**
	 * Kept 1-based (1–7), while the new-date arithmetic needs a 0-based offset; it starts at "1"
	 * to match spinner3's first position.
	 */
	private String bkxq="1";
	
	private Spinner spinner1;
	private Spinner spinner2;
	private Spinner spinner3;
	private Spinner spinner4;
	
	private ArrayAdapter adapter1;
	private ArrayAdapter adapter2;
	private ArrayAdapter adapter3;
	private ArrayAdapter adapter4;
	/**
	 * Both hold the selected label string, not the spinner position, and are parsed again wherever
	 * they are compared or used in date offsets.
	 */
	private String tkzc;
	private String bkzc;
	private String bkjcs,bkjce;
	/**
	 * Submission only proceeds when this is non-null; init sets it to "0" and it is forwarded as
	 * the no-classroom reason.
	 */
	private String noclass;
	private String bz;

	private Button btback;
	private Button btsubmit;
	
	private TextView headerText;
	private String LessonSid,LessonName,OldWeekNum,OldWeek,OldLessonSort,OldJiaoShi,JiaoShiRL,Class;
	/**
	 * olddate and newdate are assigned only by the spinner listeners and stay null in the Intent
	 * until a selection has been reported.
	 */
	private String olddate,newdate,Kxrq;
	private EditText murp_set_beizhu_content; 
	/**
	 * One row per comma-separated range; rows are replaced by split results, so a single week such
	 * as "5" gives a one-element row.
	 */
	private String[][] zhoushu;
	private TextView t1,t2;
	private TextView title;
	public MURPProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.murpsdjustmentapplylist);
		
		init();
		
		// Registered in the shared activity list; onDestroy removes it, so the two must stay
		// paired.
		MURPMainService.allActivity.add(this);
	}

	@Override
	public void init() {
		btback=(Button)findViewById(R.id.murp_set_opinion_back);
		btback.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v){
				finish();
			}
		});
		
		Intent intent=getIntent();
		// Every extra read here must be present, because calling toString on a missing extra
		// throws a NullPointerException before the layout is wired.
		LessonSid=intent.getSerializableExtra("LessonSid").toString();
		LessonName=intent.getSerializableExtra("LessonName").toString();
		OldWeekNum=intent.getSerializableExtra("OldWeekNum").toString();
		OldWeek=intent.getSerializableExtra("OldWeek").toString();
		OldLessonSort=intent.getSerializableExtra("OldLessonSort").toString();
		OldJiaoShi=intent.getSerializableExtra("OldJiaoShi").toString();
		JiaoShiRL=intent.getSerializableExtra("JiaoShiRL").toString();
		Class=intent.getSerializableExtra("Class").toString();
		Kxrq=intent.getSerializableExtra("Kxrq").toString();
		
		// For example, "1-8,10-16" gives zhoushu {{"1","8"},{"10","16"}}, which istk treats as
		// inclusive bounds.
		String[] ZHOUSHU=split(OldWeekNum,",");
		zhoushu=new String[ZHOUSHU.length][2];
		for (int i=0;i<ZHOUSHU.length;i++){
			zhoushu[i]=split(ZHOUSHU[i],"-");
		}
		
		headerText=(TextView)findViewById(R.id.murp_set_opinion_title);
		headerText.setText("调课详情");
		
		t1=(TextView)findViewById(R.id.murp_set_tingke_zhouci_riqi);
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
			Date date = sdf.parse(Kxrq); 
			// The initial label is Kxrq plus OldWeek days; SpinnerSelectedListener1 overwrites it
			// with its own week-based offset when a stop week is reported.
			date.setDate(date.getDate()+Integer.parseInt(OldWeek)); 
			String str = sdf.format(date);
			t1.setText(str);
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		
		t2=(TextView)findViewById(R.id.murp_set_tiaoke_zhouci_riqi);
	
		title=(TextView)findViewById(R.id.murp_set_title_text);
		title.setText(LessonName+";"+OldWeekNum+"周;"+"周："+OldWeek+";"+OldLessonSort+"节;"+"地点："+OldJiaoShi+";"+"班级："+Class);
		
		btsubmit=(Button)findViewById(R.id.murp_set_opinion_submit);
		btsubmit.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: non-null noclass, start period not after end period,
				// stop week inside a course range, then a non-empty reason; only the first failing
				// check shows its dialog.
				if (noclass!=null){
					// A non-numeric bkjcs or bkjce would throw NumberFormatException here; the
					// values normally come from periodRanges.
					if(((Integer.parseInt(bkjcs)<=Integer.parseInt(bkjce)))){							
						if(istk()){
							String ss=murp_set_beizhu_content.getText().toString();
							if (ss!=null&&!ss.equals("")){
								Intent intent=new Intent(MURPClassSdjustmentApplyList.this,MURPClassSdjustmentApplyListClass.class);
								intent.putExtra("lessonsid",LessonSid);
								intent.putExtra("lessonname",LessonName);
								// The next screen receives the chosen stop week under
								// "oldweeknum", while the untouched original range string travels
								// as "own".
								intent.putExtra("oldweeknum",tkzc);
								intent.putExtra("oldweek",OldWeek);
								intent.putExtra("oldlessonsort",OldLessonSort);
								intent.putExtra("newweeknum",bkzc);
								intent.putExtra("newweek",bkxq);
								intent.putExtra("bkjcs",bkjcs);
								intent.putExtra("bkjce",bkjce);
								intent.putExtra("classnum",JiaoShiRL);
								intent.putExtra("newaddress","");
								intent.putExtra("classroomid","");
								if(ss!=null){
									intent.putExtra("tkreason",ss);
								}else{
									intent.putExtra("tkreason","");
								}
								intent.putExtra("umcid","");
								intent.putExtra("olddate",olddate);
								intent.putExtra("newdate",newdate);
								intent.putExtra("isneedclassroom","1");
								intent.putExtra("unneedclassroomreaason",noclass);
								intent.putExtra("classlist",Class);
								intent.putExtra("own",OldWeekNum);
								startActivity(intent);	
							}else{
								AlertDialog.Builder box = new AlertDialog.Builder(MURPClassSdjustmentApplyList.this); 
						        box.setMessage("请填写调课理由！");
						        box.setNeutralButton("确定", new DialogInterface.OnClickListener() {
						              @Override  
						              public void onClick(DialogInterface dialog, int which) {  
						                  dialog.cancel();  
						              }  
						        });  
						        AlertDialog conTent=box.create();
						        conTent.show();
							}
						}else{
							AlertDialog.Builder box = new AlertDialog.Builder(MURPClassSdjustmentApplyList.this); 
					        box.setMessage("调课周数与开课周数不匹配，请重新选择！");
					        box.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					              @Override  
					              public void onClick(DialogInterface dialog, int which) {  
					                  dialog.cancel();  
					              }  
					        });  
					        AlertDialog conTent=box.create();
					        conTent.show();
						}
					}else{
						AlertDialog.Builder box = new AlertDialog.Builder(MURPClassSdjustmentApplyList.this); 
				        box.setMessage("起始节次大于结束节次，请重新选择！");
				        box.setNeutralButton("确定", new DialogInterface.OnClickListener() {
				              @Override  
				              public void onClick(DialogInterface dialog, int which) {  
				                  dialog.cancel();  
				              }  
				        });  
				        AlertDialog conTent=box.create();
				        conTent.show();
					}
				}else{
					System.out.println("数据为空，报错了。");
				}			
			}
		});
		
		//停课周次
		tkzc="1";
		// Each default assigned before its spinner matches that spinner's position 0, so
		// submitting without touching the spinners still has values.
		spinner1 = (Spinner) findViewById(R.id.murp_set_tingke_zhouci_spinner);
		// 建立Adapter并且绑定数据源
		adapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, weekNumberLabels);
		//       绑定 Adapter到控件
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter1);
		spinner1.setOnItemSelectedListener(new SpinnerSelectedListener1());
		spinner1.setVisibility(View.VISIBLE);
		
		//调课周次
		bkzc="1";
		spinner2 = (Spinner) findViewById(R.id.murp_set_tiaoke_zhouci_spinner);
		// 建立Adapter并且绑定数据源
		adapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, weekNumberLabels);
		//       绑定 Adapter到控件
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(adapter2);
		spinner2.setOnItemSelectedListener(new SpinnerSelectedListener2());
		spinner2.setVisibility(View.VISIBLE);
		
		//调课星期
		spinner3 = (Spinner) findViewById(R.id.murp_set_tiaoke_xingqi_spinner);
		// 建立Adapter并且绑定数据源
		adapter3 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, chineseWeekdayLabels);
		//       绑定 Adapter到控件
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner3.setAdapter(adapter3);
		spinner3.setOnItemSelectedListener(new SpinnerSelectedListener3());
		spinner3.setVisibility(View.VISIBLE);
		
		//调课节次
		bkjcs="1";
		// bkjcs and bkjce both start at "1", so start ≤ end holds before spinner4 reports a
		// selection.
		bkjce="1";
		spinner4 = (Spinner) findViewById(R.id.murp_set_buke_zhouci_spinner1);
		// 建立Adapter并且绑定数据源
		adapter4 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, periodRanges);
		//       绑定 Adapter到控件
		adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner4.setAdapter(adapter4);
		spinner4.setOnItemSelectedListener(new SpinnerSelectedListener4());
		spinner4.setVisibility(View.VISIBLE);
		
		// noclass is set only here; the submit gate depends on it being non-null.
		noclass="0";
				
		//备注
		murp_set_beizhu_content=(EditText)findViewById(R.id.murp_set_beizhu_content);
		murp_set_beizhu_content.setText("");	
	}

	@Override
	protected void onDestroy() {
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
	}

	@Override
	public void refresh(Object... param) {
		// Any pending progress dialog is dismissed first, whatever result code arrives.
		if(pd!=null)pd.cancel();
		// param[0] must be an Integer; codes other than -100 and 100 fall through to default and
		// only close the dialog.
		switch ((Integer) param[0]) {
		default:
			break;
		case -100:// 访问用户调课接口 失败
			Toast.makeText(this, "提交失败,请稍后再试!", 2000).show();
			break;
		case 100:// 访问用户调课接口 成功
			String str = "";
	        
			// param[1] is compared as text, so only the string "true" counts as success.
			if(param[1].toString().equals("true")){
				str += "提交成功，请等待审批结果。";
			}else{
				str += "申请提交失败，请稍后再试。";
			}
			
			
			AlertDialog.Builder box1 = new AlertDialog.Builder(MURPClassSdjustmentApplyList.this); 
	        box1.setTitle("调课申请");  
	        box1.setIcon(0);  
	        box1.setMessage(str);  
	        box1.setNeutralButton("确定", new DialogInterface.OnClickListener() {
	              @Override  
	              public void onClick(DialogInterface dialog, int which) {  
	                  dialog.cancel();  
	                  // The activity closes only after a successful submission, which leaves the
	                  // form open for retry on failure.
	                  if(param[1].toString().equals("true")){
	                	  finish();
	                  }
	              }  
	        });  
	        box1.show(); 
			break;
		}
	}

public static String[] split(String content,String key){  
    // String.split takes a regular expression, so callers should pass keys with no regex meaning,
    // such as "," or "-".
    return content.split(key);
} 

/**
 * 停课周次是否落在开课周次范围内
 */
public boolean istk(){
	// Returns true as soon as tkzc lies inside any inclusive range; for example, with ranges 1–8
	// and 10–16, week "9" returns false and week "12" returns true.
	boolean istking=false;
	for(int i=0;i<zhoushu.length;i++){
		// Using length-1 as the upper index lets a one-element row such as {"5"} act as the range
		// 5–5.
		if(Integer.parseInt(tkzc)>=Integer.parseInt(zhoushu[i][0])&&Integer.parseInt(tkzc)<=Integer.parseInt(zhoushu[i][zhoushu[i].length-1])){
			istking=true;
			break;
		}
	}
	return istking;
}
	/**
	 * 停课周次
	 */
	
class SpinnerSelectedListener1 implements AdapterView.OnItemSelectedListener{ 
		    public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) { 
		        // The label string is stored rather than the position, so tkzc "3" means week 3.
		        tkzc=weekNumberLabels[arg2];
		        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		        try {
					Date date = sdf.parse(Kxrq);
					// With tkzc "3" and OldWeek "2", the offset is (3-1)*7+(2-1) = 15 days after
					// Kxrq; Date.setDate rolls overflowing days into later months.
					date.setDate(date.getDate()+(Integer.parseInt(tkzc)-1)*7+(Integer.parseInt(OldWeek)-1)); 
					olddate=sdf.format(date);
					t1.setText(olddate);
				} catch (ParseException e) {
					e.printStackTrace();
				} 		        
		    } 
	        public void onNothingSelected(AdapterView<?> arg0) { 
	        } 
	 }
	
	/**
	 * 调课周次
	 */
class SpinnerSelectedListener2 implements AdapterView.OnItemSelectedListener{ 
		    public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) { 
		        // Only the week changes here; the weekday still comes from the current bkxq.
		        bkzc=weekNumberLabels[arg2];
		        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		        try {
					Date date = sdf.parse(Kxrq);  
					// bkxq 为 1-7，日期偏移按 0-6 计算
					date.setDate(date.getDate()+(Integer.parseInt(bkzc)-1)*7+(Integer.parseInt(bkxq)-1)); 
					newdate=sdf.format(date);
					t2.setText(newdate);
				} catch (ParseException e) {
					e.printStackTrace();
				} 						
		    } 
	        public void onNothingSelected(AdapterView<?> arg0) { 
	        } 
	 }
	
	/**
	 * 调课星期
	 */
class SpinnerSelectedListener3 implements AdapterView.OnItemSelectedListener{ 
		    public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) { 
		        
		        // bkxq briefly holds the 0-based position so that it can be used directly as the
		        // day offset.
		        bkxq=Integer.toString(arg2);//0,1,2,3,4,5,6
		        try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date date = sdf.parse(Kxrq);  
					// With bkzc "2" and position 3, the offset is (2-1)*7+3 = 10 days after Kxrq.
					date.setDate(date.getDate()+(Integer.parseInt(bkzc)-1)*7+Integer.parseInt(bkxq)); 
					newdate=sdf.format(date);
					t2.setText(newdate);
				} catch (ParseException e) {
					e.printStackTrace();
				} 	
		        
		        // The value is restored to the 1–7 form that SpinnerSelectedListener2 and the
		        // submit Intent expect.
		        bkxq=Integer.toString(Integer.parseInt(bkxq) + 1);//1,2,3,4,5,6,7
		        
		    } 
	        public void onNothingSelected(AdapterView<?> arg0) { 
	        } 
	 }
	
	/**
	 * 调课节次
	 */
class SpinnerSelectedListener4 implements AdapterView.OnItemSelectedListener{ 
		    public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) { 
		    	// Each periodRanges entry has exactly one "-", so s always has two elements.
		    	String[] s = split(periodRanges[arg2], "-");
		    	
		        bkjcs=s[0];
		        bkjce=s[1];
		    } 

	        public void onNothingSelected(AdapterView<?> arg0) { 
	        } 
	 }
	
	
}
