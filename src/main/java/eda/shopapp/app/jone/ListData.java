/*
 * Holds one message entry (name, text, sex, display flag, new-day flag) and turns its stored
 * send-time text into display parts. The text set by setCTime is split by convertTime into string
 * fields, StringToValue turns those into numbers, and getTime and getDays format them, so the
 * calls must follow that order.
 */
package eda.shopapp.app.jone;

public class ListData {
	/**
	 * No setter exists, so getAppid always returns this initial value.
	 */
	private String  m_strAppid = "YOUR_APP_ID";  // ログインID
    private String  m_strName = "";     		// 名前
    private String  m_strMessage = "";			// 内容
    private String  m_strCTime = "";				// 送信時間
    private String  m_strSex = "";
    private String  m_strDisplay = "";
    //メッセージ送信時間
    String str_yyyy = null;//yyyy
    String str_MM = null;        //MM
    String str_dd = null;        //dd
    String str_HH = null;        //HH
    String str_mm = null;        //mm
    String str_ss = null;        //ss
    //メッセージ送信時間　値
    int    n_yyyy = 0;
    int    n_MM = 0;
    int    n_dd = 0;
    int    n_HH = 0;
    int    n_mm = 0;
    int    n_ss = 0;
    //経過時間
    int passageDay = 0;
    int nowDay = 0;
    public String getAppid() {
        return m_strAppid;
    }
    // 名前の getter/setter ---------------------
    public String getName() {
        return m_strName;
    }
    public void setName(String name) {
        m_strName = name;
    }
    // 内容の getter/setter ---------------------
    public String getMessage() {
        return m_strMessage;
    }
    public void setMessage(String message) {
        m_strMessage = message;
    }
    // 送信時間の getter/setter ---------------------
    public String getCTime() {
        return m_strCTime;
    }
    public void setCTime(String ctime) {
        m_strCTime = ctime;
    }
    
    /**
     * Slices fixed positions of a yyyy-MM-dd HH:mm:ss text; a trimmed text shorter than 19 chars
     * leaves the parts unchanged, null before any successful call. For example 2014-03-05 09:41:27
     * gives 2014, 03, 05, 09, 41 and 27.
     */
    public void convertTime() {
    	 String strTime =  m_strCTime;
    	 strTime = strTime.trim();
         if (strTime.length() >= 19) {
         	str_yyyy = strTime.substring(0, 4);        // 2010-08-10 16:07:12
         	str_MM = strTime.substring(5, 7);
         	str_dd = strTime.substring(8, 10);
         	str_HH = strTime.substring(11, 13);
         	str_mm = strTime.substring(14, 16);
         	str_ss = strTime.substring(17, 19);
         }
    }
    /**
     * Uses the strings from convertTime; for the example above this returns 09:41.
     */
    public String getTime() {
        // 投稿時間
    	return (str_HH + ":" + str_mm);
    }
    
    //メッセージ送信時間数値化
    public void StringToValue(){
        // parseInt throws NumberFormatException on a part that is still null, so convertTime must
        // have succeeded first.
        n_yyyy = Integer.parseInt(str_yyyy);
        n_MM = Integer.parseInt(str_MM);
        n_dd = Integer.parseInt(str_dd);
        n_HH = Integer.parseInt(str_HH);
        n_mm = Integer.parseInt(str_mm);
    }
    /**
     * The month name comes from n_MM but year and day from the strings, so StringToValue must run
     * first; 2014, 03 and 05 give 2014. Mar. 05, and a month outside 1 to 12 leaves the name
     * empty.
     */
    public String getDays() {
        String s = "";
        // 投稿日付
        switch (n_MM){
            case 1:  s = "Jan";break;
            case 2:  s = "Feb";break;
            case 3:  s = "Mar";break;
            case 4:  s = "Apr";break;
            case 5:  s = "May";break;
            case 6:  s = "Jun";break;
            case 7:  s = "Jul";break;
            case 8:  s = "Aug";break;
            case 9:  s = "Sep";break;
            case 10: s = "Oct";break;
            case 11: s = "Nov";break;
            case 12: s = "Dec";break;
        }
        return (str_yyyy + ". " + s + ". " + str_dd );
    }
    public String getSex() {
        return m_strSex;
    }
    public void setSex(String sex) {
        m_strSex = sex;
    }
    public String getDisplay() {
        return m_strDisplay;
    }
    public void setDisplay(String disp) {
        m_strDisplay= disp;
    }
    boolean isNew;
    public boolean isNew() {
        return isNew;
    }
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
