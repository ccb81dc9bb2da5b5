/*
 * Downloads an XML signature list and, when its version code exceeds the stored one, adds any
 * signatures not yet in the local table. errorCode carries the outcome from the worker thread to
 * onPostExecute, which stores the new version name, code and current date in AppPrefs only when it
 * is still 0, then passes it to the listener.
 */
package com.belvitia.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.belvitia.classes.AppPrefs;
import com.belvitia.classes.ECodes;
import com.belvitia.classes.OnSimpleEventListener;
import com.belvitia.database.Signatures;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class UpdateDBTask extends AsyncTask<Void, Void, Void> {
	private Context context;
    private OnSimpleEventListener listener;
    /**
     * 0 means success; any failure sets ECodes.updateError.
     */
    private int errorCode = 0;
    private int dbVersionCode = 0;
    private String dbVersion;
    private AppPrefs appPrefs;
    
    public UpdateDBTask(Context context) {
    	this.context = context;
    	
    	appPrefs = new AppPrefs(context);
    }
    
	public void setListener(OnSimpleEventListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if (listener != null) {
			listener.onStartEvent();
		}
	}
	
	/**
	 * Opens the URL, parses the response as a DOM document and closes the stream even when parsing
	 * throws.
	 */
	public static Document getDocument(String urlString) throws Exception {
		URL url = new URL(urlString);
        URLConnection conn = url.openConnection();
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        InputStream stream = null;
        try {
            stream = conn.getInputStream();
            return dBuilder.parse(stream);
        } finally {
            if(stream != null) {
                stream.close();
            }
        }
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		Document xmlDoc = null;
		
		try {
			// The URL comes from the dbUpdateUrl preference, falling back to a built-in default.
			xmlDoc = getDocument(appPrefs.getString("dbUpdateUrl", "https://db-update.example/knvjsd.asjxv"));
		} catch (Exception e) {
			errorCode = ECodes.updateError;
			xmlDoc = null;
		}
		
		if (xmlDoc != null) {
			try {
			NodeList dataNodes = xmlDoc.getElementsByTagName("data");
			
			// Reads child nodes by position, so the data element must hold the version code first
			// and the version name second with no whitespace text nodes between them.
			dbVersion = dataNodes.item(0).getChildNodes().item(1).getFirstChild().getNodeValue();
			dbVersionCode = Integer.parseInt(dataNodes.item(0).getChildNodes().item(0).getFirstChild().getNodeValue());
			
			// Check if is new
			if (dbVersionCode > appPrefs.getInteger("dbVersionCode", 1)) {
				// download new base
				
				NodeList nodesSign = xmlDoc.getElementsByTagName("sign");
				
				// Import runs only for a newer code, e.g. stored 5 and remote 6, with 1 as the
				// default stored value; an equal code skips it but still counts as success.
				for (int i = 0; i < nodesSign.getLength(); i++) {
					String name = nodesSign.item(i).getChildNodes().item(0).getFirstChild().getNodeValue();
					// Each sign element must hold the name first and the signature text second,
					// again with no whitespace nodes between them.
					String sign = nodesSign.item(i).getChildNodes().item(1).getFirstChild().getNodeValue();
					
					
					List<Signatures> signatures = Signatures.find(Signatures.class, "sign = ?", sign);
					
					if (signatures.size() <= 0) {
						Signatures newSignature = new Signatures(sign, name);  
						newSignature.save();		
					}					
				}
			}
			} catch (Exception e) {
				errorCode = ECodes.updateError;
			}
		} else {
			errorCode = ECodes.updateError;
		}
		
		return null;
	}
	
    @Override
    protected void onPostExecute(Void params) { 
    	super.onPostExecute(params);
    	
    	if (errorCode == 0) {

			DateFormat dateFormat = DateFormat.getDateTimeInstance();
			
			Calendar cal = Calendar.getInstance();
			
			String dbVersionDate = dateFormat.format(cal.getTime());
			
			
			appPrefs.putString("dbVersionDate", dbVersionDate);
			appPrefs.putString("dbVersion", dbVersion);
			appPrefs.putInteger("dbVersionCode", dbVersionCode);
    	}
    	
    	if (listener != null) {
    		listener.onFinishEvent(errorCode);
    	}
    }
}
