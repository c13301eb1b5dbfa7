/*
 * Posts form fields to one fixed URL and parses the reply as a JSON array. getJSONArrayByPOST
 * encodes the pairs as a=1&b=2 in UTF-8 and sends them on a new thread. That thread reads the
 * whole body line by line and parses it. The caller blocks in get until the thread returns the
 * array or throws.
 */
package com.synonex.app.net;

import android.content.Context;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

// 서버 통신 (POST -> JSONArray)
public class NetWork {

	private final String url;

	public NetWork(String url, Context context) {
		this.url = url;
	}

	// 메인 스레드에서는 통신할 수 없으므로 작업 스레드에서 보내고 끝날 때까지 기다린다
	public JSONArray getJSONArrayByPOST(final List<NameValuePair> params) throws Exception {
		FutureTask<JSONArray> task = new FutureTask<JSONArray>(new Callable<JSONArray>() {
			public JSONArray call() throws Exception {
				StringBuilder body = new StringBuilder();
				for (NameValuePair p : params) {
					// A separator goes before every pair except the first, so [(a,1),(b,"x y")]
					// gives a=1&b=x+y.
					if (body.length() > 0) body.append('&');
					body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
				}
				HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
				try {
					// Connecting and reading may each wait up to 10 seconds before throwing.
					con.setConnectTimeout(10000);
					con.setReadTimeout(10000);
					con.setRequestMethod("POST");
					con.setDoOutput(true);
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = con.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
					StringBuilder reply = new StringBuilder();
					// Lines are joined with newlines, which the JSON parser skips as whitespace.
					for (String line; (line = reader.readLine()) != null; ) reply.append(line).append('\n');
					reader.close();
					return new JSONArray(reply.toString());
				} finally {
					con.disconnect();
				}
			}
		});
		new Thread(task).start();
		// A failure in the thread, such as a timeout or a body that is not a JSON array, reaches
		// the caller wrapped in ExecutionException.
		return task.get();
	}
}
