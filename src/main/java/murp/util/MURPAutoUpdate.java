/*
 * Downloads an update package over HTTP into a temp file on a worker thread and reports progress
 * and outcome to the login screen through a Handler. doDownloadTheFile copies the URL and expected
 * size from MURPVerGetHttp, saves the temp path with MURPSaveFilePath, streams the bytes, and then
 * either opens the system installer or calls delFile. The worker thread and the handler share
 * index, hasRead and action: the thread updates index before each progress message, and the
 * handler reads it when the message is delivered. The object must be built on a thread with a
 * Looper, usually the UI thread, because the Handler binds to that Looper.
 */
package murp.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

import murp.db.MURPSaveFilePath;
import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.ui.MURPLogin;

public class MURPAutoUpdate 
{
	private String currentTempFilePath="";	//保存路径
	private Message message=null;		//消息
	private MyMurpHandler handler=null;	//消息接收
	/**
	 * Progress value for the bar, recomputed from hasRead and size for each chunk; 100 or more is
	 * reported as completion.
	 */
	private int index=0;					//传递进度信息
	private MURPLogin activitybox=null;	//活动容器
	/**
	 * Expected size from MURPVerGetHttp; the progress formula divides by size*10, so a zero here
	 * makes the worker fail with -3000.
	 */
	private int size=1;					//文件大小
	private int hasRead = 0;					//已读取字节数
	private String strURL="";
	/**
	 * Cleared from outside to cancel; the loop checks it after each written chunk, and once it is
	 * false the partial file is deleted.
	 */
	public Boolean action=true;
	public MURPAutoUpdate()
	{
		// A Handler made without a Looper argument uses the constructing thread's Looper, so
		// handleMessage runs there and not on the download thread.
		handler=new MyMurpHandler();
	}
	public void doDownloadTheFile(MURPLogin murpactivity)	//登录自动更新
	{
		// Fills the static http and size fields that are copied on the next two lines, so it has
		// to run first.
		MURPVerGetHttp.VerGetHttp(murpactivity);
		strURL=MURPVerGetHttp.http;
		size=MURPVerGetHttp.size;
		this.activitybox=murpactivity;
		// A non-network address fails at once with -1000, sent from the calling thread, and no
		// worker is started.
		if(!URLUtil.isNetworkUrl(strURL))	//判断地址是否为网络地址
		{
			this.message=new Message();
			this.message.what=-1000;		//下载失败消息代码
			this.handler.sendMessage(message);	//发送消息
		} 
		else				//创建工作线程
		{
			new Thread(new Runnable()	//创建无名内部Runnable类
			{
				@Override
				public void run() 
				{
					try 
					{
						URL myURL=new URL(strURL);	//创建URL资源
						URLConnection conn=myURL.openConnection();	//建立URL资源链接
						conn.setConnectTimeout(30000);	//设置连接超时时间为30秒
						conn.connect();	//建立连接
						InputStream is=conn.getInputStream();		//输入流指向升级包
						if(is==null)	//判断输入流是否为空
						{
							message=new Message();
							message.what=-4000;		//网络异常消息代码
							handler.sendMessage(message);	//发送消息
						}
						FileOutputStream fos=null;	//下载完成后，保存文件输出流
						File myTempFile=null;		//下载完成后，保存文件
						myTempFile=File.createTempFile("teacher", ".apk");		//用临时文件保存
						
						currentTempFilePath=myTempFile.getAbsolutePath();	//保存临时文件的绝对路径，以备安装时删除
						fos=new FileOutputStream(myTempFile);	//创建保存临时文件的字节输出流
						// Saving the path lets delFile find the file later using only a Context.
						MURPSaveFilePath.SaveFilePath(activitybox,currentTempFilePath);	//将生成的临时文件路径存入数据库，以备核实后删除
						
						byte[] buf=new byte[512];	//读取缓冲区
						int numread;
						// read returns -1 at end of stream, which ends the loop; each chunk is
						// counted and reported before it is written.
						for(;(numread=is.read(buf))>0;)	//循环读取文件内容
						{
							hasRead+=numread;		//存放文件读取大小
							// Integer division: with size 2048, after 1,024,000 bytes index =
							// 1024000/20480 = 50; it reaches 100 when hasRead reaches size*1000.
							index=hasRead/(size*10);	//读取进度换算
							message=new Message();	//消息对象
							message.what=-101;	//进度传递消息代码
							// The message carries no value; the handler reads index when it
							// handles the message, so it may already see a later value.
							handler.sendMessage(message);
							fos.write(buf,0,numread);	//向文件输出流写数据
							if(!action)	//判断用户是否选择取消更新
							{	//用户选择是
								break;	//结束循环
							}
						}
						if(action)	//用户选择否
						{
							fos.close();	//关闭字节输出流，以便核对安装包签名
							// Closing the stream first means the archive is complete on disk when
							// the package manager parses it.
							if(hasSameSignature(activitybox,myTempFile.getAbsolutePath()))
							{
								//选择安装更新
								// 临时文件在本应用的私有缓存目录中,安装程序是另一个应用,须让它可读(API 9起才有setReadable)
								if(android.os.Build.VERSION.SDK_INT>=9)
									myTempFile.setReadable(true,false);
								Intent intent=new Intent();
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	//新建任务
								intent.setAction(android.content.Intent.ACTION_VIEW);
								intent.setDataAndType(	//设置安装文件位置
										Uri.fromFile(myTempFile),"application/vnd.android.package-archive");
								activitybox.startActivity(intent);	//跳转安装页面
							}
							else
							{
								// Deletes through the saved path rather than myTempFile, then
								// reports failure with -1000.
								delFile(activitybox);	//签名不符，删除文件
								message=new Message();
								message.what=-1000;		//下载失败消息代码
								handler.sendMessage(message);
							}
						}
						else
						{
							//选择取消更新
							delFile(activitybox);	//删除文件
						}
						is.close();	//关闭字节输入流
						fos.close();	//关闭字节输出流
					} 
					catch (Exception e) 
					{
						// Any exception during connect, read, write or installer launch is
						// reported as -3000; delFile is not called on this path.
						message=new Message();
						message.what=-3000;	//网络连接错误
						handler.sendMessage(message);
					}
				}
			}).start();
		}
	}
	/**
	 * Passes each message to the activity registered as "MURPLogin" under TAG_updateactionpg.
	 * Progress messages carry index while it is below 100 and -200 once it reaches 100; any other
	 * message carries its own code (-1000, -3000 or -4000).
	 */
	class MyMurpHandler extends Handler	//创建活动接收程序
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.what==-101)	//消息是否为进度消息
			{
				msg.obj=index;
				if(index<100)
				{
					IMurpActivity iaLoginupdateaction=(IMurpActivity)MURPMainService.getActivityByName("MURPLogin");
					iaLoginupdateaction.refresh(MURPLogin.TAG_updateactionpg,msg.obj);
				}
				else
				{
					msg.obj=-200;
					IMurpActivity iaLoginupdateaction=(IMurpActivity)MURPMainService.getActivityByName("MURPLogin");
					iaLoginupdateaction.refresh(MURPLogin.TAG_updateactionpg,msg.obj);	//升级完成提示安装消息代码
				}
			} 
			else
			{
				msg.obj=msg.what;
				IMurpActivity iaLoginupdateaction=(IMurpActivity)MURPMainService.getActivityByName("MURPLogin");
				iaLoginupdateaction.refresh(MURPLogin.TAG_updateactionpg,msg.obj);
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * 核对安装包与当前应用的包名和签名是否一致
	 */
	private static boolean hasSameSignature(Context context,String apkPath)
	{
		try
		{
			PackageManager pm=context.getPackageManager();
			PackageInfo archive=pm.getPackageArchiveInfo(apkPath,PackageManager.GET_SIGNATURES);
			// Rejects an archive that cannot be parsed, has no signatures, or declares a package
			// name different from the running app's.
			if(archive==null||archive.signatures==null||archive.signatures.length==0
					||!context.getPackageName().equals(archive.packageName))
			{
				return false;
			}
			PackageInfo installed=pm.getPackageInfo(context.getPackageName(),PackageManager.GET_SIGNATURES);
			// The comparison uses sets, so order does not matter: an archive signed with A and B
			// matches an install listing B and A, but not one with only A.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		}
		catch(Exception e)
		{
			// Any exception, such as a failed lookup of the installed package, counts as a
			// mismatch.
			return false;
		}
	}
	/**
	 * 删除指定文件
	 * @param context 活动内容窗口
	 */
	public static void delFile(Context context)
	{
		// This is the path stored by SaveFilePath during the last download; null means nothing was
		// recorded, so nothing is deleted.
		String FilePath=MURPSaveFilePath.getFilePath(context);
		if(FilePath==null)
		{
			return;
		}
		else
		{
			File myFile=new File(FilePath);
			if(myFile.exists())
			{
				myFile.delete();
			}
		}
	}
}
