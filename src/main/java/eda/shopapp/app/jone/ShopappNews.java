/*
 * Shows the shop's news messages as a list of clickable rows, and fetches fresh messages from a
 * web API first when the menu entry passed in the intent is flagged for update. GetMessage sends
 * the request, ConvertXml parses the reply with Get1NewsInfo and replaces the news table, and then
 * ResetListView reads that table back, turns each URL into a link and binds the rows to
 * AdapterNewsIchiran. If the request fails, ResetListView still runs, so the list shows whatever
 * the table already holds. The database opened in onCreate is shared by these steps and closed in
 * onDestroy.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RPreferences;

//メッセージ通知

public class ShopappNews extends Activity {
	/**
	 * Kept so that anonymous listeners and the inner adapter can reach the activity as a context.
	 */
	private Activity m_csActivity = null;
	private ListView m_lvNews = null;
	/**
	 * Replaced by the table contents in ResetListView; the adapter is built on this same list.
	 */
	private ArrayList<DocNewsInfo> m_aryNewsIchiran = null;
	private AdapterNewsIchiran m_adapIchiran = null;

	/**
	 * Opened in onCreate, reopened by ConvertXml if it is null, and closed in onDestroy.
	 */
	private RDBShopapp m_csDB = null;

	private RPreferences m_csRPre = null;
	/**
	 * Chosen template colour scheme, read from preferences with a default of 1; used for the
	 * background, text and link colours.
	 */
	private int m_nTemplateNo = 0;

	private DocMenuInfo m_dMenu = null;

	private HttpConnection m_Connection = null;
	/**
	 * Sent as the API's limit parameter and also used by ConvertXml to cap how many parser events
	 * it reads.
	 */
	static final int DISPROWCOUNT = 50;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_main);

		this.m_csActivity = this;

		m_aryNewsIchiran = new ArrayList<DocNewsInfo>();

		m_csDB = new RDBShopapp();
		// The same file name and version 6 are passed wherever this app opens the database.
		m_csDB.OpenDB(this.getApplicationContext(), "shopapp2.db", 6);

		m_csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
		// スタート
		Intent in = getIntent();
		// The caller must put this extra in the intent, because m_dMenu is dereferenced right
		// after without a null check.
		m_dMenu = (DocMenuInfo)in.getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
		m_nTemplateNo = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

		//お知らせリストgetNEW
		if(m_dMenu.m_bUpdate) {
			// The list is filled later, from the response callback, so nothing is bound to the
			// ListView until the request ends.
			GetMessage();
		}
		else {

			ResetListView();
		}

		NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Removes the status bar notification posted under the id R.string.app_name, since its
		// messages are now on screen.
		notificationManager.cancel(R.string.app_name);

	    //背景色をテンプレート色味にする
		LinearLayout llSyouhhin = (LinearLayout)this.findViewById(R.id.llNewsMain);
		llSyouhhin.setBackgroundColor(DefShopapp.GetStringColorThinBackground(this.m_csActivity, m_nTemplateNo));

	}


	private void ResetListView() {
		//DBからお知らせ情報取得
		m_aryNewsIchiran = m_csDB.GetNewsInfoTable(null, null);
		for(int i = 0; i < m_aryNewsIchiran.size(); i++) {
			DocNewsInfo dDoc = m_aryNewsIchiran.get(i);
			// Full-width spaces become ASCII spaces because the \s split below does not treat
			// U+3000 as whitespace, so a URL followed by one would otherwise swallow the next
			// words.
			String strTmp = dDoc.m_strDetail.replaceAll("　", " ");
			String strURL = "";
			String strMozi = "";
			String strtrimStrDetail = "";
			// Stays 0 on every pass; it works because strTmp is cut back after each URL, so each
			// segment starts at index 0.
			int nInLoopPrePosition = 0;
			boolean bImageVisiblity = false;

			boolean bLoop = true;
			while(bLoop) {
				//http
				int nPosition = strTmp.indexOf("http");
				if(nPosition == -1) {
					nPosition = strTmp.length();
					bLoop = false;

				}
				else {
					String strSplite = strTmp.substring(nPosition);
					String[] aryURL = strSplite.split("\\s");
					String strTmpHTTP = aryURL[0];
					strURL = "<b><font color=\"" + DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo) + "\">"
													+ "<a href=\"" + strTmpHTTP + "\">"
													+ strTmpHTTP + "</a></font></b>";
					// Any URL in the detail makes the row show the link icon on the right.
					bImageVisiblity = true;
					strMozi += strTmp.substring(nInLoopPrePosition, nPosition);
					strMozi += strURL;
					// Drops the text already consumed, so the next pass searches only what follows
					// this URL.
					strTmp = strTmp.substring(nPosition + strTmpHTTP.length());
				}
			}
			strtrimStrDetail = strMozi + strTmp;
			dDoc.m_strDetail = strtrimStrDetail;
			m_aryNewsIchiran.set(i, dDoc);
			// The detail is rewritten in place on the list objects; the database rows keep their
			// plain text.
			m_aryNewsIchiran.get(i).setVisiblityLinkImage(bImageVisiblity);

		}
		if(m_aryNewsIchiran == null || m_aryNewsIchiran.size() <= 0) {
			RAlertDialog.RMessageBox(this,
					"まだお知らせはありません",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		}
		else {
			m_adapIchiran = new AdapterNewsIchiran(m_csActivity, R.layout.news_ichiran_row, m_aryNewsIchiran);
			m_lvNews = (ListView)findViewById(R.id.lvNews);
			m_lvNews.setAdapter(m_adapIchiran);
		}

	}


	/**
	 * Binds each DocNewsInfo to a news_ichiran_row view, reusing the recycled convertView when one
	 * is given.
	 */
	public class AdapterNewsIchiran extends ArrayAdapter<DocNewsInfo> {

		private LayoutInflater m_inflater = null;

		public AdapterNewsIchiran(Context context, int textViewResourceId, ArrayList<DocNewsInfo> objects) {
			super(context, textViewResourceId, objects);

			this.m_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if(null == convertView) {
				convertView = this.m_inflater.inflate(R.layout.news_ichiran_row, null);
			}
			DocNewsInfo dNews = getItem(position);
			//テキストビュー
			//タイトルをセット
			if(null != dNews) {

				//Linewview
				TextView tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);

				if (null != tvTitle) {

					// LinkMovementMethod makes the anchors produced by Html.fromHtml open on tap
					// instead of being plain styled text.
					MovementMethod movementmethod = LinkMovementMethod.getInstance();
					tvTitle.setMovementMethod(movementmethod);

					CharSequence spanned = Html.fromHtml(dNews.m_strDetail);
					tvTitle.setText(spanned);
					tvTitle.setTextColor(DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo));

					if(dNews.getVisiblityLinkImage()) {
						// The arguments are left, top, right, bottom, so the icon sits to the
						// right of the text.
						tvTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.push_notification_page_move,0);
					}
					else {
						// Cleared explicitly because a recycled row may still carry the icon from
						// an earlier item.
						tvTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
					}

				}

				TextView tvDate = (TextView)convertView.findViewById(R.id.tvDate);
				if (null != tvDate) {
					tvDate.setText(dNews.m_strDate);
					tvDate.setTextColor(getResources().getColor(R.color.black));
				}

			}
			return convertView;
		}
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();

		if(this.m_csDB != null) {

			this.m_csDB.CloseDB();
		}
	}


	//お知らせ取得
	private void GetMessage() {

		// Only one request is made per activity instance; later calls do nothing once m_Connection
		// is set.
		if(this.m_Connection == null) {
			HttpConnection.ResponseCallback CallBack = new HttpConnection.ResponseCallback() {
				@Override
				public void onSuccess(HttpConnection.StResponseData _stData) {

					// Parsing runs before the list is rebuilt so that ResetListView reads the
					// freshly stored rows.
					ConvertXml(_stData.m_strResult);

					// リストビュー設定
					ResetListView();

				}

				@Override
				public void onFailed(HttpConnection.StResponseData _stData) {
					//リストビュー設定
					ResetListView();
				}
			};

			ProgressDialog Progress = new ProgressDialog(m_csActivity);
			Progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			Progress.setMessage(m_csActivity.getString(R.string.STR_READING));

			this.m_Connection = new HttpConnection(CallBack, Progress);
			String strAppid = getString(R.string.app_id);

			// Asks for the message module of this app id, limited to DISPROWCOUNT entries.
			String strURL = "http://contents-api.example/api/contents.php?modid=message&appid=" + strAppid + "&limit=" + DISPROWCOUNT;
			this.m_Connection.RequestExecute(strURL);
		}

	}
	/**
	 * Parses the response into DocNewsInfo records, stopping on a parse or read error without
	 * touching the database. On success, it deletes every news row and inserts the parsed ones. It
	 * also updates the menu's last-modified value and clears the shared update flag once per
	 * inserted item, so neither changes when no item was parsed.
	 */
	private void ConvertXml(String _strXML) {
		ArrayList<DocNewsInfo> stNewsInfoList = new ArrayList<DocNewsInfo>();

		XmlPullParser xmlPullParser = Xml.newPullParser();
		String strTag = null;
		int nIndex;
		int sEventType;

		try {
			xmlPullParser.setInput(new StringReader(_strXML));

			sEventType = xmlPullParser.getEventType();

			strTag = xmlPullParser.getName();

			nIndex = 0;
			// nIndex counts every event that has a tag name, both start and end tags, so the loop
			// stops after 50 such events rather than after 50 items.
			while((sEventType = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
				if(DISPROWCOUNT <= nIndex) {
					break;
				}

				strTag = xmlPullParser.getName();
				// Text and other unnamed events are skipped; they do not advance nIndex.
				if (strTag == null) continue;

				if(XmlPullParser.START_TAG == sEventType && strTag.compareTo("item") == 0) {
					// Get1NewsInfo consumes the events up to this item's end tag, and the next
					// call to next() resumes after it.
					DocNewsInfo stNews = Get1NewsInfo(xmlPullParser);
					stNewsInfoList.add(stNews);
				}
				nIndex++;
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if(m_csDB == null)
		{
			m_csDB = new RDBShopapp();
			m_csDB.OpenDB(m_csActivity, "shopapp2.db", 6);
		}
		m_csDB.DeleteAllNewsTable();
		for(DocNewsInfo stTmpData : stNewsInfoList) {
			m_csDB.InsertNewsInfoTable(stTmpData);

			//更新日更新
			m_csDB.UpdateMenuInfoLastModified(m_dMenu);

			// お知らせはtop時にUpdateにしない
			ShopappMainMenu.m_dSelMenu.m_bUpdate = false;				// フラグをfalseにする
		}
	}
	/**
	 * Reads one item, starting with the parser on its start tag. It takes the ctime attribute as
	 * the date, with each '-' replaced by '/', and the text of the body element as the detail. It
	 * returns when it reaches the item's end tag or the end of the document, and leaves fields
	 * whose elements are missing unset.
	 */
	private DocNewsInfo Get1NewsInfo(XmlPullParser xmlPullParser)
	throws XmlPullParserException, IOException{
		String strTag = null;
		int sEventType = xmlPullParser.getEventType();
		strTag = xmlPullParser.getName();
		DocNewsInfo stNewsInfo = new DocNewsInfo();

		while(XmlPullParser.END_DOCUMENT != sEventType) {
			if(strTag == null) {
				sEventType = xmlPullParser.next();
				strTag = xmlPullParser.getName();
				continue;
			}

			if(XmlPullParser.END_TAG == sEventType && strTag.compareTo("item") == 0)
				break;

			if(XmlPullParser.START_TAG == sEventType && strTag.compareTo("item") == 0) {
				stNewsInfo.m_strDate = xmlPullParser.getAttributeValue(null, "ctime");
				if(stNewsInfo.m_strDate != null) {
					stNewsInfo.m_strDate = stNewsInfo.m_strDate.replaceAll("-", "/");
				}
			}

			if(XmlPullParser.START_TAG == sEventType && strTag.compareTo("body") == 0) {
				// nextText moves the parser to the body end tag, and the next() below continues
				// from there.
				stNewsInfo.m_strDetail = xmlPullParser.nextText();
			}

			sEventType = xmlPullParser.next();
			strTag = xmlPullParser.getName();
		}

		return stNewsInfo;
	}


}
