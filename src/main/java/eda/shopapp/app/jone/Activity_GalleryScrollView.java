/*
 * Shows a list of images, received through an Intent extra, in a paging CustomGalleryScrollView
 * with a row of dot indicators and a caption. onCreate finds the views, reads the template number
 * from preferences to colour the layout, then starts DownLoadImageSettingScrollView to load the
 * images into the scroll view. Scroll events come back through onScrollEnd, which copies the
 * view's current page into the 1-based m_sCurrentPage. ResetBochi then redraws the dots and
 * caption from that page. onDestroy clears the scroll view's images and recycles each cached
 * bitmap.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import roukiru.RLib.RFileOperater;
import roukiru.RLib.RPreferences;

/*
 * カルーセルで使われるアクティビティです
 * DownLoadImageSettingScrollViewとCustomGalleryScrollViewがメインで処理を行います
 */

public class Activity_GalleryScrollView extends Activity implements AdapterView.OnItemClickListener,
																	CustomGalleryScrollView.OnScrollEvent{
	
	/**ライブラリクラス**/
	private RFileOperater m_RFile = null;
	
	/**テンプレート番号**/
	private int m_nTemplateNum = 0;
	
	/**プリファレンス**/
	private RPreferences m_RPref = null;
	
	/**Objectクラス**/
	private Object m_object = new Object();
	
	/**Handlerクラス**/
	private Handler m_handler = new Handler();
	
	/**CustomGalleryScrollViewクラス**/
	private CustomGalleryScrollView m_CustomGalleryScrollView = null;
	
	/**DocImageInfoの配列****/
	private ArrayList<DocImageInfo> m_aryImage = null;
	
	/**現在のページ****/
	private int m_sCurrentPage = 1;
	
	/**LinearLayoutクラス****/
	private LinearLayout m_Layout,m_bochiLayout;
	
	/**RelativeLayoutクラス****/
	private RelativeLayout m_LayoutTitle;
	
	/**TextViewクラス****/
	private TextView m_textScrollView;
	
	/**ProgressBarクラス****/
	private ProgressBar m_progressBar;
	
	private Activity m_Activity;
	private Context m_context;
	private boolean m_bIsScrollEnable = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setFindView, whose findViewById calls depend on it.
		setContentView(R.layout.gallery_scrollview_main);
		
		//レイアウト情報の設定
		setFindView();
		
		//初期化処理
		Initialize();
		
		//Intentから画像情報を受け取る
		m_aryImage = (ArrayList<DocImageInfo>) getIntent().getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO));
		
		//SharePreferencesのアクセス及び背景の色指定
		m_RPref = new RPreferences(m_Activity,m_Activity.getString(R.string.PRE_NAME),Context.MODE_PRIVATE);
		// Falls back to template 1 when no template number has been stored.
		m_nTemplateNum = m_RPref.GetPreferencesInt(m_Activity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
		m_Layout.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(m_Activity, m_nTemplateNum));
		m_bochiLayout.setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_Activity, m_nTemplateNum));
		m_LayoutTitle.setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_Activity, m_nTemplateNum));
		m_CustomGalleryScrollView.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(m_Activity, m_nTemplateNum));
		
		//イメージのロード及び設定
		DownLoadImageSettingScrollView dlissv = new DownLoadImageSettingScrollView(m_context, m_aryImage, m_CustomGalleryScrollView);
		// Images load asynchronously, so the dots and caption below are drawn from m_aryImage
		// before the images appear.
		dlissv.execute();
		
		//カルーセルスクロールのイベントを追加
		m_CustomGalleryScrollView.SetOnScrollEvent(this);
		
		//ぼちの表示とセットを行う
		this.ResetBochi();
		
		//背景色が白系の場合はテキストの色を濃い背景色にする
		if (Utility.IsBackGroundWhite(m_nTemplateNum)){
			m_textScrollView.setTextColor(DefShopapp.GetStringColorDarkBackground(m_Activity, m_nTemplateNum));
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Width and height are logged here because they are only known after layout, not yet in
		// onCreate.
		Log.d("hogehoge",m_CustomGalleryScrollView.getWidth() + ":" + m_CustomGalleryScrollView.getHeight());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int sPosition, long id) {

	}
	
	/***ビューの取得****/
	public void setFindView(){
		m_CustomGalleryScrollView = (CustomGalleryScrollView)findViewById(R.id.CustomGalleryScrollView);
		m_Layout = (LinearLayout)findViewById(R.id.Layout_ScrollView);	
		m_LayoutTitle = (RelativeLayout)findViewById(R.id.scrollviewgalleryTitle);	
		m_bochiLayout = (LinearLayout)findViewById(R.id.Layout_bochi);
		m_textScrollView = (TextView)findViewById(R.id.textscrollview);
	}
	
	/****各種初期化*****/
	public void Initialize(){
		m_Activity = this;
		m_context = this;
		//ライブラリクラス
		m_RFile = new RFileOperater(getApplicationContext());
	}
	
	/*** ぼちの表示とセットを行う ****/
	private void ResetBochi(){
		// Rebuilds the dot row and caption from m_sCurrentPage; it is called on create and after
		// every scroll end.
		LinearLayout layout_bochi = (LinearLayout)findViewById(R.id.Layout_bochi);

		//ぼちのセットを行う
		if (1 < m_aryImage.size()){
			// Dots are shown only for two or more images; with one image or none the row is
			// hidden.
			layout_bochi.setVisibility(View.VISIBLE);

			//一度全て削除
			layout_bochi.removeAllViews();

			for (int sIndex = 0; sIndex < m_aryImage.size(); sIndex ++){
				//●印のTextViewを追加
				TextView tv = new TextView(this);
				// Turns the 1-based page into a dot index: page 3 highlights index 2, and page 0
				// is kept as index 0.
				int sPage = m_sCurrentPage-1 < 0 ? m_sCurrentPage : m_sCurrentPage-1;
				if(sIndex == sPage){
					tv.setText("●");
					tv.setTextColor(Color.parseColor("white"));
					tv.setTextSize(10);
				}else{
					tv.setText("●");
					tv.setTextColor(Color.parseColor("gray"));
					tv.setTextSize(10);
				}
				// Each dot is a 14dp square with 2dp padding on the left, top and right.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utility.DP2Pixel(m_context, 14), Utility.DP2Pixel(m_context, 14));
				tv.setLayoutParams(params);
				tv.setPadding(Utility.DP2Pixel(m_context, 2), Utility.DP2Pixel(m_context, 2), Utility.DP2Pixel(m_context, 2), 0);
				layout_bochi.addView(tv);
			}
		}else{
			layout_bochi.setVisibility(View.GONE);
		}
		// The caption for page p is at index p - 1; a page outside the list throws and falls
		// through to the catch below.
		try{
			((TextView)findViewById(R.id.textscrollview)).setText(m_aryImage.get(m_sCurrentPage - 1).m_strImageCaption);
		}catch (IndexOutOfBoundsException e) {
			// No image to show: no caption.
			if (m_aryImage.isEmpty()) return;
			((TextView)findViewById(R.id.textscrollview)).setText(m_aryImage.get(0).m_strImageCaption);
			// The page is reset before the recursive call, so that call reads index 0, which
			// exists for a non-empty list, and the recursion stops.
			m_sCurrentPage = 1;
			ResetBochi();
		}
	}
	
	/*****　スクロール完了時　******/
	@Override
	public void onScrollEnd() {
		// The page from the view is used as 1-based, to match the p - 1 caption lookup in
		// ResetBochi.
		m_sCurrentPage = m_CustomGalleryScrollView.getCurrentPage();

		ResetBochi();
	}
	@Override
	public void onScrollStart() {
	}
	@Override
	public void onChangePage(int sPageIndex) {
	}
	@Override
	public void onDestroy() {
		
		// The view's image list is cleared before the reference is dropped.
		m_CustomGalleryScrollView.ImageViewListClear();
		// m_CustomGalleryScrollViewをnullにする
		m_CustomGalleryScrollView = null;
		
		// m_bmpTmpのリサイクル
		DocImageInfo stTemp;
		// Each bitmap cached in the image infos is recycled, so the bitmaps cannot be drawn again
		// after this point.
		for(DocImageInfo stmp : m_aryImage){
			stTemp = stmp;
			
			if(stTemp.m_bmpTmp != null){
				stTemp.m_bmpTmp.recycle();
			}
		}
		m_Layout=null;
		m_bochiLayout=null;
		// finish and the gc request run before super.onDestroy, which is called last.
		this.finish();
		
		System.gc();
		System.out.println("GarreryScrollView is called onDestory and doing listClear!!");
		super.onDestroy();
	}
}
