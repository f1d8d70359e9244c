// Stand-in for android.net.http.AndroidHttpClient, which Android's SDK no longer has: it hands every call
// on to HttpClient 4.5's DefaultHttpClient.
package android.net.http;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient implements HttpClient {

	private final DefaultHttpClient m_csClient = new DefaultHttpClient();

	private AndroidHttpClient(String strUserAgent) {
		m_csClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, strUserAgent);
	}

	public static AndroidHttpClient newInstance(String strUserAgent) {
		return new AndroidHttpClient(strUserAgent);
	}

	public static AndroidHttpClient newInstance(String strUserAgent, Context csContext) {
		return new AndroidHttpClient(strUserAgent);
	}

	public void close() {
		m_csClient.getConnectionManager().shutdown();
	}

	public HttpParams getParams() {
		return m_csClient.getParams();
	}

	public ClientConnectionManager getConnectionManager() {
		return m_csClient.getConnectionManager();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return m_csClient.execute(request);
	}

	public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
		return m_csClient.execute(request, context);
	}

	public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
		return m_csClient.execute(target, request);
	}

	public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
		return m_csClient.execute(target, request, context);
	}

	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler) throws IOException {
		return m_csClient.execute(request, handler);
	}

	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler, HttpContext context) throws IOException {
		return m_csClient.execute(request, handler, context);
	}

	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler) throws IOException {
		return m_csClient.execute(target, request, handler);
	}

	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler, HttpContext context) throws IOException {
		return m_csClient.execute(target, request, handler, context);
	}
}
