/*
 * Extends GregorianCalendar with static helpers that move dates between token-based string
 * patterns, java.sql.Date, java.util.Date and calendar fields. String conversion, comparison and
 * toString go through the static format method, which rewrites a string from one token pattern
 * (DD, MM, MON, MONTH, YYYY, YY, HH, hh, mm, ss, tt) to another by way of an internal
 * day-month-year and hour-minute-second digit layout. Instances render themselves by joining
 * date() and time() into a fourteen-digit DDMMYYYYHHmmss string and passing it to format. The
 * static current-time helpers each replace the shared datetime field with a fresh instance before
 * reading it. Date arithmetic either walks month lengths from getNoOfDaysInMth or relies on the
 * calendar's default lenient normalisation of out-of-range fields.
 */
package gov.calridor.exchange.client.util;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Instances carry the normal calendar fields plus isNull, which marks an instance built from a
 * string that format could not parse; date, time, toString and getTimeInMillis check that flag.
 */
public class DateTime extends GregorianCalendar
{
	private static final long serialVersionUID = 1L;
	public static TimeZone SPORE_TIMEZONE = TimeZone.getTimeZone( "CTT" );
	/**
	 * These patterns use format's own tokens, not SimpleDateFormat letters; text between tokens,
	 * such as the trailing ".0", is copied through unchanged.
	 */
	public static String SQL_OBJ_FORMAT = "YYYY-MM-DD HH:mm:ss.0";
	public static String SQL_FORMAT = "YYYY-MM-DD HH:mm:ss";
	public static String STANDARD_DATE = "DD/MM/YYYY";
	public static String STANDARD_TIME = "HH:mm:ss";
	public static String STANDARD_DATETIME = "DD/MM/YYYY HH:mm:ss";
	/**
	 * Full month names, where index 0 is month 1. format matches them case-sensitively at the
	 * MONTH token position and also emits them for MONTH output.
	 */
	static String[] mth_long =
	{
		"January",
		"February",
		"March",
		"April",
		"May",
		"June",
		"July",
		"August",
		"September",
		"October",
		"November",
		"December",
	};
	/**
	 * Three-letter upper-case month names, used in the same way for the MON token.
	 */
	static String[] mth_short =
	{
		"JAN",
		"FEB",
		"MAR",
		"APR",
		"MAY",
		"JUN",
		"JUL",
		"AUG",
		"SEP",
		"OCT",
		"NOV",
		"DEC",
	};
	static char type = ' ';
	static int count = 0;
	static SimpleDateFormat df = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance( DateFormat.LONG, DateFormat.MEDIUM );
	/**
	 * Shared instance that getDateTime(String), getSqlDate(), getYear, getMonth, getDay and
	 * getTimeStamp each overwrite with a new current-time instance before reading it.
	 */
	static DateTime datetime;
	/**
	 * Set only when the string constructor gets null back from format. The instance still holds
	 * its construction time, but its string accessors return null and getTimeInMillis returns -1.
	 */
	boolean isNull = false;


	/**
	 * Current time with milliseconds cleared, so the instant is a whole second.
	 */
	public DateTime()
	{
		super();
		set( Calendar.MILLISECOND, 0 );
	}

	/**
	 * Month is zero-based as in Calendar, and seconds are zero.
	 */
	public DateTime( int year, int month, int day, int hour, int minute )
	{
		super( year, month, day, hour, minute );
	}

	/**
	 * Normalises dt_str to DDMMYYYYHHmmss through format, then slices the fourteen digits; any
	 * field absent from format arrives as "00".
	 */
	public DateTime( String dt_str, String format )
	{
		dt_str = format( dt_str, format, "DDMMYYYYHHmmss" );
		if ( dt_str != null )
		{
			int day = new Integer( dt_str.substring( 0, 2 ) ).intValue();
			// Calendar months are zero-based, so the two-digit month is reduced by one.
			int mth = new Integer( dt_str.substring( 2, 4 ) ).intValue() - 1;
			int yr = new Integer( dt_str.substring( 4, 8 ) ).intValue();
			int hr = new Integer( dt_str.substring( 8, 10 ) ).intValue();
			int min = new Integer( dt_str.substring( 10, 12 ) ).intValue();
			int sec = new Integer( dt_str.substring( 12, 14 ) ).intValue();
			set( yr, mth, day, hr, min, sec );
			set( Calendar.MILLISECOND, 0 );
		}
		else
			isNull = true;
	}

	/**
	 * Expects a zero-based month. The implicit super() starts from the current time, set() then
	 * replaces every field except milliseconds, and the next line clears those.
	 */
	public DateTime( int YYYY, int MM, int DD, int HH, int mm, int ss )
	{
		set( YYYY, MM, DD, HH, mm, ss );
		set( Calendar.MILLISECOND, 0 );
	}

