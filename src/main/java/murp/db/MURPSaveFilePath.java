/*
 * Keeps one file path in "filePathData" and a running audio number in "audioNum", both
 * SharedPreferences files.
 */
package murp.db;

import android.content.Context;
import android.content.SharedPreferences;

public class MURPSaveFilePath {
	//保存、查询文件路径
		public static void SaveFilePath(Context con,String user){
			SharedPreferences sp = con.getSharedPreferences("filePathData",Context.MODE_PRIVATE);		
			sp.edit().putString("filepath", user).commit();		
		}
		public static String getFilePath(Context con){
			
			SharedPreferences sp = con.getSharedPreferences("filePathData",Context.MODE_PRIVATE);		
			// Returns null, not "", when no path was saved or after delData.
			return sp.getString("filepath", null);
			
		}
		public static void delData(Context con){
			SharedPreferences sp = con.getSharedPreferences("filePathData",Context.MODE_PRIVATE);		
			sp.edit().clear().commit();
		}
		//获取音频数
		public static Integer getAudioNum(Context con){
			// Successive calls return 1, 2, 3 and so on. With nothing stored the first call
			// returns 1 and stores 2; the next call returns 2 and stores 3. delData does not reset
			// it.
			SharedPreferences sp = con.getSharedPreferences("audioNum",Context.MODE_PRIVATE);	
			Integer aNum = sp.getInt("num", 0);
			if(Integer.parseInt(aNum.toString()) == 0){
				aNum = 1;
				sp.edit().putInt("num", 2).commit();
			}else{
				sp.edit().putInt("num", aNum+1).commit();
			}
			return aNum;
		}
}
