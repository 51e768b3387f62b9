/*
 * Shows a one-to-one conversation with the contact whose id arrives as the "mcid" intent extra. It
 * also covers sending text and images, playing voice items and deleting entries. Work is queued on
 * MURPMainService as MURPTask objects keyed by the REFRESH_* ids. Results come back through
 * refresh(), which switches on the same id to rebuild or extend the MURPAdapterContent list.
 * Instance fields such as pos, ccontentid, media, filenamebox and nowpage carry a click's context
 * until its task result arrives. The static mcid holds the current contact for the static helper,
 * the queued tasks and the local database updates.
 */
package murp.ui;

import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.fenvavex.pushclient.androidpn.Constants;
import co.fenvavex.pushclient.androidpn.NotificationMessage;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import murp.db.MURPSQLiteHelper;
import murp.db.MURPSaveFilePath;
import murp.logic.IMurpActivity;
import murp.logic.MURPDownloaderCustomPicTask;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.tools.SerializableObj;
import murp.tools.TimeTool;
import murp.util.MURPAdapterContent;
import murp.util.MURPGetFile;
import murp.util.MURPProgressDialog;
import murp.util.MURPSecContentSubmit;

import org.jivesoftware.smack.XMPPConnection;
import org.velsalia.packet.ExtensionPoint;
import org.velsalia.packet.Messages;

/**
 * 私密群组一对一交流视图界面
 */
public class MURPSecCustomContent extends ListActivity implements IMurpActivity {

	/**
	 * Task ids handed to MURPTask; refresh() receives the same value as param[0] and picks its
	 * branch from it, so each id must stay distinct from the others.
	 */
	public static final int REFRESH_SECCONTENTSEND = 12;
	public static final int REFRESH_SECCONTENTVIEW = 13;
	public static final int REFRESH_SECCONTENTVIEWLONG = 15;
	/**
	 * Id for downloading a voice file; the clicked row's pos, media, ccontentid and filenamebox
	 * must still hold that click's values when this result arrives.
	 */
	public static final int REFRESH_FILEDOWNLOAD = 51;

	public Button btback;
	public EditText etcontent;
	public Button btsend;
	public Button btrefurbish;

	// 进度对话框
	public MURPProgressDialog pd;
	// 适配器
	public MURPAdapterContent adapter;
	// 配置参数--目标联系人代表ID
	public static int mcid = 1;
	// 配置参数--上下文模式下联系人姓名
	String cname;
	// 媒体类型
	public int media = 1;
	// 标题栏联系人姓名
	public TextView tv;
	// 点击项的内容ID
	public int ccontentid = 0;
	/**
	 * List position of the last clicked row; refresh() indexes adapter.alls with pos - 1 when a
	 * download finishes.
	 */
	public int pos = 0;
	/**
	 * History page last requested: 1 replaces the whole list, while larger values are appended by
	 * refresh(); tapping row 0 increments it and the refresh button or a send result resets it.
	 */
	public int nowpage = 1;
	public ImageView imagebox;
	// 语音输入按钮
	public Button btmic;
	// 语音识别对话框
	RecognizerDialog isrDialog;
	public Button btaudio;
	public Button btimage;
	public Button btlong;

	// 文件传输部分
	private MediaRecorder mMediaRecorder = null;
	private File home = null;
	private File f = null;
	private File f1 = null;
	// 音频播放
	MediaPlayer mp1 = null;
	/**
	 * Local name of the voice file being downloaded; after a successful download it replaces the
	 * row's "path" value so the row plays locally next time.
	 */
	private String filenamebox = "";

	private String datatime = "";

	private TimeTool timeTool = new TimeTool();

	/**
	 * Used by refresh() to cancel notification id 0 whenever any task result arrives.
	 */
	private NotificationManager messageNotificationManager;

	SynthesizerPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menuseccustomcontent);

		messageNotificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		// 当前用户与团队内用户交流
		Intent intent = this.getIntent();
		cname = intent.getStringExtra("cname");
		// String.valueOf lets the extra be stored as either a number or a string; a missing extra
		// becomes "null" and parseInt throws.
		mcid = Integer.parseInt(String.valueOf(intent.getExtras().get("mcid")));
		tv = (TextView) this.findViewById(R.id.widget93);
		tv.setText(cname);
		// Registered in the service's activity list until onDestroy removes it.
		MURPMainService.allActivity.add(this);
		// init() requests page 1, since nowpage starts at 1, so its result replaces the list
		// instead of appending.
		init();

		imagebox = (ImageView) findViewById(R.id.imageViewmsc);
		// The contact picture is fetched only for a positive contact id with mounted storage;
		// otherwise the default picture is shown at once.
		if ((mcid > 0)
				&& Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			File tempF = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ this.getString(R.string.ImagePath));
			// The picture directory is created first so the download task has a place to write
			// ImagePath + mcid + ".png".
			if (!tempF.exists()) {
				tempF.mkdirs();
			}

			String pathlocal = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ this.getString(R.string.ImagePath)
					+ mcid
					+ ".png";

			// Gets the remote address, the local path, this context and the fallback drawable, in
			// that order.
			MURPDownloaderCustomPicTask task = new MURPDownloaderCustomPicTask(
					imagebox);
			task.execute(this.getString(R.string.MIPPIC) + mcid + ".png",
					pathlocal, this, R.drawable.defaultman);

		} else {
			imagebox.setBackgroundResource(R.drawable.defaultman);
		}

		btback = (Button) findViewById(R.id.widget89);
		btback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MURPSecCustomContent.this.finish();
			}
		});

		etcontent = (EditText) findViewById(R.id.widget97);

		// 发送按扭
		btsend = (Button) findViewById(R.id.widget98);
		btsend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String box = etcontent.getText().toString();
				final SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// Empty input only shows a toast; nothing is shown locally, stored or queued.
				if (box.length() == 0) {
					Toast.makeText(MURPSecCustomContent.this, "请填写发送内容",
							2000).show();
				} else {

					datatime = sdf.format(new Date());

					// The text is read into its own variable before the field is cleared, because
					// the local display, the friend summary and the queued task all need it
					// afterwards.
					String etcontentBox = etcontent.getText().toString();

					// 本地显示发送信息
					((MURPAdapterContent)getListAdapter()).addMoreData(MURPSecContentSubmit.SecContentSubmitLocal(etcontentBox, MURPMainService.mcid, MURPSecCustomContent.mcid, MURPSecCustomContent.this, 1, ""));
					
					
					// 清空发送信息
					etcontent.setText("");

					// 本地更新联系人列表
					CheckByToumcid(
							MURPSecCustomContent.mcid,
							MURPSecCustomContent.this.cname,
							etcontentBox,
							MURPSecCustomContent.this);

					
					
					
					// The send is queued last, after the local list and the friend row are already
					// updated; the text goes under "box" and the contact id as a string under
					// "tomcid".
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("tomcid", String
							.valueOf(MURPSecCustomContent.mcid));
					param.put("box", etcontentBox);		
					MURPTask task = new MURPTask(
							REFRESH_SECCONTENTSEND, param);
					MURPMainService.newTask(task);
				}

			}
		});

		// 更新列表
		btrefurbish = (Button) findViewById(R.id.widget90);
		btrefurbish.setOnClickListener(new View.OnClickListener() {
			// 在异步获取所有信息
			@Override
			public void onClick(View v) {
				// One progress dialog is created lazily and reused for refresh, history and
				// download; each refresh() branch cancels it.
				if (pd == null) {
					pd = new MURPProgressDialog(MURPSecCustomContent.this);
				}
				pd.setMessage("正在获取交流内容");
				pd.show();
				HashMap<String, Integer> tparam = new HashMap<String, Integer>();
				// Resetting to page 1 makes refresh() replace the adapter instead of appending to
				// it.
				nowpage = 1;
				tparam.put("nowpage", nowpage);
				tparam.put("tomcid", MURPSecCustomContent.mcid);
				MURPTask task = new MURPTask(REFRESH_SECCONTENTVIEW,
						tparam);
				MURPMainService.newTask(task);
			}
		});

		// 添加语音图标按扭
		btmic = (Button) findViewById(R.id.buttonmic);
		btmic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new recognizer dialog is built on every tap; it is kept in isrDialog so
				// onDestroy can cancel the last one.
				isrDialog = new RecognizerDialog(MURPSecCustomContent.this,
						"appid=YOUR_APP_ID");
				isrDialog.setEngine("sms", null, null);
				isrDialog.setSampleRate(SpeechConfig.RATE.rate8k);

				RecognizerDialogListener recoListener = new RecognizerDialogListener() {

					@Override
					public void onEnd(SpeechError error) {

					}

					@Override
					public void onResults(ArrayList<RecognizerResult> results,
							boolean isLast) {
						String etbox = etcontent.getText().toString();
						// The first result's text is appended to the existing input, so several
						// dictations pile up in the field; errors passed to onEnd are ignored.
						etcontent.setText(etbox + results.get(0).text);
					}

				};

				isrDialog.setListener(recoListener);
				isrDialog.show();
			}
		});

		// Long-pressing a row opens the copy/delete menu built in onCreateContextMenu.
		this.registerForContextMenu(this.getListView());

	}

	/**
	 * Upserts the contact's row in murp_friend keyed by bid, writing the last message into intr
	 * and the current time into Stime. Example: the first message to contact 7 inserts bid 7 with
	 * msgcount 0, and later messages only update intr and Stime. It is static so any context can
	 * call it.
	 */
	public static void CheckByToumcid(int umcid, String bname, String content,
			Context con) {

		String sql = "select * from murp_friend where bid = " + umcid;
		MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(con);
		SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		ContentValues values = null;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = sdf.format(new Date());
		if (cursor.getCount() > 0) {

			System.out.println("以修改最近交流朋友");
			sql = "update murp_friend set intr = ? , Stime = ? where bid = "
					+ umcid;

			System.out.println("sql = " + sql);

			db.execSQL(sql, new Object[] { content, dateString });
		} else {
			System.out.println("以插入最近交流朋友");
			values = new ContentValues();
			values.put("bid", umcid);
			values.put("bname", bname);
			values.put("intr", content);
			values.put("Stime", dateString);
			values.put("msgcount", 0);
			db.insert("murp_friend", null, values);
			values.clear();
		}
		// The cursor, database and helper are all closed on both paths.
		cursor.close();
		db.close();
		murpSQLiteHelper.close();

	}

	// 上下文菜单操作
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo lm = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Rows whose id is 0, -1, -100, -101 or -102 get no menu, so copy and delete never act on
		// them.
		if ((lm.id != 0) && (lm.id != -1) && (lm.id != -101) && (lm.id != -102)
				&& (lm.id != -100)) {
			menu.add(1, 1, 1, "复制");// 添加上下文菜单项
			menu.add(1, 2, 2, "删除");
		}
	}

	// 为上下文菜单指定具体的动作
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo lm = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {

		case 1:
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// Row 0 of the list is the "load older history" row (see onListItemClick), so list
			// position n maps to adapter.alls index n - 1; for example, position 3 reads alls[2].
			clipboard.setText(adapter.alls.get(lm.position - 1)
					.get("content").toString());
			break;
		case 2:
			// The row's media code picks what to delete: 4 removes an audio file named relative to
			// AudioPath, 2 removes an image stored at an absolute path, and both then delete from
			// murp_ccontent; every other code deletes from murp_messagecontent.
			media = Integer.parseInt(adapter.alls.get(lm.position - 1)
					.get("media").toString());

			if (media == 4) {
				// 读取SD卡并进行现实
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					home = Environment.getExternalStorageDirectory();
					filenamebox = adapter.alls.get(lm.position - 1)
							.get("path").toString();
					File myFile = new File(home.getAbsolutePath()
							+ this.getString(R.string.AudioPath) + filenamebox);
					if (myFile.exists()) {
						myFile.delete();
					}
					MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(
							this);
					SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
					String sql = "delete from murp_ccontent where id="
							+ (int) lm.id;
					db.execSQL(sql);
					db.close();
					((MURPAdapterContent)getListAdapter()).delMoreData(lm.position - 1);
				} else {
					// With storage unmounted, neither the file, the database row nor the list
					// entry is removed.
					Toast.makeText(this, "声音文件存储卡被移走", Toast.LENGTH_LONG).show();
				}
			} else if (media == 2) {
				// 读取SD卡并进行现实
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					home = Environment.getExternalStorageDirectory();
					filenamebox = adapter.alls.get(lm.position - 1)
							.get("path").toString();
					File myFile = new File(filenamebox);
					if (myFile.exists()) {
						myFile.delete();
					}
					MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(
							this);
					SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
					String sql = "delete from murp_ccontent where id="
							+ (int) lm.id;
					db.execSQL(sql);
					db.close();
					((MURPAdapterContent)getListAdapter()).delMoreData(lm.position - 1);
				} else {
					Toast.makeText(this, "图片文件存储卡被移走", Toast.LENGTH_LONG).show();
				}

			} else {

				MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(this);
				SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
				String sql = "delete from murp_messagecontent where id="
						+ (int) lm.id;
				db.execSQL(sql);
				((MURPAdapterContent)getListAdapter()).delMoreData(lm.position - 1);

				// The entry is removed from the adapter first, so getLastContent returns the
				// message now last, and that becomes the friend's summary text.
				String content = ((MURPAdapterContent)getListAdapter()).getLastContent();
				sql = "update murp_friend set intr = ? where bid = "
						+ MURPSecCustomContent.mcid;
				db.execSQL(sql, new Object[] { content });
				db.close();
				murpSQLiteHelper.close();
			}
			break;

		}
		return super.onContextItemSelected(item);
	}

	// 选取图片后压缩保存到SD卡并发送
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker sends nothing.
		if (resultCode == RESULT_OK) {

			String[] proj = { MediaStore.Images.Media.DATA };
			Uri originalUri = data.getData();
			String pathimage = "";
			if (originalUri.toString().indexOf("content:", 0) == 0) {
				Cursor cursor = managedQuery(originalUri, proj, null, null,
						null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				pathimage = cursor.getString(column_index);

			} else {
				String pathbox = originalUri.toString();
				int i = pathbox.indexOf("/", 0);
				if (i >= 0) {
					i++;
					int ii = pathbox.indexOf("/", i);
					while (ii == i) {
						i++;
						ii = pathbox.indexOf("/", i);
					}
					pathimage = pathbox.substring(i - 1, pathbox.length());
				}
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the dimensions; the sample factor is then the longer
			// side divided by 150, with a minimum of 1. For example, 1200x800 gives 8 and decodes
			// to about 150x100, while a 100x80 image gives 0, which is raised to 1.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pathimage, options);
			options.inJustDecodeBounds = false;
			int be;
			if (options.outWidth >= options.outHeight) {
				be = (int) (options.outWidth / 150f);
				if (be <= 0)
					be = 1;
			} else {
				be = (int) (options.outHeight / 150f);
				if (be <= 0)
					be = 1;
			}
			options.inSampleSize = be;

			// 重新读出图片
			Bitmap bitmap = BitmapFactory.decodeFile(pathimage, options);

			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				// 判断SD卡是否存在

				Integer fNum = MURPSaveFilePath
						.getAudioNum(MURPSecCustomContent.this);

				try {
					File file = new File(Environment
							.getExternalStorageDirectory()
							.getAbsolutePath()
							+ MURPSecCustomContent.this
									.getString(R.string.ImagePath));
					if (!file.exists()) {
						file.mkdirs();
					}
					pathimage = file.getAbsolutePath() + "/"
							+ MURPMainService.mcid + "_" + fNum.toString()
							+ ".png";
					File f_output = new File(pathimage);
					// If a file with that name exists, createNewFile returns false, so it is
					// deleted and recreated and the new picture overwrites it.
					if (!f_output.createNewFile()) {
						// 名字唯一
						f_output.delete();
						f_output.createNewFile();
					}

					FileOutputStream out = new FileOutputStream(f_output);
					// PNG is lossless, so the quality value has no effect; a failed compress is
					// turned into an IOException so the catch shows the toast and skips display
					// and upload.
					if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
						out.flush();
						out.close();
					} else {
						out.close();
						throw new IOException();
					}
				} catch (Exception e) {
					Toast.makeText(MURPSecCustomContent.this, "无法读取你的SD存储卡", Toast.LENGTH_LONG)
							.show();
					// 图片未能保存，不显示也不发送
					return;
				}
				
				
				
				// 本地显示图片信息
				((MURPAdapterContent)getListAdapter()).addMoreData(MURPSecContentSubmit.SecContentSubmitLocal("图片", MURPMainService.mcid, MURPSecCustomContent.mcid, MURPSecCustomContent.this, 2, pathimage));
				

				// Upload task 52 carries both the full saved path and the bare file name; none of
				// this runs when storage is unmounted.
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("tomcid", String.valueOf(MURPSecCustomContent.mcid));
				param.put("box", "图片");
				param.put("filepath", pathimage);
				param.put("filename", MURPMainService.mcid + "_"
						+ fNum.toString() + ".png");
				MURPMainService.newTask(new MURPTask(52,
						param));

			}

		}
	}

	// 列表点击事件实现语音播放
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Position 0 asks for the next older page. refresh() appends it only if the returned rows
		// are tagged with this same page number.
		if (position == 0) {

			if (pd == null) {
				pd = new MURPProgressDialog(MURPSecCustomContent.this);
			}
			pd.setMessage("正在获取历史交流内容");
			pd.show();
			HashMap<String, Integer> tparam = new HashMap<String, Integer>();
			nowpage++;
			tparam.put("nowpage", nowpage);
			tparam.put("tomcid", MURPSecCustomContent.mcid);
			MURPTask task = new MURPTask(REFRESH_SECCONTENTVIEW, tparam);
			MURPMainService.newTask(task);
		} else if (position > 0) {
			// Position and content id are saved for the REFRESH_FILEDOWNLOAD result, which runs
			// later in refresh().
			pos = position;
			HashMap<String, Object> box = (HashMap<String, Object>) l
					.getItemAtPosition(position);
			ccontentid = Integer.parseInt(box.get("conid").toString());
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				media = Integer.parseInt(box.get("media").toString());
				if (media == 4) {
					// A path with a '/' after its first character is treated as remote and
					// downloaded to AudioPath/<user mcid>_<n>.amr. Any other path is taken as a
					// file name already under AudioPath and played directly. Media codes other
					// than 4 do nothing here.
					if (box.get("path").toString().indexOf("/", 0) > 0) {
						Integer fNum = MURPSaveFilePath
								.getAudioNum(MURPSecCustomContent.this);
						filenamebox = MURPMainService.mcid.toString() + "_"
								+ fNum.toString() + ".amr";
						File tempF = new File(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ this.getString(R.string.AudioPath));
						if (!tempF.exists()) {
							tempF.mkdirs();
						}
						if (pd == null) {
							pd = new MURPProgressDialog(this);
						}
						pd.setMessage("正在准备播放");
						pd.show();
						HashMap<String, String> param = new HashMap<String, String>();
						param.put("path", box.get("path").toString());
						param.put("localpath", tempF.getAbsolutePath() + "/"
								+ filenamebox);
						MURPTask task = new MURPTask(
								REFRESH_FILEDOWNLOAD, param);
						MURPMainService.newTask(task);

					} else {
						// Any earlier player is stopped and released first, so only one clip plays
						// at a time.
						if (mp1 != null) {
							mp1.stop();
							mp1.release();
							mp1 = null;
						}
						mp1 = new MediaPlayer();
						try {
							mp1.setDataSource(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ this.getString(R.string.AudioPath)
									+ box.get("path").toString());
							mp1.prepare();
							// 准备成功后才播放
							mp1.start();
						} catch (IllegalArgumentException e) {
							// On any of these failures the trace is printed and nothing plays.
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}
		}

	}

	// 与服务器发送链接进行全部内容发送
	private void SendMsg() {
		// Reads this contact's person messages with bstate -1 from murp_messagecontent. Each one
		// is wrapped in an ExtensionPoint (own id, contact id, text, message id), serialized, and
		// sent as a headline packet when the XMPP connection is up. When it is down, the row is
		// only logged, and no row's bstate is changed here.
		MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(this);
		SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
		String sql = "select * from murp_messagecontent"
				+ " where bstate=-1 and messagetype ='person'" + " and "
				+ "sendumcid = "
				+ MURPSecCustomContent.mcid;
		Cursor cursor = db.rawQuery(sql, null);

		if (cursor.getCount() > 0) {
			System.out.println("murp_messagecontent共查询" + cursor.getCount()
					+ "条未发送数据");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ExtensionPoint ep = new ExtensionPoint();
				ep.setMcid(MURPMainService.umcid);
				ep.setUmcid(MURPSecCustomContent.mcid);
				ep.setContent(cursor.getString(cursor
						.getColumnIndex("messagecontent")));
				ep.setMsgID(cursor.getString(cursor
						.getColumnIndex("bmsgID")));
				String obj_content = SerializableObj.ObjtoString(ep);

				XMPPConnection contion = Constants.xmppManager.getConnection();

				if (contion != null && contion.isConnected()) {
					contion.sendPacket(new NotificationMessage(obj_content,
							Messages.Type.headline));
					System.out.println("已发送headLine");
				} else {
					System.out.println("与服务端断开连接");
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		murpSQLiteHelper.close();
	}

	// 剩余多少条未读信息返回
	private void SelectMsg() {
		// Counts the same bstate -1 person messages for this contact, stores the count as the
		// friend's msgcount, then asks MURPSecGroup to reload its list.
		String sql = "select * from murp_messagecontent"
				+ " where bstate=-1 and messagetype ='person'" + " and "
				+ "sendumcid = "
				+ MURPSecCustomContent.mcid;

		MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(this);
		SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);

		sql = "update murp_friend set msgcount = "
				+ cursor.getCount() + " where bid = "
				+ MURPSecCustomContent.mcid;

		db.execSQL(sql);
		cursor.close();
		db.close();
		murpSQLiteHelper.close();
		MURPSecGroup.reList();

	}

	/**
	 * Releases the speech player, the recognizer dialog and the media player, stores the pending
	 * count through SelectMsg, and unregisters from the service's activity list.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.cancel();
		}
		if (this.isrDialog != null) {
			isrDialog.cancel();
		}
		if (mp1 != null) {
			mp1.stop();
			mp1.release();
			mp1 = null;
		}
		SelectMsg();
		MURPSecGroup.reList();
		nowpage = 1;
		MURPMainService.allActivity.remove(this);

		finish();
	}

	/**
	 * Shows the progress dialog and queues a request for the current nowpage; because onCreate
	 * calls this, pd is never null when refresh() later cancels it.
	 */
	@Override
	public void init() {
		if (pd == null) {
			pd = new MURPProgressDialog(MURPSecCustomContent.this);
		}
		pd.setMessage("正在获取交流内容");
		pd.show();
		HashMap<String, Integer> tparam = new HashMap<String, Integer>();
		tparam.put("nowpage", nowpage);
		tparam.put("tomcid", MURPSecCustomContent.mcid);
		MURPTask task = new MURPTask(REFRESH_SECCONTENTVIEW, tparam);
		MURPMainService.newTask(task);

	}

	@Override
	public void refresh(Object... param) {
		// param[0] is the task id and param[1] is that task's result; every result first clears
		// notification 0.
		messageNotificationManager.cancel(0);
		switch ((Integer) param[0]) {

		case REFRESH_SECCONTENTSEND:
			if (pd != null) {
				pd.cancel();
			}
			// A send result replaces the whole list with the returned rows and resets paging to
			// page 1.
			adapter = new MURPAdapterContent(this, (List) param[1]);
			setListAdapter(adapter);
			nowpage = 1;
			break;

		case REFRESH_SECCONTENTVIEW:
			if (nowpage == 1) {
				pd.cancel();
				adapter = new MURPAdapterContent(this, (List) param[1]);
				setListAdapter(adapter);
			} else {
				pd.cancel();
				List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) param[1];
				// Older pages are appended only when the list is non-empty and its first row's
				// "page" equals nowpage. For example, with nowpage 3 a returned page 2 is dropped,
				// so late or empty replies leave the list as it is.
				if (list != null
						&& list.size() > 0
						&& Integer.parseInt(list.get(0).get("page").toString()) == nowpage) {
					((MURPAdapterContent)getListAdapter()).addMoreData(list);
				}
			}
			break;

		case REFRESH_SECCONTENTVIEWLONG:
			pd.cancel();
			etcontent = (EditText) findViewById(R.id.widget97);
			// Appends the returned text to whatever is already in the input field.
			etcontent.setText(etcontent.getText() + (String) param[1]);
			break;

		case REFRESH_FILEDOWNLOAD:
			pd.cancel();
			// param[1] is read as a boolean string. On "true", MURPGetFile.doFile gets the media
			// code, the local file name and the content id saved at click time. The row at pos - 1
			// then gets the local name as its path, so the next click plays it directly instead of
			// downloading it again.
			if (Boolean.parseBoolean(param[1].toString())) {
				MURPGetFile.doFile(media, filenamebox, this,
						ccontentid);
				HashMap<String, Object> mapbox = adapter.alls.get(pos - 1);
				mapbox.put("path", filenamebox);
				adapter.alls.set(pos - 1, mapbox);
			} else {
				Toast.makeText(this, "文件服务器升级中，请稍后再试", Toast.LENGTH_LONG).show();
			}
			break;

		}

	}

}
