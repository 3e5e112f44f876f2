/*
 * Parses a JSON object string in the background into a list of itemClass objects, taken from the
 * array under arrayKey, and sends it to a Handler in one Message. onPreExecute obtains that
 * Message and parse writes count into arg1 and the all flag into arg2. deliver then attaches the
 * list and sends it, so parse depends on onPreExecute having run first.
 */
package com.brivinex.eke.activity.service.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * json -> list 的异步任务
 */
public class JsonListTask<T> extends AsyncTask<String, Void, List<T>> {
	private Handler handler;
	private String arrayKey;
	private Class<T> itemClass;
	private int what;
	private Message message;
	/**
	 * @param what	message.what
	 * @param arrayKey	json中对应的数据集键
	 * @param itemClass	class<items in the array>
	 * */
	public JsonListTask(Handler handler, int what, String arrayKey, Class<T> itemClass) {
		this.handler = handler;
		this.what = what;
		this.arrayKey = arrayKey;
		this.itemClass = itemClass;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		message = handler.obtainMessage(what);
	}

	@Override
	protected List<T> doInBackground(String... data) {
		return parse(data);
	}
	
	@Override
	protected void onPostExecute(List<T> data) {
		deliver(data);
	}

	/** 从json字符串中解析出想要的数据　*/
	protected List<T> parse(String... jsons) {
		// Only the first argument is parsed; when count or all is absent, arg1 or arg2 keeps its
		// default of 0.
		JSONObject json = JSONObject.parseObject(jsons[0]);
		//解析 count 和 all 字段
		if(json != null && json.containsKey("count")) {
			int count = json.getInteger("count");
			message.arg1 = count;
		}
		if(json != null && json.containsKey("all")) {
			boolean all = json.getBoolean("all");
			// For example {"count":12,"all":true,"list":[...]} with arrayKey "list" gives arg1 12,
			// arg2 1 and the parsed list.
			message.arg2 = all ? 1 : 0;
		}
		//解析数据集信息
		return json != null && json.containsKey(arrayKey) ?
				JSONArray.parseArray(json.getString(arrayKey), itemClass)
				: null;
	}
	
	/**
	 * Runs on the main thread; obj is null when the JSON or the array key was missing.
	 */
	protected void deliver(List<T> data) {
		super.onPostExecute(data);
		message.obj = data;
		handler.sendMessage(message);
	}
}
