/*
 * Turns a stored timestamp string into a short display label relative to the current device time,
 * comparing fields read through the deprecated Date getters.
 */
package com.selbetra;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtil {
	/**
	 * Returns null when parsing fails; otherwise returns a full date for another year or for
	 * months more than one apart, a month-day label, 昨天 for a one-day gap in either direction, or
	 * an empty string for the same day.
	 */
	public String getTime(String date){
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date dbtime = null;
		try {
			dbtime = s.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (dbtime == null) {
			return null;
		}
		int dbyear = dbtime.getYear();
		int dbmonth = dbtime.getMonth();
		int dbdate = dbtime.getDate();
		int dbhour = dbtime.getHours();
		int dbmin = dbtime.getMinutes();
		String datestr = dbmonth+"月"+dbdate+"日 "+dbhour+":"+dbmin;
		
		Calendar calendar = Calendar.getInstance();
		java.util.Date currenttime = calendar.getTime();//日历类直接输出当前时间
		int currentyear = currenttime.getYear();
		int currentmonth = currenttime.getMonth();
		int currentdate = currenttime.getDate();
		if(Math.abs(currentyear-dbyear)>=1){
			// getYear counts from 1900 and getMonth from zero, hence the +1900 and +1.
			datestr = (dbyear+1900)+"-"+(dbmonth+1)+"-"+dbdate+"";
		}else{
			if(Math.abs(currentmonth-dbmonth)>1){
				datestr = (dbyear+1900)+"-"+(dbmonth+1)+"-"+dbdate+"";
			}else{
				if(currentmonth!=dbmonth||Math.abs(currentdate-dbdate)>1){
						datestr = (dbmonth+1)+"月"+dbdate+"日 ";
				}else{
					if(Math.abs(Math.abs(currentdate-dbdate)-1)==0){
						datestr = "昨天 ";
					}else{
						if(Math.abs(dbyear-(currenttime.getYear()))==1&&(dbmonth-(currenttime.getMonth()))==1&&(currentdate)==1){
							datestr = (dbmonth)+"月"+dbdate+"日 ";
						}else{
							datestr = "";
						}
					}
				}
			}
		}
		
		return datestr;
	} 
}