	/**
	 * Returns ddMMyyyy, eight digits; toString, rollDate and rollTimeMins slice this layout by
	 * position.
	 */
	public String date()
	{
		if ( !isNull )
		{
			SimpleDateFormat df1 = new SimpleDateFormat( "ddMMyyyy" );
			return df1.format( getTime() );
		}
		else
			return null;
	}

	/**
	 * Returns HHmmss in 24-hour form, six digits.
	 */
	public String time()
	{
		if ( !isNull )
		{
			SimpleDateFormat df2 = new SimpleDateFormat( "HHmmss" );
			return df2.format( getTime() );
		}
		else
			return null;
	}

	/**
	 * Expects ddMMyyyy digits. Only day, month and year change and the time of day is kept; a
	 * non-digit makes the Integer constructor throw NumberFormatException.
	 */
	public void date( String d_str )
	{
		int day = new Integer( d_str.substring( 0, 2 ) ).intValue();
		int mth = new Integer( d_str.substring( 2, 4 ) ).intValue() - 1;
		int yr = new Integer( d_str.substring( 4, 8 ) ).intValue();
		set( yr, mth, day );
		set( Calendar.MILLISECOND, 0 );
	}

	/**
	 * Expects HHmmss digits. The current day, month and year are read first and written back, so
	 * only the time of day changes.
	 */
	public void time( String t_str )
	{
		int day = get( Calendar.DAY_OF_MONTH );
		int mth = get( Calendar.MONTH );
		int yr = get( Calendar.YEAR );
		int hr = new Integer( t_str.substring( 0, 2 ) ).intValue();
		int min = new Integer( t_str.substring( 2, 4 ) ).intValue();
		int sec = new Integer( t_str.substring( 4, 6 ) ).intValue();
		set( yr, mth, day, hr, min, sec );
		set( Calendar.MILLISECOND, 0 );
	}

	/**
	 * Joins date() and time() into DDMMYYYYHHmmss and rewrites it with format; for example, with
	 * time() returning "143005", the pattern "HH:mm:ss" yields "14:30:05".
	 */
	public String toString( String format )
	{
		if ( !isNull )
			return format( date() + time(), "DDMMYYYYHHmmss", format );
		else
			return null;
	}

	/**
	 * An instance marked null reports -1 instead of its stored instant, and convertToDate() passes
	 * that value on.
	 */
	public long getTimeInMillis()
	{
		if ( !isNull )
			return super.getTimeInMillis();
		else
			return -1;
	}

	/**
	 * Delegates unchanged and does not clear isNull.
	 */
	public void setTimeInMillis( long i )
	{
		super.setTimeInMillis( i );
	}

	/**
	 * Years divisible by 4 are leap, except centuries, which are leap only when also divisible by
	 * 400.
	 */
	public static boolean isLeap( int y )
	{
		return ( ( y % 4 == 0 && y % 100 != 0 ) || ( y % 400 == 0 ) ) ? true : false;
	}

	/**
	 * Month is one-based here (2 is February), unlike Calendar. Any value other than 2, 4, 6, 9 or
	 * 11 reaches the default, so out-of-range months also give 31.
	 */
	public static int getNoOfDaysInMth( int month, int year )
	{
		switch ( month )
		{
			case 2:
			{
				return isLeap( year ) ? 29 : 28;
			}
			case 4:
			case 6:
			case 9:
			case 11:
			{
				return 30;
			}
			default:
			{
				return 31;
			}
		}
	}

	public static int getNoOfDaysInYr( int year )
	{
		return isLeap( year ) ? 366 : 365;
	}

	/**
	 * Formats the current time using format's tokens, such as "DD/MM/YYYY HH:mm:ss".
	 */
	public static String getDateTime( String format )
	{
		datetime = new DateTime();
		return datetime.toString( format );
	}

	public static String getDateTime( Date date, String format )
	{
		// java.sql.Date.toString gives the yyyy-mm-dd form, which is read with the matching token
		// pattern; the time fields come out as 00.
		return format( date.toString(), "YYYY-MM-DD", format );
	}

	public static Date getSqlDate( String dt_str, String format )
	{
		// Date.valueOf needs a yyyy-mm-dd result; a null from format or malformed text makes it
		// throw IllegalArgumentException.
		return Date.valueOf( format( dt_str, format, "YYYY-MM-DD" ) );
	}

	public static Date getSqlDate()
	{
		datetime = new DateTime();
		return Date.valueOf( datetime.toString( "YYYY-MM-DD" ) );
	}

	/**
	 * The static forms return the current year, month or day as digit strings, while year(),
	 * month() and day() return the same fields of this instance.
	 */
	public static String getYear()
	{
		datetime = new DateTime();
		return datetime.toString( "YYYY" );
	}

	public String year()
	{
		return toString( "YYYY" );
	}

	public static String getMonth()
	{
		datetime = new DateTime();
		return datetime.toString( "MM" );
	}

