/*
 * Scans installed packages on a worker thread, matching a digest of each package file against
 * stored signature rows. A listener set before execute receives a start event, one refresh event
 * per package checked and a finish event, all on the main thread, while AppPrefs counters of
 * scanned and matched packages grow.
 */
package com.belvitia.tasks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.belvitia.classes.AppPrefs;
import com.belvitia.classes.Encrypter;
import com.belvitia.classes.OnScanEventListener;
import com.belvitia.database.Signatures;

import java.util.List;

public class EScannerTask extends AsyncTask<Void, Object, Void> {

	private Context ctx;
	private Encrypter encrypt;
	private OnScanEventListener listener;
	private AppPrefs prefs;
	
	
	public void setListener(OnScanEventListener listener) {
		this.listener = listener;
	}
	
	
	
	public EScannerTask(Context ctx) {		
		this.ctx = ctx;
		
		encrypt = new Encrypter();
		encrypt.init();
		
		prefs = new AppPrefs(ctx);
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
		PackageManager pkgManager = ctx.getPackageManager();
		
		// Each entry yields at most one progress event; a package whose lookup or checksum throws
		// is skipped without one.
		List<PackageInfo> list = ctx.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
		
		if (list != null) {
			int countTotal = 0;
			int countInfected = 0;
			
			for (PackageInfo pi : list) {
				if (pi.applicationInfo.flags == 0) {
					continue;
				}
				
				countTotal++;
				
				try {
					PackageInfo info = ctx.getPackageManager().getPackageInfo(pi.packageName, 0);
					
					// Progress is countTotal over the full list size, e.g. 3 of 12 gives 25.0,
					// published as "25".
					float percent = ((float) countTotal / list.size()) * 100;
				
					
					// The key is the MD5 of the package file, upper-cased, passed through encrypt,
					// hex-encoded and cut to its first 64 characters; it must equal the stored
					// sign text exactly.
					List<Signatures> signsList = Signatures.find(Signatures.class, "sign = ?", encrypt.bytesToHex(encrypt.encrypt(Encrypter.getMD5Checksum(pi.applicationInfo.sourceDir).toUpperCase())).substring(0, 64));

					String name = "";

					if (signsList.size() > 0) {
						countInfected++;
						
						name = signsList.get(0).getName();
						
						prefs.putInteger("scanFoundTotal", prefs.getInteger("scanFoundTotal", 0) + 1);
					}
							
					prefs.putInteger("scanTotal", prefs.getInteger("scanTotal", 0) + 1);
					
					// Argument order and types must match the casts in onProgressUpdate: three
					// strings, a Boolean, two strings, then a Drawable.
					publishProgress(countTotal + "", countInfected + "", Math.round(percent) + "", signsList.size() > 0, pi.packageName, name, info.applicationInfo.loadIcon(pkgManager));
				} catch (Exception e) {
					continue;
				}
			}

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
