/*
 * Displays a grid of image tiles for a list of DocImageInfo handed over in the starting intent,
 * colored by the template number kept in preferences. onCreate inflates the layout, binds the
 * views, sets up the context fields and file helper, reads the list and the theme, and then builds
 * Adapter_GalleryTile, which loads or downloads each tile's image. Tapping a tile only shows a
 * short toast with its position.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import roukiru.RLib.RFileOperater;
import roukiru.RLib.RPreferences;

public class Activity_GalleryTile extends Activity implements
		AdapterView.OnItemClickListener {

	private Context m_context;

	private ArrayList<DocImageInfo> m_aryImage = null;
	private Adapter_GalleryTile m_adapter;
	private RFileOperater m_RFile = null;
	private GridView m_gridView = null;
	private int m_nTemplateNum = 0;
	private RPreferences m_RPref = null;
	private LinearLayout m_Layout;
	private RelativeLayout m_LayoutTitle;

	private Activity m_Activity;

	private Object m_csLockObject = new Object();
	private Handler m_handler = new Handler();
	private ProgressBar m_progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_form_tile);
		// setFindView needs the content view set above. Initialize must run before the steps
		// below, because they read m_Activity, m_context and m_RFile, which it assigns.
		setFindView();
		Initialize();

		// Unchecked cast: the extra under this key is expected to be an ArrayList of DocImageInfo,
		// and the adapter reads this list directly.
		m_aryImage = (ArrayList<DocImageInfo>) this
				.getIntent()
				.getSerializableExtra(
						getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO));

		m_RPref = new RPreferences(m_Activity, m_Activity.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
		// With no stored template number, 1 is used; the number selects the dark body and thin
		// title background colors below.
		m_nTemplateNum = m_RPref.GetPreferencesInt(m_Activity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

		m_Layout.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(
				m_Activity, m_nTemplateNum));
		m_LayoutTitle.setBackgroundColor(DefShopapp
				.GetStringColorThinBackground(m_Activity, m_nTemplateNum));
		
		// m_csLockObject becomes the lock for every AsyncDonwloadImg this grid starts, so their
		// downloads run one at a time.
		m_adapter = new Adapter_GalleryTile(m_Activity,
				m_context, m_aryImage, m_csLockObject,
				null, m_progressBar, m_RFile);
		m_gridView.setAdapter(m_adapter);
	}

	/**
	 * ビューの取得
	 */
	public void setFindView() {
		m_gridView = (GridView) findViewById(R.id.gridView_GalleryMain);
		m_gridView.setOnItemClickListener(this);
		m_Layout = (LinearLayout) findViewById(R.id.Layout_TileGallery);
		m_LayoutTitle = (RelativeLayout) findViewById(R.id.tilegalleryTitle);
	}

	/**
	 * 初期処理
	 */
	public void Initialize() {
		m_Activity = this;
		m_context = this;
		m_RFile = new RFileOperater(this.getApplicationContext());
	}

	/**
	 * リスト項目が選択されたときのリスナー
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The toast shows the zero-based grid position followed by a fixed message.
		Toast.makeText(
				m_context,
				new StringBuilder(String.valueOf(position)).append("番が選択されました！")
						.toString(), Toast.LENGTH_SHORT).show();
	}
}
