/*
 * Posts its JSON body on a new thread, then hands the parsed answer to the main looper. There it
 * fills code and data, runs onAnswer so subclasses can take results, and finally calls the
 * callback. Code, data and subclass fields are therefore meaningful only inside or after the
 * callback. A missing answer skips onAnswer and goes straight to onFailed.
 */
package com.mx.talbetia.lord.network.task;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.interfaces.TaskCallback;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * 网络请求：在子线程把 json POST 到服务器，应答 {"code":N,"data":[...]} 回到主线程处理。
 * 有应答调用 onSucceed（不论 code），没有应答调用 onFailed。
 */
public class BaseTask {
	/**
	 * Stays 0 until an answer arrives, which the tests use to detect that a request has completed.
	 */
	public int code;
	public ArrayList<LinkedHashTreeMap<String, Object>> data;
	private String json;

	public BaseTask(String json) {
		this.json = json;
	}

	public void execute(final TaskCallback callback) {
		// Bound to the main looper whatever thread execute is called on, so callbacks may touch
		// views.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final LinkedHashTreeMap<String, Object> answer = post();
				handler.post(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						// A null answer means that connecting, sending, reading or parsing threw
						// inside post.
						if (answer == null) {
							callback.onFailed();
							return;
						}
						code = Integer.valueOf(String.valueOf(answer.get("code")));
						// An unchecked cast: a missing "data" leaves data null, and the elements
						// are maps whose flat values are strings.
						data = (ArrayList<LinkedHashTreeMap<String, Object>>) answer.get("data");
						onAnswer();
						callback.onSucceed();
					}
				});
			}
		}).start();
	}

	/**
	 * 应答到达后、回调之前在主线程调用，子类在这里取走结果
	 */
	protected void onAnswer() {
	}

	@SuppressWarnings("unchecked")
	private LinkedHashTreeMap<String, Object> post() {
		try {
			// Constant.SERVER_URL is read at send time, so changing it affects only later
			// requests. The worst case before onFailed is about 5 s to connect plus 10 s per
			// blocked read.
			HttpURLConnection connection = (HttpURLConnection) new URL(Constant.SERVER_URL).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			// The "\\A" delimiter makes Scanner return the whole body as a single token; an empty
			// body gives the empty string.
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			String answer = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
			return (LinkedHashTreeMap<String, Object>) JsonHelper.fromJson(answer);
		} catch (Exception e) {
			return null;
		}
	}
}
