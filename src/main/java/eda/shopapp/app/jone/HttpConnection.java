/*
 * Runs one HTTP GET on a background thread and reports the outcome to a ResponseCallback on the UI
 * thread, optionally showing a ProgressDialog meanwhile. RequestExecute resets the retry counter
 * and starts the task, and doInBackground calls ConnectionURL. ConnectionURL reads the whole body
 * as a string, records the status code, and retries itself on a non-200 status or a timeout. Only
 * status 200 counts as success, and the callback receives the last attempt's response.
 */
package eda.shopapp.app.jone;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Asynchronous HTTP GET; reports the result through a ResponseCallback.
 */
public class HttpConnection extends AsyncTask<String, Integer, Boolean>{

	/**
	 * Counts retries after the first attempt, so there are at most three attempts. The first and
	 * second failures raise the count to 1 and 2, both allowed; the third raises it to 3 and
	 * stops.
	 */
	static private final int MAX_RETRY_COUNT = 2;

	private ResponseCallback m_CallBackFunction;

	private ProgressDialog	m_ProgressDialog = null;

	private StResponseData m_stResponseData;
	public static class StResponseData {
		public String	m_strURL;
		public int		m_sStatusCode;
		public String	m_strResult;
		public InputStream m_isData;
	}

	private StConectionData m_stData;
	public static class StConectionData{
		/**
		 * Each header listed here is added to every attempt, after the fixed Charset header.
		 */
		public ArrayList<StHeader> m_HeaderArray = new ArrayList<StHeader>();

		public static class StHeader{
			public String m_strKey;
			public String m_strValue;

			public StHeader(String _Key, String _Value){
				m_strKey   = _Key;
				m_strValue = _Value;
			}
		}

		public void AddHeader(String _strKey, String _strValue){
			m_HeaderArray.add(new StHeader(_strKey, _strValue));
		}
	}

	public interface ResponseCallback{
		void onSuccess(StResponseData _ResponseData);
		void onFailed(StResponseData _ResponseData);
	}

	/**
	 * Shared across recursive attempts, and only RequestExecute resets it.
	 */
	private int m_RetryCount = 0;

	public HttpConnection(ResponseCallback _CallBackFunction){
		m_stData = new StConectionData();
		m_CallBackFunction = _CallBackFunction;
	}

	public HttpConnection(ResponseCallback _CallBackFunction, ProgressDialog _ProgressDialog){
		m_ProgressDialog = _ProgressDialog;

		m_stData = new StConectionData();
		m_CallBackFunction = _CallBackFunction;
	}


	/**
	 * An AsyncTask runs only once, so each request needs a new HttpConnection. A second call on
	 * the same instance throws IllegalStateException.
	 */
	public void RequestExecute(String _strURL){

		m_RetryCount = 0;

		execute(_strURL);
	}

	private boolean ConnectionURL(String _strURL){

		Boolean bResult = false;

		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpParams httpParms = new BasicHttpParams();
		// Allows 15 s to connect and 15 s of silence per socket read, applied to each attempt.
		httpParms.setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 15000); 
		httpParms.setIntParameter(HttpConnectionParams.SO_TIMEOUT, 15000);

		HttpProtocolParams.setContentCharset(httpParms, "UTF-8");
		HttpGet httpGet = new HttpGet(_strURL);
		httpGet.setHeader("Charset", "UTF-8");
		httpGet.setParams(httpParms);

		for(StConectionData.StHeader tmpHeader : m_stData.m_HeaderArray){
			httpGet.addHeader(tmpHeader.m_strKey, tmpHeader.m_strValue);
		}

		HttpResponse response;
		HttpEntity entity;
		try{
			// Created before execute. When an attempt throws, the data passed on keeps a null URL
			// and result and status 0; for example, three timeouts in a row give onFailed exactly
			// that.
			m_stResponseData = new StResponseData();
			response = httpclient.execute(httpGet);

			m_stResponseData.m_strURL = _strURL;
			entity = response.getEntity();
			if (entity != null) {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				entity.writeTo(byteArrayOutputStream);
				// toString decodes the bytes with the platform default charset.
				m_stResponseData.m_strResult = byteArrayOutputStream.toString();

				entity.consumeContent();
			}
			m_stResponseData.m_sStatusCode = response.getStatusLine().getStatusCode();

			if(HttpStatus.SC_OK == m_stResponseData.m_sStatusCode){
				bResult = true;
			}else{
				if(true == isRetry()){
					// The nested call overwrites m_stResponseData and returns its own result. This
					// attempt's client is shut down only after it returns.
					bResult = ConnectionURL(_strURL);
				}else{
					bResult = false;
				}
			}
		}catch(ClientProtocolException e){
		}catch(ConnectTimeoutException e){
			if(true == isRetry()){
				bResult = ConnectionURL(_strURL);
			}
		}catch(SocketTimeoutException e){
			// Both timeout types extend IOException, so their handlers must come before the
			// IOException one. Protocol errors and other I/O errors fail at once with no retry.
			if(true == isRetry()){
				bResult = ConnectionURL(_strURL);
			}
		}catch(IOException e){
		}finally{
			httpclient.getConnectionManager().shutdown();
		}

		return bResult;
	}

	/*
	 * Counts one retry and tells whether another attempt is allowed.
	 */
	private boolean isRetry(){
		boolean ret = false;
		m_RetryCount++;
		if(MAX_RETRY_COUNT >= m_RetryCount){
			ret = true;
		}

		return ret;
	}

	public void ConnectionCancel(){
		// Passing false lets a request already in progress run to the end. AsyncTask then calls
		// onCancelled instead of onPostExecute, so the callback is never invoked.
		cancel(false);
	}

	@Override
	protected void onPreExecute(){
		if(null != m_ProgressDialog){
			m_ProgressDialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Boolean bResult = false;

		// Skips the network when the task was cancelled before it started running.
		if( isCancelled() == true )
		{
			return false;
		}
		// Only the first argument is used, and at least one URL is required.
		String strURL = params[0]; 

		bResult = ConnectionURL(strURL);

		return bResult;
	}

	@Override
	protected void onPostExecute(Boolean _bResult) {
		if(true == _bResult){
			m_CallBackFunction.onSuccess(m_stResponseData);
		}else{
			m_CallBackFunction.onFailed(m_stResponseData);
		}

		// The callback runs while the dialog is still showing; it is dismissed only afterwards.
		if(null != m_ProgressDialog){
			m_ProgressDialog.dismiss();
		}
	}

	@Override
	protected void onCancelled(){
		super.onCancelled();

		// Dismissing here is needed because onPostExecute, the other place that dismisses, does
		// not run after a cancel.
		if(null != m_ProgressDialog){
			m_ProgressDialog.dismiss();
		}
	}
}