	public String month()
	{
		return toString( "MM" );
	}

	public static String getDay()
	{
		datetime = new DateTime();
		return datetime.toString( "DD" );
	}

	public String day()
	{
		return toString( "DD" );
	}

	/**
	 * Returns null on any empty argument, an unmatched month name, a length mismatch, a non-digit
	 * field or an out-of-range hour. Tokens are case-sensitive: MM is month but mm is minutes, HH
	 * is 24-hour but hh is 12-hour, and tt is an AM/PM marker.
	 */
	public static String format( String dt_str, String in_format, String out_format )
	{
		if ( dt_str == null || dt_str.length() == 0 )
			return null;
		if ( in_format == null || in_format.length() == 0 )
			return null;
		if ( out_format == null || out_format.length() == 0 )
			return null;
		int x;
		// MONTH is handled before MON because MON is a prefix of MONTH. Each pass rewrites one
		// occurrence in both strings and then searches again from the start.
		for ( x = in_format.indexOf( "MONTH" ); x != -1; x = in_format.indexOf( "MONTH" ) )
		{
			boolean success = false;
			for ( int i = 0; i < 12; i++ )
			{
				// The month name must begin exactly at the token's offset. indexOf returns the
				// first occurrence, so if the name appears earlier in the string, it does not
				// match.
				if ( dt_str.indexOf( mth_long[i] ) == x )
				{
					String m = String.valueOf( i + 1 );
					while ( m.length() < 2 )
						m = "0" + m;
					// Both spans shrink to two characters, so the text after them lines up again
					// even when the name and the token differ in length; for example, "May"
					// becomes "05" while "MONTH" becomes "MM".
					dt_str = dt_str.substring( 0, x ) + m + dt_str.substring( x + mth_long[i].length() );
					in_format = in_format.substring( 0, x ) + "MM" + in_format.substring( x + 5 );
					success = true;
					break;
				}
			}
			if ( !success )
				return null;
		}
		for ( x = in_format.indexOf( "MON" ); x != -1; x = in_format.indexOf( "MON" ) )
		{
			boolean success = false;
			for ( int i = 0; i < 12; i++ )
			{
				if ( dt_str.indexOf( mth_short[i] ) == x )
				{
					String m = String.valueOf( i + 1 );
					while ( m.length() < 2 )
						m = "0" + m;
					// Three letters become two in both strings, keeping them aligned.
					dt_str = dt_str.substring( 0, x ) + m + dt_str.substring( x + 3 );
					in_format = in_format.substring( 0, x ) + "MM" + in_format.substring( x + 3 );
					success = true;
					break;
				}
			}
			if ( !success )
				return null;
		}
		// From here on, each token's offset in in_format is used directly as an offset into
		// dt_str, so the lengths must match. Separators must sit at matching positions, but their
		// characters are not compared.
		if ( dt_str.length() != in_format.length() )
			return null;
		// d_arr holds DDMMYYYY and t_arr holds HHmmss. Both are reset to '0', so a field missing
		// from in_format comes out as zeros.
		char[] d_arr =
		{
			' ',
			' ',
			' ',
			' ',
			' ',
			' ',
			' ',
			' '
		};
		char[] t_arr =
		{
			' ',
			' ',
			' ',
			' ',
			' ',
			' '
		};
		for ( int i = 0; i < d_arr.length; i++ )
			d_arr[i] = '0';
		for ( int i = 0; i < t_arr.length; i++ )
			t_arr[i] = '0';
		// Only the first occurrence of each token is read; a repeated token is not checked against
		// it.
		x = in_format.indexOf( "DD" );
		if ( x != -1 )
		{
			if ( !Character.isDigit( dt_str.charAt( x ) ) || !Character.isDigit( dt_str.charAt( x + 1 ) ) )
				return null;
			d_arr[0] = dt_str.charAt( x );
			d_arr[1] = dt_str.charAt( x + 1 );
		}
		x = in_format.indexOf( "MM" );
		if ( x != -1 )
		{
			if ( !Character.isDigit( dt_str.charAt( x ) ) || !Character.isDigit( dt_str.charAt( x + 1 ) ) )
				return null;
			d_arr[2] = dt_str.charAt( x );
			d_arr[3] = dt_str.charAt( x + 1 );
		}
		// YYYY is tested before YY, since YY also matches inside YYYY.
		x = in_format.indexOf( "YYYY" );
		if ( x != -1 )
		{
			if ( !Character.isDigit( dt_str.charAt( x ) ) || !Character.isDigit( dt_str.charAt( x + 1 ) ) || !Character.isDigit( dt_str.charAt( x + 2 ) )
			|| !Character.isDigit( dt_str.charAt( x + 3 ) ) )
				return null;
			d_arr[4] = dt_str.charAt( x );
			d_arr[5] = dt_str.charAt( x + 1 );
			d_arr[6] = dt_str.charAt( x + 2 );
			d_arr[7] = dt_str.charAt( x + 3 );
		}
		else
		{
			x = in_format.indexOf( "YY" );
			if ( x != -1 )
			{
				if ( !Character.isDigit( dt_str.charAt( x ) ) || !Character.isDigit( dt_str.charAt( x + 1 ) ) )
					return null;
				// The first two digits of the current year are prefixed to the two given digits.
				// getYear also replaces the shared datetime field.
				d_arr[4] = getYear().charAt( 0 );
				d_arr[5] = getYear().charAt( 1 );
				d_arr[6] = dt_str.charAt( x );
				d_arr[7] = dt_str.charAt( x + 1 );
			}
		}
		x = in_format.indexOf( "HH" );
		if ( x != -1 )
		{
			if ( !Character.isDigit( dt_str.charAt( x ) ) || !Character.isDigit( dt_str.charAt( x + 1 ) ) )
				return null;
			int hour = Integer.parseInt( dt_str.substring( x, x + 2 ) );
			if ( hour < 0 || hour > 23 )
				return null;
			// When a tt marker is present, a 24-hour value must agree with it: AM allows 00-11, PM
			// allows 12-23, and the marker's second letter must be M or m.
			int y = in_format.indexOf( "tt" );
			if ( y != -1 )
			{
				if ( dt_str.charAt( y + 1 ) != 'M' && dt_str.charAt( y + 1 ) != 'm' )
					return null;
				if ( dt_str.charAt( y ) == 'A' || dt_str.charAt( y ) == 'a' )
				{
					if ( hour > 11 )
						return null;
				}
				else if ( dt_str.charAt( y ) == 'P' || dt_str.charAt( y ) == 'p' )
				{
					if ( hour < 12 )
						return null;
				}
				else
					return null;
			}
			t_arr[0] = dt_str.charAt( x );
			t_arr[1] = dt_str.charAt( x + 1 );
		}
		// With hh, the value must be 1-12 and is converted to 24-hour form only when tt is
		// present; without tt the hour digits are not copied and stay "00".
		x = in_format.indexOf( "hh" );
		if ( x != -1 )
		{
			if ( !Character.isDigit( dt_str.charAt( x ) ) || !Character.isDigit( dt_str.charAt( x + 1 ) ) )
				return null;
			int hour = Integer.parseInt( dt_str.substring( x, x + 2 ) );
			if ( hour < 1 || hour > 12 )
				return null;
			int y = in_format.indexOf( "tt" );
			if ( y != -1 )
			{
				if ( dt_str.charAt( y + 1 ) != 'M' && dt_str.charAt( y + 1 ) != 'm' )
					return null;
				if ( dt_str.charAt( y ) == 'A' || dt_str.charAt( y ) == 'a' )
				{
					// 12 AM becomes hour 00, and 1 to 11 AM keep their digits.
					t_arr[0] = hour == 12 ? '0' : dt_str.charAt( x );
					t_arr[1] = hour == 12 ? '0' : dt_str.charAt( x + 1 );
				}
				else if ( dt_str.charAt( y ) == 'P' || dt_str.charAt( y ) == 'p' )
				{
					// PM adds 12 except to 12 itself: 12 gives 12, 3 gives 15.
					hour = hour % 12 + 12;
					String tmp = String.valueOf( hour );
					t_arr[0] = tmp.charAt( 0 );
					t_arr[1] = tmp.charAt( 1 );
				}
				else
					return null;
			}
		}
		x = in_format.indexOf( "mm" );
		if ( x != -1 )
		{
			if ( !Character.isDigit( dt_str.charAt( x ) ) || !Character.isDigit( dt_str.charAt( x + 1 ) ) )
				return null;
			t_arr[2] = dt_str.charAt( x );
			t_arr[3] = dt_str.charAt( x + 1 );
		}
		x = in_format.indexOf( "ss" );
		if ( x != -1 )
		{
			if ( !Character.isDigit( dt_str.charAt( x ) ) || !Character.isDigit( dt_str.charAt( x + 1 ) ) )
				return null;
			t_arr[4] = dt_str.charAt( x );
			t_arr[5] = dt_str.charAt( x + 1 );
		}
		// Y_str is the last two year digits for YY, and YY_str is all four for YYYY.
		String D_str = new StringBuffer( String.valueOf( d_arr[0] ) ).append( String.valueOf( d_arr[1] ) ).toString();
		String M_str = new StringBuffer( String.valueOf( d_arr[2] ) ).append( String.valueOf( d_arr[3] ) ).toString();
		String Y_str = new StringBuffer( String.valueOf( d_arr[6] ) ).append( String.valueOf( d_arr[7] ) ).toString();
		String YY_str = new StringBuffer( String.valueOf( d_arr[4] ) ).append( String.valueOf( d_arr[5] ) ).append( String.valueOf( d_arr[6] ) ).append(
		String.valueOf( d_arr[7] ) ).toString();
		String h_str = new StringBuffer( String.valueOf( t_arr[0] ) ).append( String.valueOf( t_arr[1] ) ).toString();
		String m_str = new StringBuffer( String.valueOf( t_arr[2] ) ).append( String.valueOf( t_arr[3] ) ).toString();
		String s_str = new StringBuffer( String.valueOf( t_arr[4] ) ).append( String.valueOf( t_arr[5] ) ).toString();
		// Output tokens are replaced in a fixed order, MONTH before MON before MM and YYYY before
		// YY, so longer tokens are not consumed by their shorter prefixes; every occurrence of
		// each token is replaced.
		for ( x = out_format.indexOf( "DD" ); x != -1; x = out_format.indexOf( "DD" ) )
			out_format = new StringBuffer( String.valueOf( out_format.substring( 0, x ) ) ).append( D_str ).append( out_format.substring( x + 2 ) ).toString();
		// The month digits index the name tables, so they must be 01-12 here; a "00" month makes
		// the lookup throw.
		for ( x = out_format.indexOf( "MONTH" ); x != -1; x = out_format.indexOf( "MONTH" ) )
			out_format = new StringBuffer( String.valueOf( out_format.substring( 0, x ) ) ).append( mth_long[Integer.parseInt( M_str ) - 1] ).append(
			out_format.substring( x + 5 ) ).toString();
		for ( x = out_format.indexOf( "MON" ); x != -1; x = out_format.indexOf( "MON" ) )
			out_format = new StringBuffer( String.valueOf( out_format.substring( 0, x ) ) ).append( mth_short[Integer.parseInt( M_str ) - 1] ).append(
			out_format.substring( x + 3 ) ).toString();
		for ( x = out_format.indexOf( "MM" ); x != -1; x = out_format.indexOf( "MM" ) )
			out_format = new StringBuffer( String.valueOf( out_format.substring( 0, x ) ) ).append( M_str ).append( out_format.substring( x + 2 ) ).toString();
		for ( x = out_format.indexOf( "YYYY" ); x != -1; x = out_format.indexOf( "YYYY" ) )
			out_format = new StringBuffer( String.valueOf( out_format.substring( 0, x ) ) ).append( YY_str ).append( out_format.substring( x + 4 ) ).toString();
		for ( x = out_format.indexOf( "YY" ); x != -1; x = out_format.indexOf( "YY" ) )
			out_format = new StringBuffer( String.valueOf( out_format.substring( 0, x ) ) ).append( Y_str ).append( out_format.substring( x + 2 ) ).toString();
		for ( x = out_format.indexOf( "HH" ); x != -1; x = out_format.indexOf( "HH" ) )
			out_format = new StringBuffer( String.valueOf( out_format.substring( 0, x ) ) ).append( h_str ).append( out_format.substring( x + 2 ) ).toString();
		for ( x = out_format.indexOf( "hh" ); x != -1; x = out_format.indexOf( "hh" ) )
		{
			// 12-hour output is not zero-padded: hour 13 gives "1", 00 gives "12" and 09 gives
			// "9".
			int tmp = Integer.parseInt( h_str );
			if ( tmp > 12 )
				tmp = Integer.parseInt( h_str ) - 12;
			else if ( tmp == 0 )
				tmp = 12;
			out_format = new StringBuffer( String.valueOf( out_format.substring( 0, x ) ) ).append( String.valueOf( tmp ) ).append(
			out_format.substring( x + 2 ) ).toString();
		}
		for ( x = out_format.indexOf( "mm" ); x != -1; x = out_format.indexOf( "mm" ) )
			out_format = new StringBuffer( String.valueOf( out_format.substring( 0, x ) ) ).append( m_str ).append( out_format.substring( x + 2 ) ).toString();
		for ( x = out_format.indexOf( "ss" ); x != -1; x = out_format.indexOf( "ss" ) )
			out_format = new StringBuffer( String.valueOf( out_format.substring( 0, x ) ) ).append( s_str ).append( out_format.substring( x + 2 ) ).toString();
		for ( x = out_format.indexOf( "tt" ); x != -1; x = out_format.indexOf( "tt" ) )
		{
			String tmp;
			// Hours 12-23 print PM and 00-11 print AM.
			if ( Integer.parseInt( h_str ) > 11 )
				tmp = "PM";
			else
				tmp = "AM";
			out_format = new StringBuffer( String.valueOf( out_format.substring( 0, x ) ) ).append( tmp ).append(
			out_format.substring( x + 2 ) ).toString();
		}
		return out_format;
	}

