/*
 * Supplies one grid tile per DocImageInfo, reusing row views through a ViewHolder stored as the
 * view's tag. A tile whose image file exists locally and is not flagged for download is decoded at
 * once on the calling thread. Any other tile shows its spinner and starts an AsyncDonwloadImg that
 * fills the same ImageView later. Every such task receives the lock object given to the
 * constructor.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.logging.Handler;

import roukiru.RLib.RFileOperater;

public class Adapter_GalleryTile extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<DocImageInfo> list;
	private Context context;
	private Object lockObject;
	private Handler handler;
	private ProgressBar bar;
	private RFileOperater file;

	public Adapter_GalleryTile(Activity _activity, Context _context,
			ArrayList<DocImageInfo> _images, Object _lockObject, Handler _handler,
			ProgressBar _bar, RFileOperater _file) {
		activity = _activity;
		context = _context;
		list = _images;
		lockObject = _lockObject;
		handler = _handler;
		bar = _bar;
		file = _file;
		
		inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder attached as a tag; otherwise the holder is read back, which avoids repeated
		// findViewById calls.
		if (view == null) {
			// Viewがnullの場合はlayoutからInflateして作成します。

			view = inflater.inflate(R.layout.gallery_img_row, null);

			// レイアウトID をもとにビューを変数にマッピングします。
			holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.ivMenuImage);
			holder.progress = (ProgressBar) view.findViewById(R.id.progressBar1);
			
			view.setTag(holder);

		} else {
			// Viewがnullでない場合は、Viewに付加されたタグからholderに
			// 値を取得してマッピングします。
			holder = (ViewHolder) view.getTag();
		}

		DocImageInfo dDocGallery = list.get(position);

		if (holder.image != null) {
			// Clearing first stops a recycled view from showing the previous tile's picture while
			// the new one loads.
			holder.image.setImageDrawable(null);
			File csFile = new File(RShopappFile.GetFilePathImage(context, dDocGallery.m_strImageFileName));
			// m_bIsDownload set to true forces a download even when a local file exists; the
			// download task clears it on success.
			if(csFile.exists() && !dDocGallery.m_bIsDownload){
				holder.progress.setVisibility(View.GONE);
				// ローカルファイルの表示
				FileInputStream is = file.GetInputStream(RShopappFile
						.GetFilePathImage(context,
								dDocGallery.m_strImageFileName));
				BitmapDrawable bmpDraw = new BitmapDrawable(BitmapFactory
						.decodeStream(is));
				try {
					// The stream is closed only after decodeStream has read it.
					if (is != null) is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.image.setImageDrawable(bmpDraw);
			}else{
				holder.progress.setVisibility(View.VISIBLE);
				// No handler or layout is passed, so the task only updates this image and spinner.
				// The shared lockObject makes downloads run one at a time.
				AsyncDonwloadImg asyncImg = new AsyncDonwloadImg(
						activity, dDocGallery, holder.image, lockObject,
						null, holder.progress, null);
				asyncImg.execute();
			}
		}
		return view;
	}

	static class	ViewHolder{
		ImageView image;
		ProgressBar progress;
	}
	public DocImageInfo getItem(int position) {

		// Positions at or past the end give null: with four images, position 4 returns null.
		return position < getCount() ? list.get(position) : null;
	}

	public int getCount() {

		return list.size();
	}

	public long getItemId(int position) {
		return position;
	}	

}
