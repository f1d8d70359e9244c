// Stand-in for the maker's own library roukiru.RLib (not obtainable): date formatting in the default zone.
package roukiru.RLib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RTime {

	public static String GetStrDate(long lMillis, String strPattern)
	{
		return new SimpleDateFormat(strPattern).format(new Date(lMillis));
	}

	public static long GetMillisecond(String strDate, String strPattern) throws ParseException
	{
		return new SimpleDateFormat(strPattern).parse(strDate).getTime();
	}
}
