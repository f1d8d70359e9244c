/*
 * Turns a post-result Message into one of two callbacks that run on the main thread.
 */
package eda.shopapp.app.jone;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 掲示板投稿の結果をUIスレッドで受け取る。HttpPostTaskBbsが結果を送る。
 */
public abstract class HttpPostHandlerBbs extends Handler {

	public static final int MSG_POST_COMPLETED = 1;
	public static final int MSG_POST_FAILED = 2;

	public HttpPostHandlerBbs() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		// Any what other than MSG_POST_COMPLETED, not only MSG_POST_FAILED, goes to onPostFailed.
		// msg.obj must be a String or null.
		if (msg.what == MSG_POST_COMPLETED) {
			onPostCompleted((String) msg.obj);
		} else {
			onPostFailed((String) msg.obj);
		}
	}

	// post送信成功時
	public abstract void onPostCompleted(String content);

	// post送信失敗時
	public abstract void onPostFailed(String error);
}
