/*
 * Describes one downloadable image by its IDs, flag, version, size, kind, URL path, local file
 * name, type and caption. DownLoadImageSettingScrollView sets m_bIsDownload after checking the
 * stored file. It puts the decoded bitmap in m_bmpTmp, or null when decoding fails.
 */
package eda.shopapp.app.jone;

import android.graphics.Bitmap;

import java.io.Serializable;

public class DocImageInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	String			m_strItemID = "";
	String			m_strFileID =  "";
	int				m_nImageFlag = 0;
	int				m_nImageVersion = 0;
	int				m_nImageSize = 0;
	int				m_nImageKind = 0;
	String			m_strImageURLPath = "";
	String			m_strImageFileName = "";
	String			m_strImageType = "jpg";
	String			m_strImageCaption = "";
	Bitmap			m_bmpTmp = null;
	boolean			m_bIsDownload = true;
	
	public DocImageInfo()
	{
	}
}