	/**
	 * True only when date parses under format and the day, month, hour, minute and second fall
	 * within real ranges. Absent fields default to 00, so a pattern without DD or MM always fails.
	 */
	public static boolean isValid( String date, String format )
	{
		if ( date == null || date.length() == 0 )
			return false;
		date = format( date, format, "DDMMYYYYHHmmss" );
		if ( date == null )
			return false;
		if ( !Character.isDigit( date.charAt( 0 ) ) )
			return false;
		if ( !Character.isDigit( date.charAt( 1 ) ) )
			return false;
		if ( !Character.isDigit( date.charAt( 2 ) ) )
			return false;
		if ( !Character.isDigit( date.charAt( 3 ) ) )
			return false;
		if ( !Character.isDigit( date.charAt( 4 ) ) )
			return false;
		if ( !Character.isDigit( date.charAt( 5 ) ) )
			return false;
		if ( !Character.isDigit( date.charAt( 6 ) ) )
			return false;
		if ( !Character.isDigit( date.charAt( 7 ) ) )
			return false;
		if ( !Character.isDigit( date.charAt( 8 ) ) )
			return false;
		if ( !Character.isDigit( date.charAt( 9 ) ) )
			return false;
		if ( !Character.isDigit( date.charAt( 10 ) ) )
			return false;
		if ( !Character.isDigit( date.charAt( 11 ) ) )
			return false;
		int _date = Integer.parseInt( date.substring( 0, 2 ) );
		int _month = Integer.parseInt( date.substring( 2, 4 ) );
		int _year = Integer.parseInt( date.substring( 4, 8 ) );
		if ( _month < 1 || _month > 12 )
			return false;
		if ( _date < 1 || _date > 31 )
			return false;
		// Checks the real month length, so day 29 of month 02 passes only when isLeap holds for
		// the year.
		if ( _date > getNoOfDaysInMth( _month, _year ) )
			return false;
		int _hour = Integer.parseInt( date.substring( 8, 10 ) );
		int _minute = Integer.parseInt( date.substring( 10, 12 ) );
		int _second = Integer.parseInt( date.substring( 12, 14 ) );
		if ( _hour < 0 || _hour > 23 )
			return false;
		if ( _minute < 0 || _minute > 59 )
			return false;
		if ( _second < 0 || _second > 59 )
			return false;
		return true;
	}

