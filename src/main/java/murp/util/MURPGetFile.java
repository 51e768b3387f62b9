/*
 * Downloads a network file to local storage and records downloaded media in the local database.
 * getFile streams the URL to Localpath and returns true only after the whole copy. doFile saves
 * the file name as the path of a murp_ccontent row and, for media type 4, plays the file from the
 * audio directory on external storage. The two are separate calls, and doFile downloads nothing
 * itself.
 */
package murp.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Environment;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import murp.db.MURPSQLiteHelper;
import murp.ui.R;

/**
 * 从网上读取数据到SD卡
 * 
 * 
 */
public class MURPGetFile {
	/**
	 * Holds the most recent target file. Because it is static, every call shares it.
	 */
	private static File localFile = null;

	public static boolean getFile(String path, String Localpath) {
		// A path that is not a network URL returns false without touching the file system.
		if (URLUtil.isNetworkUrl(path)) {
			try {
				URL myURL = new URL(path);
				URLConnection conn = myURL.openConnection();
				conn.setConnectTimeout(30000);
				conn.connect();
				InputStream is = conn.getInputStream();

				FileOutputStream fos;

				if (is != null) {
					localFile = new File(Localpath);
					// createNewFile returns false when the file already exists, so the old file is
					// deleted and created again. The download therefore always replaces any
					// existing file.
					if (!localFile.createNewFile()) {
						localFile.delete();
						localFile.createNewFile();
					}

					fos = new FileOutputStream(localFile);
					byte[] buf = new byte[512];
					while (true) // 循环读取
					{
						// Copies in 512-byte chunks until read reports end of stream with -1. A
						// result of 0 also stops the copy.
						int numread = is.read(buf);
						if (numread <= 0) // 这时文件已经读取完了
						{
							break;
						}
						fos.write(buf, 0, numread);
					}
					is.close();
					fos.close();
					return true;
				}
			} catch (Exception e) {
			}
		}
		// Reached when the path is not a network URL, the stream is null or any step throws. A
		// partly written file can remain after a failure during the copy.
		return false;
	}

	public static void doFile(Integer media, String filename, Context con,
			Integer ccontentid) {

		MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(con);
		SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();

		String sql2 = "update murp_ccontent set path=? where id=?";
		// The update runs before playback, so the row points at filename even if playback then
		// fails.
		db.execSQL(sql2, new Object[] { filename, ccontentid });
		db.close();
		
		// media is unboxed here, so a null value throws NullPointerException.
		switch (media) {
	
		case 4:	{
			MediaPlayer mp1 = new MediaPlayer();
	 
			try {
				// The full path is the external storage root, then the AudioPath resource, then
				// filename, so filename must be relative to that directory.
				mp1.setDataSource(Environment
						.getExternalStorageDirectory().getAbsolutePath() + con.getString(R.string.AudioPath)+filename);
					mp1.prepare();
				mp1.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				mp1.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mp1.release();
			} catch (IOException e) {
				e.printStackTrace();
				mp1.release();
			}
			// The player is stopped and released once playback completes; one that could not be
			// prepared is released above and never plays.
			mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				public void onCompletion(MediaPlayer mp1) {
					mp1.stop();
					mp1.release();
				}
			});

			break;
		}
		default:break;
		}
	
	}

}
