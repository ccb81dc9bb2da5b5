/*
 * Checks one file path against stored signature rows on a worker thread, using the same digest key
 * as the package scan, and reports a single result to a listener. The listener gets start, one
 * refresh and finish events in that order on the main thread, and the AppPrefs scan counters grow
 * by one per completed check.
 */
package com.belvitia.tasks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.belvitia.classes.AppPrefs;
import com.belvitia.classes.Encrypter;
import com.belvitia.classes.OnScanEventListener;
import com.belvitia.database.Signatures;

import java.util.List;

public class FScannerTask extends AsyncTask<Void, Object, Void> {

	private Context ctx;
	private Encrypter encrypt;
	private String path;
	
	
	private OnScanEventListener listener;
	private AppPrefs prefs;
	
	
	public void setListener(OnScanEventListener listener) {
		this.listener = listener;
	}
	
	
	
	public FScannerTask(Context ctx, String path) {		
		this.ctx = ctx;
		
		encrypt = new Encrypter();
		encrypt.init();
		
		prefs = new AppPrefs(ctx);
		
		this.path = path;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if (listener != null) {
			listener.onStartEvent();
		}
					
	}
	
	@Override
	protected Void doInBackground(Void... params) {	
		ctx.getPackageManager();
		
		ctx.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);

		try {

			// If the path cannot be read or hashed, the exception skips the counters and the
			// refresh event, so the listener sees only start and finish.
			List<Signatures> signsList = Signatures.find(Signatures.class, "sign = ?", encrypt.bytesToHex(encrypt.encrypt(Encrypter.getMD5Checksum(path).toUpperCase())).substring(0, 64));

			String name = "";

			if (signsList.size() > 0) {
				name = signsList.get(0).getName();

				prefs.putInteger("scanFoundTotal", prefs.getInteger("scanFoundTotal", 0) + 1);
			}

			prefs.putInteger("scanTotal", prefs.getInteger("scanTotal", 0) + 1);

			// Count and percent fields are fixed at "0" and the icon is null, so the listener must
			// accept a null Drawable here.
			publishProgress("0", "0", "0",signsList.size() > 0, path, name, null);
		} catch (Exception e) {
		}
		
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		if (listener != null) {
			listener.onRefreshEvent((String) values[0], (String) values[1], (String) values[2], (Boolean) values[3], (String) values[4], (String) values[5], (Drawable) values[6]);
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		if (listener != null) {
			listener.onFinishEvent();
		}
	}
	

	
}