	/**
	 * Fourteen fixed-width digits with the most significant first, so string order equals time
	 * order.
	 */
	public static String getTimeStamp()
	{
		datetime = new DateTime();
		return datetime.toString( "YYYYMMDDHHmmss" );
	}

	/**
	 * A null argument gives today's date; otherwise dt must be in DD-MM-YYYY form.
	 */
	public static Date getDate( String dt )
	{
		if ( dt == null )
		{
			return ( getSqlDate() );
		}
		else
		{
			return ( getSqlDate( dt, "DD-MM-YYYY" ) );
		}
	}

	public static String stdFormat( Date dt )
	{
		return getDateTime( dt, STANDARD_DATE );
	}

	/**
	 * Rewrites a yyyy-mm-dd string as DD/MM/YYYY, or returns null when it does not match.
	 */
	public static String stdFormat( String dt )
	{
		return format( dt, "YYYY-MM-DD", STANDARD_DATE );
	}

	/**
	 * Both sides are fixed-width YYYYMMDDHHmmss strings, so the sign follows time order; the
	 * magnitude is whatever String.compareTo returns, not just -1, 0 or 1.
	 */
	public static int compare( DateTime date1, DateTime date2 )
	{
		return date1.toString( "YYYYMMDDHHmmss" ).compareTo( date2.toString( "YYYYMMDDHHmmss" ) );
	}

