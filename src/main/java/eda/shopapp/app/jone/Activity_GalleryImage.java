/*
 * Holds only fields for a gallery image screen: its image list, current image position and
 * background template number.
 */
package eda.shopapp.app.jone;

import android.app.Activity;

import java.util.ArrayList;

public class Activity_GalleryImage extends Activity {

	/**DocImageInfoの配列****/
    private ArrayList<DocImageInfo> m_aryImage = null;
    
    /**現在画像の位置****/
    private int m_nImagePosition = 0;
    
    /**背景テンプレート番号****/
    private int m_nTemplateNum = 0;
}
