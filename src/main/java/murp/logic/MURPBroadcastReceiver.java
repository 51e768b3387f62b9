/*
 * Starts MURPAutoMegService on any broadcast it receives, whatever the action; if the service is
 * already running, its onCreate does not run again.
 */
package murp.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MURPBroadcastReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
			context.startService(new Intent(context, MURPAutoMegService.class));
	}

}
