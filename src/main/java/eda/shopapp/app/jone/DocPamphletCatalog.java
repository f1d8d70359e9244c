/*
 * Catalog entry for a pamphlet with ID, item ID, title and tag, plus a thumbnail image record that
 * the constructor creates.
 */
package eda.shopapp.app.jone;

public class DocPamphletCatalog {
		private static final long serialVersionUID = 1L;
		/**
	 	* ID
	 	*/
		int		m_nID = 0;
		String	m_strItemID = "";
		String	m_strTitle = "";
		String  m_strTag = "";
		
		DocImageInfo	m_csThmubImg = null;
		
		public DocPamphletCatalog()
		{
			m_csThmubImg = new DocImageInfo();
		}
	
}
