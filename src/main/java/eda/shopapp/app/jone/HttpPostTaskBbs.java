/*
 * Sends a bulletin-board post as a UTF-8 form POST on a background thread. addPostParam sets four
 * name/value pairs, and execute runs doInBackground. That method reports either the response body
 * or the exception text to ui_handler as a completed or failed message. onPostExecute then calls
 * the optional callback on the UI thread, and m_bPosted carries the outcome from the worker thread
 * to it.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * 掲示板投稿用
 */
public class HttpPostTaskBbs extends AsyncTask<Void, Void, Void>{

	// 親アクティビティ
		private Activity parent_activity = null;

		// 送信するURL
		private String post_url = null;

		// UIスレッド用ハンドラ
		private Handler ui_handler = null;

		// 送信するParameter
		private List<NameValuePair> post_params = null;
		
		private callback m_CallBack = null;
		
		// 送信できたか (200が返った場合のみtrue)
		private boolean m_bPosted = false;
		
		/**
		 * Implemented by the caller to react after a successful post. It takes no arguments, so
		 * any response details reach the caller only through ui_handler.
		 */
		public interface callback
		{
			public void onPostExecute();
		}
		
// post送信用のパラメータ群を設定
		public void addPostParam(String post_appid,
								 String post_value0,
								 String post_name,
			                     String post_value1,
			                     String post_message,
			                     String post_value2,
			                     String post_sex,
			                     String post_value3)
		{
			// Replaces any earlier list, so the last call wins. The arguments alternate name and
			// value, giving exactly four pairs in this order.
			this.post_params = new ArrayList<NameValuePair>(4);
			post_params.add(new BasicNameValuePair(post_appid,post_value0));
			post_params.add(new BasicNameValuePair(post_name,post_value1));
			post_params.add(new BasicNameValuePair(post_message,post_value2));
			post_params.add(new BasicNameValuePair(post_sex,post_value3));
			
		}
				
		/*
		 * コンストラクタ
		 */
		public HttpPostTaskBbs(Activity parent_activity, String post_url, Handler ui_handler,callback _CallBack) {
			
			this.parent_activity = parent_activity;
			this.post_url = post_url;
			this.ui_handler = ui_handler;
			this.m_CallBack = _CallBack;
			
			// Starts empty, so executing without addPostParam sends a form with no fields.
			this.post_params = new ArrayList<NameValuePair>();
			
		}

		/*
		 * 投稿処理開始前
		 */
		@Override
		protected void onPreExecute() {
		}

		/*
		 * Post送信処理
		 */
		@Override
		protected Void doInBackground(Void... params) {
			
			Log.d("posttest", "postします");
			
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParms = new BasicHttpParams();


			HttpPost httpPost = new HttpPost("http://bbs.example/api/bbs_contribute.php");
			try {
				// Encodes the pairs as application/x-www-form-urlencoded text in UTF-8.
				httpPost.setEntity(new UrlEncodedFormEntity(post_params,"UTF-8"));
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}
			httpPost.setParams(httpParms);
			
			try {
				// Status and body are logged and handed to ui_handler; the callback runs only
				// when the post succeeds.
				HttpResponse rs = httpclient.execute(httpPost);
				int sStatus = rs.getStatusLine().getStatusCode();
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				rs.getEntity().writeTo(byteArrayOutputStream);
				String strResult = byteArrayOutputStream.toString();
				Log.d("status", "status:" + sStatus + "\n" + "Result:" + strResult);
				m_bPosted = (sStatus == 200);
				// Status 200 sends MSG_POST_COMPLETED and any other status sends MSG_POST_FAILED;
				// either way the body is the message object.
				ui_handler.obtainMessage(m_bPosted ? HttpPostHandlerBbs.MSG_POST_COMPLETED : HttpPostHandlerBbs.MSG_POST_FAILED, strResult).sendToTarget();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// m_bPosted stays false here, so the callback will not run, and the handler gets the
			// exception text instead of a body.
			ui_handler.obtainMessage(HttpPostHandlerBbs.MSG_POST_FAILED, e.toString()).sendToTarget();
		} catch (IOException e) {
			e.printStackTrace();
			ui_handler.obtainMessage(HttpPostHandlerBbs.MSG_POST_FAILED, e.toString()).sendToTarget();
		}
			// Always returns null; the outcome travels through ui_handler and m_bPosted.
			return null;
		}

		/*
		 * 送信完了後
		 */
		@Override
		protected void onPostExecute(Void result) {
	    // The callback may be null. It runs on the UI thread after a successful post.
	    if(m_CallBack != null && m_bPosted)
	    {
	    	Log.d("post message", "送信完了!");
	    	m_CallBack.onPostExecute();
	    }
		}
}
