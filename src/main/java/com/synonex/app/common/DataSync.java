/*
 * Background task that opens the first URL given and returns its HTTP status code as a string,
 * such as "200" or "404". It returns null when connecting or reading throws.
 */
package com.synonex.app.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

// 페이지 응답 코드 확인 ("200")
public class DataSync extends AsyncTask<String, Void, String> {

	public DataSync(Context context) {
	}

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(urls[0]).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			con.setUseCaches(false);
			// Only the status is read, never the body, and the finally block disconnects on every
			// path.
			return String.valueOf(con.getResponseCode());
		} catch (Exception e) {
			Log.e("DataSync", "" + e);
			return null;
		} finally {
			if (con != null) con.disconnect();
		}
	}
}
