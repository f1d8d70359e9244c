/*
 * Serializable record of one category: its ID, name and the number of items it holds.
 */
package eda.shopapp.app.jone;

import java.io.Serializable;

/**@brief	カテゴリ情報を格納するためのデータ構造
*/
public class DocCategoryInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	String m_strItemID = "";	///< カテゴリID
	String m_strCategoryName = "";	///< カテゴリ名
	int m_nCategoryCount = 0;	///< カテゴリに含まれる件数
}
