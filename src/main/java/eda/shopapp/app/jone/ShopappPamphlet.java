/*
 * Shows the pamphlet entries for the current menu module as a list of thumbnails and titles, and
 * opens the image screen for a tapped entry. AsnycGetSyukinInfo loads the data off the UI thread:
 * when the menu is flagged for update and the network is up, it downloads and parses the pamphlet
 * XML and rewrites the pamphlet and image tables. In every case that opens the database, it then
 * reads the list back from the database and fills m_aryPamphlet, which onPostExecute hands to
 * AdapterSyukinIchiran. The back key and onDestroy cancel the task, and cancellation closes the
 * activity.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RPreferences;

public class ShopappPamphlet extends Activity  {

    private ListView m_lvSyukin = null;
    private ArrayList<DocPamphletInfo> m_aryPamphlet = null;
    private AdapterSyukinIchiran m_adapIchiran = null;
    private Activity m_csActivity = null;
    /**
     * Parsed from the app_id string resource with Integer.parseInt, so that resource must hold a
     * plain integer or onCreate throws NumberFormatException.
     */
    private int m_nAppID = 0;
    /**
     * A single lock object shared by every thumbnail download started from this activity's rows.
     */
    private Object m_csObjLock = new Object();

    private DocMenuInfo m_dPamphletMenu = null;
    private AsnycGetSyukinInfo m_AsyncSyukin = null;
    private RPreferences m_csRPre = null;
    private int m_nTemplateNo = 0;
    /**
     * Copied from the static field in ShopappPamphletCatalog when the activity is created, and
     * used as the tag filter for the "pamphlet" module.
     */
    private String selectedItemID;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.syukin_main);

        this.m_csActivity = this;

        m_aryPamphlet = new ArrayList<DocPamphletInfo>();

        m_nAppID = Integer.parseInt(this.m_csActivity.getString(R.string.app_id));

        m_csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), MODE_PRIVATE);

        // スタート
        Intent in = getIntent();
        m_dPamphletMenu = (DocMenuInfo)in.getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_PAMPHLET_MENU));
        m_nTemplateNo = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
        selectedItemID = ShopappPamphletCatalog.selectedItemID;
        //背景色をテンプレート色味にする
        LinearLayout llSyukin = (LinearLayout)this.findViewById(R.id.llStaffCatalog);
        llSyukin.setBackgroundColor(DefShopapp.GetStringColorThinBackground(this, m_nTemplateNo));

        // パンフレット情報取得
        m_AsyncSyukin = new AsnycGetSyukinInfo();
        // The task's parameters are unused; execute is called with none.
        m_AsyncSyukin.execute();
    }

    //アダプタ
    public class AdapterSyukinIchiran extends ArrayAdapter<DocPamphletInfo> {

        /**
         * Uses the ViewHolder pattern: a new row view caches its child views in a tag, and a
         * recycled row reads them back. The image is cleared before anything else so a reused row
         * never briefly shows the previous item's thumbnail while a download is pending. A nonzero
         * m_nImageFlag on the thumbnail starts an AsyncDonwloadImg into the ImageView, and zero
         * shows the bundled placeholder. The staff time area is always hidden.
         */
        private LayoutInflater m_inflater = null;
        private Context m_csContext = null;

        public AdapterSyukinIchiran(Context context, int textViewResourceId, ArrayList<DocPamphletInfo> objects) {
            super(context, textViewResourceId, objects);
            m_csContext = context;
            this.m_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder csViewHolder = null;
            if(convertView == null)
            {
                convertView = this.m_inflater.inflate(R.layout.syukin_ichiran_row, null);

                csViewHolder = new ViewHolder();

                csViewHolder.ivPerson = (ImageView)convertView.findViewById(R.id.ivPerson);
                csViewHolder.tvName = (TextView)convertView.findViewById(R.id.tvName);

                csViewHolder.tvKara = (TextView)convertView.findViewById(R.id.tvKara);
                csViewHolder.tvHourStart = (TextView)convertView.findViewById(R.id.tvHourStart);
                csViewHolder.tvHourEnd = (TextView)convertView.findViewById(R.id.tvHourEnd);

                convertView.setTag(csViewHolder);
            }
            else
            {
                csViewHolder = (ViewHolder)convertView.getTag();
            }

            DocPamphletInfo dSyukin = getItem(position);
            if(null != dSyukin)
            {
                //画像
                if(null != csViewHolder.ivPerson)
                {
                    csViewHolder.ivPerson.setImageBitmap(null);

                    if(dSyukin.m_csThmubImg.m_nImageFlag != 0)
                    {
                        //ダウンロード必要
                        AsyncDonwloadImg asyncImg = new AsyncDonwloadImg(m_csActivity,
                                dSyukin.m_csThmubImg, csViewHolder.ivPerson, m_csObjLock, null, null, null);
                        asyncImg.execute();
                    }
                    else
                    {
                        //リソースにあるNo_Imageを表示
                        csViewHolder.ivPerson.setImageResource(R.drawable.person_no_image);
                    }
                }

                //Linewview
                //名前
                if(null != csViewHolder.tvName)
                {
                    csViewHolder.tvName.setText(dSyukin.m_strTitle);
                    csViewHolder.tvName.setTextColor(DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo));
                }


                // 時間は表示しない
                LinearLayout llStaffTime = (LinearLayout)convertView.findViewById(R.id.llStaffTime);
                llStaffTime.setVisibility(LinearLayout.GONE);
            }

            return convertView;
        }

    }
    //非同期
    public class AsnycGetSyukinInfo extends AsyncTask<Integer, Integer, Integer>  {
        /**
         * Created only when an update is requested; it stays null otherwise, so callers check it
         * before dismissing.
         */
        private ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            if(m_dPamphletMenu.m_bUpdate)
            {
                progressDialog = new ProgressDialog(m_csActivity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
                progressDialog.show();
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Result codes: -2 when cancelled, -1 when nothing could be loaded, and 0 when
            // m_aryPamphlet was filled.
            int nRet = -1;

            if(this.isCancelled())
            {
                return -2;
            }

            //Update要求が出ていて、かつ、ネットワークが接続している場合はweb APIで読み込み
            if(m_dPamphletMenu.m_bUpdate && RDeviceManager.isNetWorkConnected(m_csActivity))
            {
                //パンフレット情報取得
                InputStream isSyukin = HttpRequest.PostGetPamphletInfo(m_nAppID,ShopappMainMenu.m_dSelMenu.m_strModuleID);

                if(this.isCancelled())
                {
                    return -2;
                }

                if(null != isSyukin)
                {
                    //Web APIから取得したxmlをパース
                    RXmlParser RXml= new RXmlParser();
                    m_aryPamphlet = RXml.GetPamphletXmlData(isSyukin);

                    if(this.isCancelled())
                    {
                        return -2;
                    }

                    // A null stream or a null parse result leaves nRet at -1, so onPostExecute
                    // shows the error box.
                    if(null != m_aryPamphlet)
                    {
                        nRet = 0;

                        //パンフレット情報更新
                        RDBShopapp csDB = new RDBShopapp();

                        // If the database cannot be opened, nRet is still 0 and the parsed list is
                        // shown as it is, without the image lookups below.
                        if(csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 6))
                        {
                            String strModid = ShopappMainMenu.m_dSelMenu.m_strModuleID;
                            // The module id picks which of the two pamphlet tables is replaced;
                            // for any other id, nothing is deleted or inserted here.
                            if(strModid.compareTo("pamphlet") == 0){
                                //前の情報を消す
                                csDB.DeleteAllPamphletTable();
                            }
                            else if(strModid.compareTo("pamphlet2") == 0){
                                //前の情報を消す
                                csDB.DeleteAllPamphletTable2();
                            }

                            //情報を登録
                            DocPamphletInfo dPamInfo;
                            for(int i = 0; i < m_aryPamphlet.size(); i++)
                            {
                                dPamInfo = m_aryPamphlet.get(i);
                                //DB情報更新
                                if(strModid.compareTo("pamphlet") == 0){
                                    csDB.UpdatePamphletInfoTable(dPamInfo);
                                }
                                else if(strModid.compareTo("pamphlet2") == 0){
                                    csDB.UpdatePamphletInfoTable2(dPamInfo);
                                }

                                // Stores the item's image records whatever the module id is.
                                updateImageInfo(csDB, dPamInfo);
                            }

                            if(this.isCancelled())
                            {
                                csDB.CloseDB();
                                return -2;
                            }

                            //更新日更新
                            csDB.UpdateMenuInfoLastModified(m_dPamphletMenu);
                            // pamphlet_infoテーブルから情報取得
                            getPamphletData(csDB);
                            //イメージ情報取得
                            setPamphletData(csDB);

                            // setPamphletData has already called CloseDB on this handle just
                            // before this point.
                            csDB.CloseDB();

                            //フラグをfalseにする
                            ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
                        }
                    }
                }
            }
            else
            {
                //既にデータがDBに存在していたらDBから取得
                RDBShopapp csDB = new RDBShopapp();
                if(csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 6))
                {
                    nRet = 0;

                    // pamphlet_infoテーブルから情報取得
                    getPamphletData(csDB);
                    //イメージ情報取得
                    setPamphletData(csDB);
                }
            }
            return nRet;
        }

        /**
         * Chooses the source table by module id; for any id other than the two known ones,
         * m_aryPamphlet is left as it was.
         */
        private void getPamphletData(RDBShopapp csDB){
            String strModid = ShopappMainMenu.m_dSelMenu.m_strModuleID;
            if(strModid.compareTo("pamphlet") == 0){
                getPamphletInfo(csDB);
            }
            else if(strModid.compareTo("pamphlet2") == 0){
                m_aryPamphlet = csDB.GetPamphletInfoTable2(null, null);
            }
        }
        // 写真情報更新
        private void updateImageInfo(RDBShopapp csDB, DocPamphletInfo PamInfo){
            // Only image records that have both a URL path and a file id are written; empty
            // strings are skipped.
            if(PamInfo.m_csThmubImg.m_strImageURLPath.length() > 0 && PamInfo.m_csThmubImg.m_strFileID.length() > 0) {
                csDB.UpdateImageInfoTable(PamInfo.m_csThmubImg);
            }
            // パンフレット写真情報更新
            for(int nIndex2 = 0; nIndex2 < PamInfo.m_aryImage.size(); nIndex2++) {
                DocImageInfo dImage = PamInfo.m_aryImage.get(nIndex2);
                if(dImage.m_strImageURLPath.length() > 0 && dImage.m_strFileID.length() > 0) {
                    csDB.UpdateImageInfoTable(PamInfo.m_aryImage.get(nIndex2));
                }
            }

        }

        private void getPamphletInfo(RDBShopapp csDB){
            // With tags enabled, only rows whose pamphlet_tag equals selectedItemID are returned.
            if(ShopappMainMenu.isEnabledPamphletTagFlg){
                //タグが存在の場合
                String strWhere = setExtractConditionForSql();
                m_aryPamphlet = csDB.GetPamphletInfoTable(strWhere, null);
            }
            else{
                //タグが非存在の場合
                m_aryPamphlet = csDB.GetPamphletInfoTable(null, null);
            }
        }

        private String setExtractConditionForSql(){

            // シングルクォートをエスケープしてSQL文字列リテラルに埋め込む
            String strWhere = "pamphlet_info.pamphlet_tag = " + "'" + String.valueOf(selectedItemID).replace("'", "''") + "' " ;

            return strWhere;
        }
        //イメージ情報取得
        private void setPamphletData( RDBShopapp csDB ){
            for(int i = 0; i < m_aryPamphlet.size(); i++)
            {
                DocPamphletInfo dPamphlet = m_aryPamphlet.get(i);
                //サムネイル取得
                dPamphlet.m_csThmubImg = csDB.GetOneImageData(dPamphlet.m_strItemID, 15);
                dPamphlet.m_aryImage.add(csDB.GetOneImageData(dPamphlet.m_strItemID, 16));
            }

            csDB.CloseDB();
        }
        @Override
        protected void onPostExecute(Integer result) {
            if(progressDialog != null)
            {
                progressDialog.dismiss();
            }

            // The short-circuit keeps a null list from being touched when the result is -1; an
            // empty list also leads to the error box.
            if(-1 != result && m_aryPamphlet.size() > 0)
            {
                m_adapIchiran = new AdapterSyukinIchiran(m_csActivity.getApplicationContext(), R.layout.syukin_ichiran_row, m_aryPamphlet);
                m_lvSyukin = (ListView)m_csActivity.findViewById(R.id.lvSyukin);
                m_lvSyukin.setAdapter(m_adapIchiran);

                //リストビューのクリックイベント
                m_lvSyukin.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            ListView list = null;
                            @Override
                            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                                list = (ListView)adapter;
                                // The tapped item is taken from the ListView and passed to the
                                // image screen.
                                if(list.getCount() >= position)
                                {
                                    DocPamphletInfo dSyukin = (DocPamphletInfo)list.getItemAtPosition(position);
                                    //詳細画面遷移
                                    RIntentManager.StartIntentModulePamphletImage(m_csActivity,dSyukin);
                                }
                            }
                        });
            }
            else
            {
                RAlertDialog.RMessageBox(m_csActivity,
                        m_csActivity.getString(R.string.STR_MSG_ERROR),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                });
            }
        }
        /**
         * AsyncTask calls this instead of onPostExecute once cancel has been requested, so a
         * cancelled load closes the screen without showing a list.
         */
        @Override
        protected void onCancelled() {
            if(progressDialog != null)
            {
                progressDialog.dismiss();
            }
            m_csActivity.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //バックキー読み込み停止
            if(m_AsyncSyukin != null)
            {
                // cancel(false) does not interrupt the worker; it stops at the next isCancelled
                // check, and any network or database call already running completes first.
                m_AsyncSyukin.cancel(false);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy(){
        //破棄時は読み込みを止めてダイアログを閉じる
        if(m_AsyncSyukin != null)
        {
            m_AsyncSyukin.cancel(false);
            // Dismissed here as well, so the dialog window is not left attached to an activity
            // that is being destroyed.
            if(m_AsyncSyukin.progressDialog != null)
            {
                m_AsyncSyukin.progressDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    /**
     * Caches the child views of one row, stored as the row's tag by the adapter.
     */
    private class ViewHolder
    {
        ImageView ivPerson = null;;
        TextView tvName = null;;
        TextView tvHourStart = null;;
        TextView tvKara = null;;
        TextView tvHourEnd = null;;
    }


}
