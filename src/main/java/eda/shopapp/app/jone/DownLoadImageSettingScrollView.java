/*
 * Refreshes the local copies of a gallery's images in the background and then hands them, decoded,
 * to a CustomGalleryScrollView. doInBackground walks the caller's DocImageInfo list and, while the
 * network is up, downloads each image that is missing or marked for download. It records each new
 * version in the shopapp2.db database. onPostExecute then runs on the UI thread, decodes every
 * stored file into m_bmpTmp, and calls SetImage and SetImageView. Both steps change the entries of
 * the caller's list in place.
 */
package eda.shopapp.app.jone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RFileOperater;

public class DownLoadImageSettingScrollView extends AsyncTask < Integer, Integer, Integer >{
	
	Context		m_csContext = null;
	
	ArrayList<DocImageInfo> m_aryImage = null;
	
	CustomGalleryScrollView m_customGalleryScrollView = null;
	
	Bitmap bmp = null;

	public DownLoadImageSettingScrollView( Context csContext, ArrayList<DocImageInfo> aryImage
			,CustomGalleryScrollView _customGalleryScrollView )
	{
		m_csContext = csContext;
		m_aryImage = aryImage;
		m_customGalleryScrollView = _customGalleryScrollView;
	}
	
	@Override
	protected void onPreExecute()
	{
	}
	
	@Override
	protected Integer doInBackground(Integer... params)
	{
		// The result is -2 when cancelled and 0 once any image is downloaded, found on disk after
		// a failed copy, or handled offline. Otherwise it is -1, which covers an empty list and an
		// online run where every file exists and needs no download.
		int nRt = -1;
		
		for( int nIndex = 0; nIndex < m_aryImage.size(); nIndex++ )
		{
			DocImageInfo dDocGallery = m_aryImage.get(nIndex); 

			// Set for every image, online or not. A successful download below resets it to false.
			dDocGallery.m_bIsDownload = AsyncDonwloadImg.IsImageDownload (
					m_csContext, dDocGallery );

			// Cancellation is checked only between steps. A copy already running is not
			// interrupted; it is only followed by a -2 return.
			if( isCancelled() == true )
			{
				return -2;
			}
			
			if( RDeviceManager.isNetWorkConnected( m_csContext ) == true )
			{
				if( this.isCancelled() == true )
				{
					return -2;
				}
				File csFile = new File( RShopappFile.GetFilePathImage( m_csContext, dDocGallery.m_strImageFileName ) );
				// download when the file is missing or outdated
				if( csFile.exists() == false || AsyncDonwloadImg.IsImageDownload (m_csContext, dDocGallery) == true  )
				{
					String strImgUrl = HttpRequest.GetDownloadImgURL( dDocGallery.m_strImageURLPath );
					if( csFile.exists() )
					{
						// Removes the outdated file before CopyFileFromWeb writes the same file
						// name into the image directory.
						csFile.delete();
					}

					RFileOperater csRFile = new RFileOperater( m_csContext );
					boolean bRt = csRFile.CopyFileFromWeb( strImgUrl, RShopappFile.GetDirPathImage( m_csContext ), dDocGallery.m_strImageFileName );
					if( this.isCancelled() == true  )
					{
						return -2;
					}

					if( bRt == true )
					{
						RDBShopapp csDB= new RDBShopapp();
						// Each successful image opens and closes its own connection to
						// shopapp2.db, database version 6, to store the new image version.
						csDB.OpenDB( m_csContext.getApplicationContext(), "shopapp2.db", 6 );
						csDB.UpdateImageVersion( dDocGallery );
						csDB.CloseDB();
						
						dDocGallery.m_bIsDownload = false;
						
						nRt = 0;
					}
					else
					{
						if(csFile.exists() == true )
						{
							nRt = 0;
						}
					}
				}
			}
			else
			{
				// offline: use whatever is stored locally
				nRt = 0;
			}
		}
		
		return nRt;
	}
		
	@Override
	protected void onPostExecute(Integer result)
	{	
		// The result code is not consulted. Every image is decoded from disk whether or not it was
		// refreshed, so files kept from earlier runs still show.
		for( int nIndex = 0; nIndex < m_aryImage.size(); nIndex++ )
		{
			DocImageInfo dDocGallery = m_aryImage.get(nIndex); 
			
			RFileOperater csRFile = new RFileOperater( m_csContext );

			boolean bResult = true;
			FileInputStream is = null;
			String strFilePath = RShopappFile.GetFilePathImage( m_csContext, dDocGallery.m_strImageFileName );

			// An empty path, a missing stream or a failed decode all leave bResult false. That
			// sets m_bmpTmp to null, so this entry never keeps an older bitmap.
			if( strFilePath.length() == 0 )
			{
				bResult = false;
			}

			if( bResult == true )
			{
				is = csRFile.GetInputStream( strFilePath );
				if( is == null )
				{
					bResult = false;
				}
			}

			if( bResult == true )
			{
				try
				{
					bmp = BitmapFactory.decodeStream( is );
					is.close();
				}
				catch ( Exception e )
				{
					bmp = null;
					bResult = false;
					e.printStackTrace();
				}

				if( bmp== null )
				{
					bResult = false;
				}
			}

			if( bResult == false )
			{
				dDocGallery.m_bmpTmp = null;
			}
			else
			{
				dDocGallery.m_bmpTmp = bmp;
			}
			
			// Clears the shared field so it holds no reference once this image's bitmap is stored.
			bmp= null;
		}
		// Runs on the UI thread, so the view can be updated here directly.
		m_customGalleryScrollView.SetImage(m_aryImage);
		m_customGalleryScrollView.SetImageView();
	}


}
