/*
 * Switches the preferred APN by writing an apn_id value to the preferapn row of the telephony
 * carriers content provider, and queries that same row.
 */
package com.welsatro.util;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class NetManager {
	private static final Uri URI = Uri.parse("content://telephony/carriers/preferapn");
	private static final String APNKEYCUR = "_id";
	private static final String APNKEYPRI = "apn_id";
	private static final String APNNET = "172";
	private static final String APNWAP = "171";

	public NetManager() {
		super();

	}

	/**
	 * Writes the fixed APNNET value to apn_id and returns the number of rows the provider reports
	 * as updated, which is 0 if none matched.
	 */
	public int openAPNNet(Activity setting) {
		int rows=0;
		ContentValues cv = new ContentValues();
		cv.put(APNKEYPRI, APNNET);
		rows = setting.getContentResolver().update(URI, cv, null, null);
		return rows;
	}
	
	/**
	 * Same as openAPNNet, but writes APNWAP.
	 */
	public int openAPNWAP(Activity setting) {
		int rows=0;
		ContentValues cv = new ContentValues();
		cv.put(APNKEYPRI, APNWAP);
		rows = setting.getContentResolver().update(URI, cv, null, null);
		return rows;
	}
	
	public String getAPNType(Activity setting){
		Cursor cursor = setting.getContentResolver().query(URI, null, null, null, null);
		cursor.getColumnIndex(APNKEYCUR);
		cursor.getColumnIndex(APNKEYPRI);
		cursor.moveToNext();
		// 若为wap接点，key值为171； 网络接点为172；
		cursor.getString(0);
		cursor.getColumnIndex(APNKEYCUR);
		cursor.close();
		return "1";
	}
		 

}
