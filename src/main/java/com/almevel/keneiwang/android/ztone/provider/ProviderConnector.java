/*
 * Runs a ProviderListener as an AsyncTask: prepare on the UI thread, loading on a worker thread,
 * then render with the result. A ZToneException thrown by loading is passed through m_handler to
 * error, and render still runs afterwards with null.
 */
package com.almevel.keneiwang.android.ztone.provider;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.almevel.keneiwang.support.ztone.IConfig;
import com.almevel.keneiwang.support.ztone.ZToneException;

public class ProviderConnector<T> extends AsyncTask<Object,Integer,T> implements IConfig{
	@SuppressLint("HandlerLeak")
	private Handler m_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				m_listener.error(msg.obj.toString());
				break;
			}
		}
	};
	private ProviderListener<T> m_listener = null;

	public ProviderConnector(ProviderListener<T> listener) {
		this.m_listener = listener;
	}

	@Override
	protected void onPreExecute() {
		this.m_listener.prepare();
	}

	@Override
	protected T doInBackground(Object... params) {
		T obj = null;
		try{
			obj = this.m_listener.loading(params);
		}catch(ZToneException ex){
			this.m_handler.obtainMessage(0,ex.getCurrentMessage()).sendToTarget();
		}
		return obj;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		this.m_listener.process(values[0]);
	}

	@Override
	protected void onPostExecute(T result) {
		this.m_listener.render(result);
	}
}
