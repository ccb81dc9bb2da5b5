/*
 * Seeds the signature table from two string-array resources on a worker thread, pairing each
 * signature in strings1 with the name at the same index in strings2. Rows already present are left
 * untouched, so repeated runs add no duplicates. The listener gets a start event and then a finish
 * event with code 0.
 */
package com.belvitia.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.belvitia.R;
import com.belvitia.classes.OnSimpleEventListener;
import com.belvitia.database.Signatures;

import java.util.Arrays;
import java.util.List;

public class FirstInstallTask extends AsyncTask<Void, Object, Void>  {

	private OnSimpleEventListener listener;
	
	private List<String> strings1;
	private List<String> strings2;
	

	public FirstInstallTask(Context context, OnSimpleEventListener listener) {
		this.listener = listener;
		
		strings1 = Arrays.asList(context.getResources().getStringArray(R.array.strings1));
		strings2 = Arrays.asList(context.getResources().getStringArray(R.array.strings2));
	}

	@Override
	protected Void doInBackground(Void... args) {
		int i = 0;
		for (String sign : strings1) {
			// strings2 must be at least as long as strings1, or get throws and the task fails.
			String name = strings2.get(i);
			
			List<Signatures> signs = Signatures.find(Signatures.class, "sign = ?", sign);
			
			if (signs.size() <= 0) {
				// Insert signature
				Signatures signature = new Signatures(sign, name);  
				signature.save();			
			}
			
			i++;
		}

		
		return null;
	}
	
	// Before running code in separate thread
    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
    	
    	if (listener != null) {
    		listener.onStartEvent();
    	}
    	
    }
    
    @Override
    protected void onPostExecute(Void args) { 
    	super.onPostExecute(args);
    	
    	if (listener != null) {
    		listener.onFinishEvent(0);
    	}
    }
}
