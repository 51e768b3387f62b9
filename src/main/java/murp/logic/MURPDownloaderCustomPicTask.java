/*
 * Same flow as MURPDownloaderBitmapTask without the list bookkeeping or doFile: it downloads,
 * decodes and sets the image. When the download fails, it falls back to a bundled resource image
 * whose id is given as the fourth parameter.
 */
package murp.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import murp.util.MURPGetFile;

//这个AsyncTask通过传递一个URL来下载根据它来获取的图片
public class MURPDownloaderCustomPicTask extends AsyncTask<Object,Void,Bitmap>{
	private final WeakReference<ImageView> imageViewReference;

	public MURPDownloaderCustomPicTask(ImageView imageView) {
		super();
		//使用一个WeakReference存放ImageView,因为引用可以被内存回收器收回
		imageViewReference = new WeakReference<ImageView>(imageView);
	}

	// 在后台运行执行这个任务
	@Override
	protected Bitmap doInBackground(Object... param) 
	{
		// Expected params are the remote path, the local path, a Context, and the drawable
		// resource id as a number or numeric text.
		return downloadBitmap(param[0].toString(),param[1].toString(),(Context) param[2],Integer.parseInt(param[3].toString()));
	}

	// 一旦图片下载成功，链接到这个ImageView
	@Override
	protected void onPostExecute(Bitmap bitmap) 
	{
		if (isCancelled()) 
		{
			bitmap = null;
		}
		if (imageViewReference != null) 
		{
			ImageView imageView = imageViewReference.get();
			if (imageView != null) 
			{
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * The resource fallback applies only when getFile returns false; a downloaded file that cannot
	 * be decoded still yields null.
	 */
	protected Bitmap downloadBitmap(String path, String pathlocal, Context con, int imageid)
	{
		Bitmap bitmap = null;
		if (MURPGetFile.getFile(path, pathlocal))
			 bitmap = BitmapFactory.decodeFile(pathlocal); 
		else 
		{
			// 下载失败时使用默认资源图片
			bitmap = BitmapFactory.decodeResource(con.getResources(), imageid);
		}
        return bitmap;
	}
}
