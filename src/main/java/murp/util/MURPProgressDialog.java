/*
 * Acts as a progress dialog that appends a randomly chosen tip below each message, taken from the
 * stored prompt text split on "@".
 */
package murp.util;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.Random;

import murp.db.MURPSaveContent;

public class MURPProgressDialog extends ProgressDialog {

	String []s = null;
	int index = 0;
	Random ran = new Random();
	
	public MURPProgressDialog(Context context) {
		//进度对话框 增加提示信息
		super(context);
		Object []str = MURPSaveContent.getPrompt(context);
		// An empty first prompt leaves s null, so setMessage then shows only the plain message.
		if(!str[0].toString().equals(""))s = str[0].toString().split("@");
	}
	
    public void setMessage(String str)
    {
    	//取提示信息并修改对话框
        if (s!=null&&s.length>index&&s[index]!=null){
        	//随机获取
        	index = ran.nextInt(s.length);
        	// Each "|" becomes a dashed separator line, so tip "a|b" under message "Loading" shows
        	// Loading, a, ------ and b on separate lines.
        	String strshow = s[index].toString().replace("|", "\n------\n");
        	super.setMessage(str+"\n"+strshow);
        }
        else {
        	super.setMessage(str);
        }

    }


}
