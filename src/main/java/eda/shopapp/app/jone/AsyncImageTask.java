/*
 * Fetches one image over HTTP in the background, caches it under a caller-given key and shows it
 * in the ImageView passed at construction. The caller passes the URL first and the cache key
 * second. The integer result tells the UI step what to do: 0 means show the image, and any other
 * value is an HTTP status or -1.
 */
package eda.shopapp.app.jone;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import roukiru.RLib.RImageCache;

public class AsyncImageTask extends AsyncTask<String, Void, Integer>
{
	private Bitmap mBitmap = null;
	private ImageView mImage = null;

	private String m_strTag = "";

	/**
	 * コンストラクタ
	 * @param imageView
	 */
	public AsyncImageTask(ImageView imageView)
	{
		mImage = imageView;
		// The view must already carry a tag, and its string form is kept so a later tag change can
		// be detected.
		this.m_strTag = imageView.getTag().toString();
	}

	@Override
	protected Integer doInBackground(String... params)
	{
		String url = params[0];// 非同期で取得するタイミングURL
		HttpClient client = null;			// HTTPクライアント
		HttpGet httpGet = null;				// HTTP GET 要求
		HttpResponse res = null;			// HTTP レスポンス
		int iRet = -1;

		if (url == null || url.length() <= 0)
		{
			return new Integer(iRet);
		}

		client = new DefaultHttpClient();
		httpGet = new HttpGet(url);

		try
		{
			res = client.execute(httpGet);
			if (res != null)
			{
				// Example: a 404 reply returns 404, and a 200 reply whose body fails to decode
				// also returns 200. The result becomes 0 only after a bitmap is decoded.
				iRet = res.getStatusLine().getStatusCode();

				if (iRet == HttpStatus.SC_OK)
				{
					try
					{
						mBitmap = BitmapFactory.decodeStream(res.getEntity().getContent());
						if (mBitmap != null)
						{
							// キャッシュにセットする。
							RImageCache.setImage(params[1], mBitmap);

							iRet = 0;
						}
					}
					catch (IOException e)
					{
					}
				}
			}
		}
	    catch (UnknownHostException e1) {
	     }
	    catch (Exception e)
		{
		}
	    finally
	    {
			// Each task builds its own client, so its connections are released here on every path.
			client.getConnectionManager().shutdown();
	    }

		return new Integer(iRet);
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		super.onPostExecute(result);

		// エラーが発生していないかつImageViewのタグ情報が合っている場合にはセット
		if (result.intValue() == 0)
		{
			if (this.m_strTag.equals(mImage.getTag()))
			{
				mImage.setImageBitmap(mBitmap);
			}
		}
		// Drops the task's own reference to the bitmap; the view keeps it if the bitmap was set.
		mBitmap = null;
	}

}
