package it.norvitra.framework.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class FrameworkDateUtils {

	public static class YearOutOfRangeException extends Exception{
		
		private static final long serialVersionUID = 5394938690797595980L;

	}
	/**
	 * Esegue la verifica che il parametro data coincida con la pasqua dell'anno indicato nella stessa data.
	 * 
	 * @param date Data su cui eseguire l'analisi
	 * @return isEaster Booleano che indica se la data corrisponde alla pasqua
	 * @throws YearOutOfRangeException
	 */
	
	public final static boolean isEaster(Date date)throws YearOutOfRangeException{
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
 		int year = calendar.get(Calendar.YEAR);
 		// Packs the date as year*10000 + zero-based month*100 + day, so 31 March 2024 becomes
 		// 20240231 and the time of day is ignored.
 		int dateYMD = year*10000 + (calendar.get(Calendar.MONTH))*100 + (calendar.get(Calendar.DAY_OF_MONTH));
 		
 		Date easter = findEaster(year);		
		
 		// The Date from findEaster carries the current time of day, so only the packed date fields
 		// can be compared.
 		calendar.setTime(easter);
 		
 		int easterYMD = year*10000 + (calendar.get(Calendar.MONTH))*100 + (calendar.get(Calendar.DAY_OF_MONTH));
 		
 		return easterYMD == dateYMD;
	}
	
	/**
	 * Esegue la verifica che il parametro data coincida con la pasquetta  che è 1 giorno dopo rispetto alla pasqua.
	 * 
	 * @param date Data su cui eseguire l'analisi
	 * @return isEaster Booleano che indica se la data corrisponde alla pasquetta
	 * @throws YearOutOfRangeException
	 */
	
	public final static boolean isEasterMonday(Date date) throws YearOutOfRangeException{
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
 		int year = calendar.get(Calendar.YEAR);
 		int dateYMD = year*10000 + (calendar.get(Calendar.MONTH))*100 + (calendar.get(Calendar.DAY_OF_MONTH));
 		
 		Date easter = findEaster(year);
		
 		calendar.setTime(easter);
 		
 		// Adding through the calendar rolls over month ends: Easter on 31 March gives Monday 1
 		// April.
 		calendar.add(Calendar.DAY_OF_MONTH, 1);
 		
 		int easterMondayYMD = year*10000 + (calendar.get(Calendar.MONTH))*100 + (calendar.get(Calendar.DAY_OF_MONTH));
 		
 		return easterMondayYMD == dateYMD;
		
	}
	
	/**
	 * Esegue il calcolo del giorno di pasqua per l'anno preso in ingresso.
	 * 
	 * @param year Anno di cui si vuole rilevare la data di pasqua
	 * @return easter Data di Pasqua (relativamente all'anno preso in ingresso)  
	 * @throws YearOutOfRangeException
	 */
			 
	public final static Date findEaster(int year) throws YearOutOfRangeException{
		if(year<1583 || year> 2499)  
			throw new YearOutOfRangeException(); 
		
		int g =year%19;
		int c =year%4;
		int d=year%7;
		
		int k=0;
		int m=0;
		
		if (year>=1583 && year<=1699){
			k=22;
			m=2;
		}
		
		if (year>=1700 && year<=1799){
			k=23;
			m=3;
		}
		
		if (year>=1800 && year<=1899){
			k=23;
			m=4;
		}
		
		if (year>=1900 && year<=2099){
			k=24;
			m=5;
		}
		
		if (year>=2100 && year<=2199){
			k=24;
			m=6;
		}
		
		if (year>=2200 && year<=2299){
			k=25;
			m=0;
		}
		
		if (year>=2300 && year<=2399){
			k=26;
			m=1;
		}
		
		if (year>=2400 && year<=2499){
			k=25;
			m=1;
		}
		
		// Example for 2024: g=10, c=0, d=1, k=24, m=5, so u=214%30=4 and v=33%7=5. Since u+v=9,
		// Easter is 9+22 = 31 March.
		int u=(19*g+k)%30;
		int v=(2*c+4*d+6*u+m)%7;
		
		// Only year, month and day are set, so the result keeps the current time of day.
		Calendar calendar = new GregorianCalendar();
		calendar.set(Calendar.YEAR,year);
		
		if ((u+v) < 10) {
			calendar.set(Calendar.YEAR, year);
			// A sum u+v from 0 to 9 maps to 22-31 March.
			calendar.set(Calendar.MONTH, Calendar.MARCH);
			calendar.set(Calendar.DAY_OF_MONTH, u+v+22);
		} 
		else {
			calendar.set(Calendar.MONTH, Calendar.APRIL);
			int day=u+v-9;
			// The two exception rules: a computed 26 April becomes 19 April, and 25 April becomes
			// 18 April when u=28, v=6 and g>10.
			if (26 == day)
				day = 19;
	
			if (25 == day && 28 == u && 6 == v && g > 10)
				day = 18;
			calendar.set(Calendar.DAY_OF_MONTH, day);
		}
		   
		return calendar.getTime();
	}
	
	public static Date convertTimeZone(String timezone, Date date)
   	{
      // An empty or null zone id returns the same Date unchanged. Otherwise the shift is from the
      // JVM default zone, and TimeZone.getTimeZone gives GMT for an unknown id.
      if (StringUtils.isEmpty(timezone))
         return date;
      
      return convertTimeZone(date, TimeZone.getDefault(), TimeZone.getTimeZone(timezone));
   	}
   	
   public static Date convertTimeZone(Date date, TimeZone fromTZ, TimeZone toTZ)
   {
      long fromTZDst = 0;
      if (fromTZ.inDaylightTime(date))
         fromTZDst = fromTZ.getDSTSavings();
      long fromTZOffset = fromTZ.getRawOffset() + fromTZDst;
        
      long toTZDst = 0;
      if (toTZ.inDaylightTime(date))
         toTZDst = toTZ.getDSTSavings();
      long toTZOffset = toTZ.getRawOffset() + toTZDst;
        
      // Shifts the instant by the offset difference, with DST checked for both zones at the same
      // instant. From UTC to a UTC+1 zone in its summer time this adds 7,200,000 ms.
      return new Date(date.getTime() + (toTZOffset - fromTZOffset));
   }
}
