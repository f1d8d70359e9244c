/*
 * Gallery variant whose SetImage builds page views through its own CreateCustomImageView, which
 * does not set a height on each view. It also adds a setter for the inherited edit flag.
 */
package eda.shopapp.app.jone;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * This SetImage fills the parent's image lists, which the parent's SetInitialImageView and
 * SetImageView then read.
 */
public class CustomImageGalleryScrollView extends CustomGalleryScrollView {
	
	/**
	 * Kept here because the parent's context field is private.
	 */
	private Context m_Context;


	// コンストラクタ
	public CustomImageGalleryScrollView(Context context) {
		super(context);
		m_Context = context;		
	}
	public CustomImageGalleryScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_Context = context;
	}
	
	/**
	 * 画像を表示(カスタムイメージビューをHorizontalScrollViewに入れる)
	 * @param _m_aryImage
	 */
	@Override
	public void SetImage(ArrayList<DocImageInfo> _m_aryImage){
		m_CustomImageViewList = new ArrayList<CustomImageView>();
		//LLayout_ScrollView内の全ImageViewを破棄
		LinearLayout layout = (LinearLayout)findViewById(R.id.Layout_ScrollView);
		layout.removeAllViews();
		m_ImageList = _m_aryImage;
		
		int sCount = 0;
		if( null != m_ImageList) sCount = m_ImageList.size();
		
		//画像ID分繰り返してImageViewインスタンス生成
		CustomImageView imageview = null;
		// One view is built per entry in list order, so page n shows entry n − 1 once SetMaxPage
		// sets the page count to the list size.
		for(DocImageInfo dii : m_ImageList) {
			//ImageView生成
			imageview = CreateCustomImageView(dii.m_bmpTmp);

			//ArrayListに追加
			m_CustomImageViewList.add(imageview);
			
			//layoutにImageViewを表示
			layout.addView(imageview);
		}//for
		
		//ページ数セット
		SetMaxPage(m_ImageList.size());		
	}
	/**
	 * カスタムイメージビュー作成
	 */
	private CustomImageView CreateCustomImageView( Bitmap _bitmap){
		// Declared privately here, so it does not replace the parent's private method of the same
		// name; unlike that one, it does not call setHeight.
		CustomImageView imgResult;
		
		imgResult = new CustomImageView(m_Context);
		imgResult.setImageBitmap(_bitmap);
		imgResult.setLayoutParams( new FrameLayout.LayoutParams(getWidth(),getHeight()) );
		return imgResult;
		
	}

	public void SeIsEdit(boolean bool){ 
		isEdit =bool;//isEditにboolをセットする
	}
	
}