	/**
	 * Uses the default YYYYMMDDHHmm form of convertToString, so seconds are ignored.
	 */
	public static int compare( java.util.Date dt1, java.util.Date dt2 )
	{
		return convertToString( dt1 ).compareTo( convertToString( dt2 ) );

	}

	/**
	 * The result follows time order only when format lists fixed-width fields from year downward;
	 * DD/MM/YYYY, for example, orders by day first.
	 */
	public static int compare( java.util.Date dt1, java.util.Date dt2, String format )
	{
		return convertToString( dt1, format ).compareTo( convertToString( dt2, format ) );

	}

	public static int compare( String date1, String format1, String date2, String format2 )
	{
		// Both strings must parse; a null from format makes compareTo throw NullPointerException.
		date1 = format( date1, format1, "YYYYMMDDHHmmss" );
		date2 = format( date2, format2, "YYYYMMDDHHmmss" );
		return date1.compareTo( date2 );
	}

	/*---------------------------------------------------------------------------------------
	Function: rollDate
	This method will take in input od date and increment or decrement the date,
	as per given param n .
	*---------------------------------------------------------------------------------------*/
	public DateTime rollDate( DateTime today, int n )
	{
		// Reads only the today argument, never this instance. The day offset is added to the
		// day-of-month taken from the ddMMyyyy digits.
		String date = today.date();
		int day = Integer.parseInt( date.substring( 0, 2 ) );
		int month = Integer.parseInt( date.substring( 2, 4 ) );
		int year = Integer.parseInt( date.substring( 4, 8 ) );
		int daysInMonth = getNoOfDaysInMth( month, year );
		day = day + n;
		
		if ( day > daysInMonth )  // increment date
		{
			// Moves forward a whole month at a time: day 30 plus 5 in a 31-day month is 35, which
			// becomes day 4 of the next month, and December rolls into January of the next year.
			while ( day > daysInMonth )
			{
				day = day - daysInMonth;
				month = month + 1;
				if ( month > 12 )
				{
					year = year + 1;
					month = 1;
				}
				daysInMonth = getNoOfDaysInMth( month, year );
			}
		}
		else if ( day < 1 ) // decrement date
		{
			// Borrows a single previous month: day 3 minus 5 is -2, which becomes day 29 when that
			// month has 31 days.
			month = month - 1;
			if (month < 1 )
			{
				month=12;
                year=year-1;
			}
            day = day+ getNoOfDaysInMth( month, year ) ;
		}
		// The new instance is built at midnight, and the original time of day is copied back
		// through time(String).
		String time = today.time();
		// the calendar month is zero-based
		DateTime newTime = new DateTime( year, month - 1, day, 0, 0, 0 );
		newTime.time( time );
		return newTime;
	}

