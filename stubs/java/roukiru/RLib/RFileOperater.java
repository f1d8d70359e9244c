// Stand-in for the maker's own library roukiru.RLib (not obtainable): file download and reading.
package roukiru.RLib;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RFileOperater {

	public RFileOperater(Context csContext)
	{
	}

	// urlの中身をstrDirPath/strFileNameに保存する。保存先のフォルダは無ければ作る
	public boolean CopyFileFromWeb(String strURL, String strDirPath, String strFileName)
	{
		File csFile = new File(strDirPath, strFileName);
		try {
			new File(strDirPath).mkdirs();
			HttpURLConnection csConn = (HttpURLConnection)new URL(strURL).openConnection();
			if(csConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				csConn.disconnect();
				return false;
			}
			try (InputStream is = csConn.getInputStream(); OutputStream os = new FileOutputStream(csFile)) {
				byte[] buf = new byte[8192];
				for(int n; (n = is.read(buf)) > 0; ) os.write(buf, 0, n);
			}
			csConn.disconnect();
			return true;
		} catch(Exception e) {
			csFile.delete();
			return false;
		}
	}

	public FileInputStream GetInputStream(String strFilePath)
	{
		try {
			return new FileInputStream(strFilePath);
		} catch(Exception e) {
			return null;
		}
	}
}
