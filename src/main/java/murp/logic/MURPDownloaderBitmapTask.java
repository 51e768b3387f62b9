/*
 * AsyncTask that downloads an image to a local path off the UI thread, runs MURPGetFile.doFile on
 * it, decodes it and shows it in an ImageView. It then records the local path in the list entry at
 * the 1-based position pos. execute must receive four params: the remote path, the local path, a
 * Context, and an id parsed with Integer.parseInt. The view and the list are held weakly, so the
 * task does not keep them alive.
 */
package murp.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import murp.util.MURPGetFile;

//这个AsyncTask通过传递一个URL来下载根据它来获取的图片
public class MURPDownloaderBitmapTask extends AsyncTask<Object, Void, Bitmap>
{
	private final WeakReference<ImageView> imageViewReference;
	private final WeakReference<List<HashMap<String, Object>>> allsboxReference;
	private Integer pos;
	private String pathlocal;

	/**
	 * posbox is 1-based; onPostExecute writes to index posbox-1.
	 */
	public MURPDownloaderBitmapTask(ImageView imageView,
			List<HashMap<String, Object>> allsbox, Integer posbox,
			String pathlocalbox)
	{
		super();
		// 使用一个WeakReference存放ImageView,因为引用可以被内存回收器收回
		imageViewReference = new WeakReference<ImageView>(imageView);
		allsboxReference = new WeakReference<List<HashMap<String, Object>>>(
				allsbox);
		pos = posbox;
		pathlocal = pathlocalbox;

	}

	// 在后台运行执行这个任务
	@Override
	protected Bitmap doInBackground(Object... param)
	{
		// param[3] can be any object whose toString is an integer; otherwise parseInt throws
		// NumberFormatException on the worker thread.
		return downloadBitmap(param[0].toString(), param[1].toString(),
				(Context) param[2], Integer.parseInt(param[3].toString()));
	}

	// 一旦图片下载成功，链接到这个ImageView
	@Override
	protected void onPostExecute(Bitmap bitmap)
	{
		// A cancelled task clears the view instead of showing a late result.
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
				//更新allsbox记录	
				List<HashMap<String,Object>> allsbox;
				allsbox =allsboxReference.get();
				HashMap<String, Object> mapbox=new HashMap<String, Object>();
				// For example, pos 3 updates allsbox.get(2); the path is stored even when the
				// download failed and the bitmap is null.
				mapbox=allsbox.get(pos-1);
				mapbox.put("path", pathlocal);
				// The put above already changed the shared map, so this set writes the same object
				// back.
				allsbox.set(pos-1, mapbox);

			}
		}
	}

	protected Bitmap downloadBitmap(String path, String pathlocal,
			Context con, Integer ccontentid)
	{
		Bitmap bitmap = null;
		// doFile and decoding run only when getFile returns true; otherwise the result is null and
		// the view is cleared.
		if (MURPGetFile.getFile(path, pathlocal))
		{
			MURPGetFile.doFile(2, pathlocal, con, ccontentid);
			bitmap = BitmapFactory.decodeFile(pathlocal);
		}

		return bitmap;
	}
}