	/**
	 * Like rollDate, this reads only its argument; interval is a minute offset that may be
	 * negative.
	 */
	public DateTime rollTimeMins( DateTime prevTime, int interval )
	{
		String time = prevTime.time();
		int hour = Integer.parseInt( time.substring( 0, 2 ) );
		int min = Integer.parseInt( time.substring( 2, 4 ) );
		int sec = Integer.parseInt( time.substring( 4, 6 ) );
		min = min + interval;
		// Minutes beyond 60 add min / 60 hours: 50 plus 25 is 75, giving one more hour and 15
		// minutes. Past 24 hours, the date moves forward a day via rollDate.
		if ( min > 60 )
		{
			// added minutes can be greater than 60
			hour = hour + ( min / 60 );
			min = min % 60;
			if ( hour > 24 )
			{
				// add new date
				prevTime = rollDate( prevTime, 1 );
				hour = hour - 24;
			}
		}
		else if ( min < 1 )
		{
			// decrement
			hour = hour - 1;
			// Takes one hour and adds 60 minutes. Below hour 1, the date moves back a day and 24
			// hours are added.
			min = min + 60;
			if ( hour < 1 )
			{
				// decrement date
				prevTime = rollDate( prevTime, -1 );
				hour = 24 + hour;
			}
		}
		String date = prevTime.date();
		int day = Integer.parseInt( date.substring( 0, 2 ) );
		int month = Integer.parseInt( date.substring( 2, 4 ) );
		int year = Integer.parseInt( date.substring( 4, 8 ) );
		// The calendar is lenient by default, so fields left out of range here, such as minute 60
		// or hour 24, are normalised into the next hour or day when the time is computed.
		DateTime nextTime = new DateTime( year, month - 1, day, hour, min, sec );
		return nextTime;
	}

	// Method converts the string in yyyyMMddHHmm or yyyyMMddHHmmss form as
	// parameter and
	// returns date in java.util.Date form.
	public static java.util.Date convertToDate( String str_date )
	{
		// Expects at least twelve characters in yyyyMMddHHmm form. Seconds are read only when the
		// length is exactly 14, otherwise they are 0; a non-numeric part makes Double throw
		// NumberFormatException.
		String s_year = str_date.substring( 0, 4 );
		String s_month = str_date.substring( 4, 6 );
		String s_day = str_date.substring( 6, 8 );
		String s_hour = str_date.substring( 8, 10 );
		String s_min = str_date.substring( 10, 12 );
		String s_sec = "0";
		if ( str_date.length() == 14 )
			s_sec = str_date.substring( 12, 14 );
		int i_year = ( new Double( s_year ) ).intValue();
		int i_month = ( new Double( s_month ) ).intValue();
		int i_day = ( new Double( s_day ) ).intValue();
		int i_hour = ( new Double( s_hour ) ).intValue();
		int i_min = ( new Double( s_min ) ).intValue();
		int i_sec = ( new Double( s_sec ) ).intValue();
		// Month is reduced by one for the zero-based calendar; this constructor also clears
		// milliseconds.
		DateTime dateTime = new DateTime( i_year, i_month - 1, i_day, i_hour, i_min, i_sec );
		long timeInMillis = dateTime.getTimeInMillis();
		java.util.Date date = new java.util.Date( timeInMillis );
		return date;
	}

	// Method returns date in java.util.Date form.

	public java.util.Date convertToDate()
 {
		// Goes through the overridden getTimeInMillis, so an instance marked null yields the
		// instant -1 ms.
		java.util.Date date = new java.util.Date( getTimeInMillis() );
		return date;
	}

