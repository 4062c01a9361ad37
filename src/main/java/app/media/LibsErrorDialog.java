/*
 * Shows an error dialog built from string resources whose single negative button finishes the
 * given activity. As a Runnable, it has to run on a thread that can show dialogs.
 */
package app.media;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.e1c.mobile.App;

import rs.mobile.acs.R;

public class LibsErrorDialog implements Runnable
{
	public final App activity;

	public LibsErrorDialog(App activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.error).setMessage(
				R.string.err_libs).setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				activity.finish();
			}
		}).create();
		dialog.show();
	}
}