	// Method to convert date to string in the given format.
	public static String convertToString( java.util.Date date, String format )
	{
		// The fresh instance starts at now and setTime replaces its instant, so isNull is false
		// and the result reflects date.
		DateTime dateTime = new DateTime();
		dateTime.setTime( date );
		return dateTime.toString( format );
	}

	// Default format used is "YYYYMMDDHHmm".
	public static String convertToString( java.util.Date date )
	{
		// Minute precision only; seconds are not written.
		DateTime dateTime = new DateTime();
		dateTime.setTime( date );
		return dateTime.toString( "YYYYMMDDHHmm" );
	}

	/**
	 * <p>
	 * addHours() method increments the time field in date object by given
	 * hours.
	 * </p>
	 * 
	 * @param in_date date object
	 * @param hours integer number of hours
	 * @return date with updated time field.
	 */
	public static java.util.Date addHours( java.util.Date in_date, int hours )
	{
		// Splits the date into fields and adds hours to the hour field; the lenient calendar
		// carries overflow into days, months and years, so hour 22 plus 5 becomes hour 3 of the
		// next day.
		DateTime dateTime = new DateTime();
		dateTime.setTime( in_date );
		String str_date = dateTime.toString( "DDMMYYYYHHmmss" );
		int i_year = ( new Double( str_date.substring( 4, 8 ) ) ).intValue();
		int i_month = ( new Double( str_date.substring( 2, 4 ) ) ).intValue();
		int i_day = ( new Double( str_date.substring( 0, 2 ) ) ).intValue();
		int i_hour = ( new Double( str_date.substring( 8, 10 ) ) ).intValue();
		int i_minute = ( new Double( str_date.substring( 10, 12 ) ) ).intValue();
		i_hour = i_hour + hours;
		// The five-argument constructor has no seconds field, so the result's seconds are zero,
		// not the input's.
		DateTime new_date = new DateTime( i_year, i_month - 1, i_day, i_hour, i_minute );
		long timeInMillis = new_date.getTimeInMillis();
		java.util.Date out_date = new java.util.Date( timeInMillis );
		return out_date;
	}

	/**
	 * <p>
	 * addMinutes() method increments the time field in date object by given
	 * minutes.
	 * </p>
	 * 
	 * @param in_date date object
	 * @param minutes integer number of minutes
	 * @return date with updated time field.
	 */
	public static java.util.Date addMinutes( java.util.Date in_date, int minutes )
	{
		// Uses the same split-and-normalise steps as addHours, on the minute field; negative
		// minutes borrow from the hour the same way.
		DateTime dateTime = new DateTime();
		dateTime.setTime( in_date );
		String str_date = dateTime.toString( "DDMMYYYYHHmmss" );
		int i_year = ( new Double( str_date.substring( 4, 8 ) ) ).intValue();
		int i_month = ( new Double( str_date.substring( 2, 4 ) ) ).intValue();
		int i_day = ( new Double( str_date.substring( 0, 2 ) ) ).intValue();
		int i_hour = ( new Double( str_date.substring( 8, 10 ) ) ).intValue();
		int i_minute = ( new Double( str_date.substring( 10, 12 ) ) ).intValue();
		i_minute = i_minute + minutes;
		// As in addHours, the input seconds are dropped and come out as zero.
		DateTime new_date = new DateTime( i_year, i_month - 1, i_day, i_hour, i_minute );
		long timeInMillis = new_date.getTimeInMillis();
		java.util.Date out_date = new java.util.Date( timeInMillis );
		return out_date;
	}

	/**
	 * Adds to the seconds field and keeps the input seconds, unlike addHours and addMinutes; the
	 * six-argument constructor zeroes milliseconds.
	 */
	public static java.util.Date addSeconds( java.util.Date in_date, int seconds )
	{
		DateTime dateTime = new DateTime();
		dateTime.setTime( in_date );
		String str_date = dateTime.toString( "DDMMYYYYHHmmss" );
		int i_year = ( new Double( str_date.substring( 4, 8 ) ) ).intValue();
		int i_month = ( new Double( str_date.substring( 2, 4 ) ) ).intValue();
		int i_day = ( new Double( str_date.substring( 0, 2 ) ) ).intValue();
		int i_hour = ( new Double( str_date.substring( 8, 10 ) ) ).intValue();
		int i_minute = ( new Double( str_date.substring( 10, 12 ) ) ).intValue();
		int i_second = ( new Double( str_date.substring( 12, 14 ) ) ).intValue();
		i_second = i_second + seconds;
		DateTime new_date = new DateTime( i_year, i_month - 1, i_day, i_hour, i_minute, i_second );
		long timeInMillis = new_date.getTimeInMillis();
		java.util.Date out_date = new java.util.Date( timeInMillis );
		return out_date;
	}

        }
