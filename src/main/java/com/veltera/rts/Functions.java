package com.veltera.rts;

import com.veltera.types.CobolNum;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.Pic9Comp_5;
import com.veltera.types.PicN;
import com.veltera.types.PicX;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.TimeZone;

/**
 * Intrinsic functions.
 */
public class Functions implements RuntimeErrorsNumbers {
	// Days per month indexed by [month][isLeapYear]; row 0 is unused
	private static final int[][] dayInMonth = {
	/*    */{ 0, 0 },
	/* 1 */{ 31, 31 },
	/* 2 */{ 28, 29 },
	/* 3 */{ 31, 31 },
	/* 4 */{ 30, 30 }, { 31, 31 }, { 30, 30 }, { 31, 31 }, { 31, 31 }, { 30, 30 }, { 31, 31 }, { 30, 30 }, { 31, 31 }
	/*  */};
	private Random random;

	/***
	 * Returns the Functions instance held by VelteraSystem, creating it on first use.
	 */
	private static Functions get() {
		// One instance is kept per VelteraSystem, so state such as the random generator is not
		// shared through a static field.
		Functions instance = (Functions) VelteraSystem.get(Functions.class);
		if (instance == null)
			VelteraSystem.set(Functions.class, instance = new Functions());
		return instance;
	}

	/**
	 * Returns 1 or 0 instead of a boolean so the result can index the dayInMonth column and be
	 * added to 365.
	 */
	static int isLeapYear(int y) {
		return (y % 4 == 0 && y % 100 != 0) || y % 400 == 0 ? 1 : 0;
	}

	/**
	 * Counts days from 1601-01-01 as day 1, so 1601-01-01 gives 1 and 1602-01-01 gives 366. A
	 * month above 12 rolls into later years: month 13 becomes January of year+1, and month 24
	 * becomes December of year+1. Month 0 adds no months, so day is taken as a day of the year.
	 */
	static int toJulian(int year, int month, int day) {
		int result = 0;
		result = day;
		if (month > 12) {
			year += (month / 12);
			month = month % 12;
			if (month == 0) {
				month = 12;
				year--;
			}
		}
		int i = 1;
		for (; i < month; i++)
			result += dayInMonth[i][isLeapYear(year)];
		// Adds one year at a time from 1601, so the cost grows with the year. A year before 1601
		// adds nothing.
		for (i = 1601; i < year; i++)
			result += 365 + isLeapYear(i);
		return result;
	}

	/**
	 * Inverse of toJulian. Day 366 gives 16020101, or 1602001 when dayOfYear is set. Any value of
	 * zero or less returns 0.
	 */
	static int fromJulian(int julian, boolean dayOfYear) {
		int day = 0, month = 0, year = 0;
		if (julian > 0) {
			int i = 1601;
			while (true) {
				if (isLeapYear(i) == 1) {
					julian -= 366;
					if (julian <= 0) {
						year = i;
						julian += 366;
						break;
					}
				} else {
					julian -= 365;
					if (julian <= 0) {
						year = i;
						julian += 365;
						break;
					}
				}
				i++;
			}
			if (dayOfYear)
				return year * 1000 + julian;
			// This loop has no upper bound. It stops by month 12 because julian has already been
			// reduced to a day within the year found above.
			for (i = 1;; i++) {
				julian -= dayInMonth[i][isLeapYear(year)];
				if (julian <= 0) {
					month = i;
					day = julian + dayInMonth[i][isLeapYear(year)];
					break;
				}
			}
			return year * 10000 + month * 100 + day;
		}
		return 0;
	}

	/**
	 * Returns the integer day number of the parameter
	 * <code>date</code> [YYYYMMDD].
	 *
	 * @param cv Argument.
	 */
	public static NumericVar integerOfDate(CobolNum cv) {
		return integerOfDate(cv, false);
	}

	/**
	 * Returns the integer day number of the parameter
	 * <code>date</code> [YYYYMMDD].
	 *
	 * @param cv   Argument.
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar integerOfDate(CobolNum cv, boolean dpic) {
		int date = cv.intValue();
		int result;
		// Values up to 16010100 return 0, so only dates after the start of the 1601 epoch are
		// converted. Months above 12 are passed through to toJulian's rollover.
		if (date > 16010100)
			result = toJulian(date / 10000, (date % 10000) / 100, date % 100);
		else
			result = 0;
		return NumericVar.literal(result, 10, 0, false);
	}

	/**
	 * Returns the integer day number of the
	 * parameter <code>day</code> [YYYYDDD].
	 *
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar integerOfDay(CobolNum cv, boolean dpic) {
		int date = cv.intValue();
		int result;
		// Splits YYYYDDD and passes month 0, so DDD counts straight through the year.
		if (date > 1601000)
			result = toJulian(date / 1000, 0, date % 1000);
		else
			result = 0;
		return NumericVar.literal(result, 10, 0, false);
	}

	/**
	 * Returns the date
	 * <code>YYYYMMDDhhmmss99+/-zzzz</code> (+/-zzzz are the difference of local
	 * time based on GMT.
	 */
	public static PicX currentDate() {
		long result = 0;
		java.util.GregorianCalendar now = CurrentDate.get();
		// Each field is scaled into place inside a 16-digit number, YYYYMMDDhhmmsscc. The year is
		// multiplied by 10^12 to fill the first four digits. The long arithmetic keeps the year
		// from overflowing int.
		result += now.get(now.YEAR) * 1000000000000L;
		result += (now.get(now.MONTH) + 1) * 10000000000L;
		result += (now.get(now.DAY_OF_MONTH) * 100000000L);
		result += (now.get(now.HOUR_OF_DAY) * 1000000);
		result += (now.get(now.MINUTE) * 10000);
		result += (now.get(now.SECOND) * 100);
		// Milliseconds divided by 10 give hundredths, which always fit the last two digits.
		result += now.get(now.MILLISECOND) / 10;
		StringBuffer currDate = new StringBuffer();
		currDate.append(result);
		// The raw offset leaves out daylight saving time, so the zone suffix stays the same all
		// year. An offset of minus five and a half hours gives "-0530".
		int offset = TimeZone.getDefault().getRawOffset();
		if (offset < 0) {
			currDate.append("-");
			offset = offset * (-1);
		} else
			currDate.append("+");
		int hour = offset / (1000 * 60 * 60);
		int min = offset % (1000 * 60 * 60) / (1000 * 60);
		if (hour < 10)
			currDate.append("0");
		currDate.append(hour);
		if (min < 10)
			currDate.append("0");
		currDate.append(min);
		return Factory.getStrLiteral(currDate.toString());
	}

	/**
	 * Returns the date
	 * <code>YYYYMMDD</code> based on the parameter <code>integer</code>.
	 *
	 * @param cv Argument.
	 */
	public static NumericVar dateOfInteger(CobolNum cv) {
		return dateOfInteger(cv, false);
	}

	/**
	 * Returns the date
	 * <code>YYYYMMDD</code> based on the parameter <code>integer</code>.
	 *
	 * @param cv   Argument.
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar dateOfInteger(CobolNum cv, boolean dpic) {
		return NumericVar.literal(fromJulian(cv.intValue(), false), 8, 0, dpic);
	}

	/**
	 * Returns the date
	 * <code>YYYYDDD</code> based on the parameter <code>integer</code>.
	 *
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar dayOfInteger(CobolNum cv, boolean dpic) {
		return NumericVar.literal(fromJulian(cv.intValue(), true), 8, 0, dpic);
	}

	/**
	 * Sliding century window ending threshold years after the current year. If maxYear is 2075, 60
	 * becomes 2060 and 80 becomes 1980. A two-digit year equal to maxYear % 100 stays in maxYear's
	 * century.
	 */
	private static int yearToYyyy(int year, int threshold) {
		java.util.GregorianCalendar now = CurrentDate.get();
		int maxYear = now.get(now.YEAR) + threshold;
		int result;
		// A year value of 100 or more is still added to a century, so it is not limited to two
		// digits.
		if (maxYear % 100 >= year)
			result = year + 100 * (maxYear / 100);
		else
			result = year + 100 * (maxYear / 100 - 1);
		return result;
	}

	/**
	 * Returns the year in the form <code>YYYY</code>. This function expands a year
	 * represented as <code>YY</code>.
	 *
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar yearToYyyy(CobolNum yr, boolean dpic) {
		return NumericVar.literal(yearToYyyy(yr.intValue(), 50), 8, 0, dpic);
	}

	/**
	 * Returns the year in the form <code>YYYY</code>. This function expands a year
	 * represented as <code>YY</code>.
	 *
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar yearToYyyy(CobolNum yr, CobolNum ts, boolean dpic) {
		return NumericVar.literal(yearToYyyy(yr.intValue(), ts.intValue()), 8, 0, dpic);
	}

	private static int dateToYyyyMmDd(int date, int threshold) {
		return yearToYyyy(date / 10000, threshold) * 10000 + date % 10000;
	}

	/**
	 * Returns the <code>date</code> in the form <code>YYYYMMDD</code>. This
	 * function expands a <code>date</code> represented as <code>YYMMDD</code> to
	 * <code>YYYYMMDD</code>.
	 * 
	 * @param dt   Date to convert.
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar dateToYyyyMmDd(CobolNum dt, boolean dpic) {
		return NumericVar.literal(dateToYyyyMmDd(dt.intValue(), 50), 8, 0, dpic);
	}

	/**
	 * Returns the <code>date</code> in the form <code>YYYYMMDD</code>. This
	 * function expands a <code>date</code> represented as <code>YYMMDD</code> to
	 * <code>YYYYMMDD</code>.
	 * 
	 * @param dt   Date to convert.
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar dateToYyyyMmDd(CobolNum dt, CobolNum ts, boolean dpic) {
		return NumericVar.literal(dateToYyyyMmDd(dt.intValue(), ts.intValue()), 8, 0, dpic);
	}

	private static int dayToYyyyDdd(int day, int threshold) {
		return yearToYyyy(day / 1000, threshold) * 1000 + day % 1000;
	}

	/**
	 * Returns the <code>day</code> in the form <code>YYYYDDD</code>. This function
	 * expands a <code>day</code> represented as <code>YYDDD</code> to
	 * <code>YYYYDDD</code>.
	 * 
	 * @param dy   Date to convert.
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar dayToYyyyDdd(CobolNum dy, boolean dpic) {
		return NumericVar.literal(dayToYyyyDdd(dy.intValue(), 50), 8, 0, dpic);
	}

	/**
	 * Returns the <code>day</code> in the form <code>YYYYDDD</code>. This function
	 * expands a <code>day</code> represented as <code>YYDDD</code> to
	 * <code>YYYYDDD</code>.
	 * 
	 * @param dy   Date to convert.
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar dayToYyyyDdd(CobolNum dy, CobolNum ts, boolean dpic) {
		return NumericVar.literal(dayToYyyyDdd(dy.intValue(), ts.intValue()), 8, 0, dpic);
	}

	/**
	 * Returns the internal length of the parameter in characters.
	 *
	 * @param cv Argument.
	 */
	public static NumericVar length(CobolVar cv) {
		// With backing memory the declared length is used. Otherwise a PicN value's length() is
		// halved.
		if (cv.getMemory() != null)
			return NumericVar.literal(cv.getLength(), 10, 0, false);
		if (cv instanceof PicN)
			return NumericVar.literal(cv.length() / 2, 10, 0, false);
		else
			return NumericVar.literal(cv.length(), 10, 0, false);
	}

	/**
	 * Returns the internal length of the parameter in characters.
	 *
	 * @param cv Argument.
	 */
	public static NumericVar lengthComp_5(CobolVar cv) {
		if (cv.getMemory() != null)
			return Pic9Comp_5.literal(cv.getLength());
		if (cv instanceof PicN)
			return Pic9Comp_5.literal(cv.length() / 2);
		else
			return Pic9Comp_5.literal(cv.length());
	}

	/**
	 * Returns the internal length of the parameter in bytes.
	 *
	 * @param cv Argument.
	 */
	public static NumericVar byteLength(CobolVar cv) {
		// With backing memory length() is reported. Otherwise getMaxLength() is used.
		if (cv.getMemory() != null)
			return NumericVar.literal(cv.length(), 10, 0, false);
		else
			return NumericVar.literal(cv.getMaxLength(), 10, 0, false);
	}

	/**
	 * Returns the result of converting all letters of the parameter to upper case.
	 *
	 * @param cv Argument.
	 */
	public static PicX upperCase(CobolVar cv) {
		return PicX.literal(Factory.toUpperCase(cv.toString()));
	}

	/**
	 * Returns the result of converting all letters of the parameter to lower case.
	 *
	 * @param cv Argument.
	 */
	public static PicX lowerCase(CobolVar cv) {
		return PicX.literal(Factory.toLowerCase(cv.toString()));
	}

	/**
	 * Trims trailing and leading spaces of the parameter.
	 *
	 * @param cv Argument.
	 */
	public static PicX trim(CobolVar cv) {
		return PicX.literal(cv.toString().trim());
	}

	/**
	 * Trims leading spaces of the string.
	 */
	public static final String trimLeft(String arg) {
		// Strips only ' ' characters. String.trim, used by trim(), also strips other characters up
		// to U+0020. When nothing is stripped, the same String is returned.
		int len = arg.length();
		int i = 0;
		while (i < len && arg.charAt(i) == ' ')
			i++;
		if (i == 0)
			return arg;
		else if (i == len)
			return "";
		else
			return arg.substring(i);
	}

	/**
	 * Trims trailing spaces of the string.
	 */
	public static final String trimRight(String arg) {
		// Strips only ' ' characters. An all-space or empty string gives "".
		int last = arg.length() - 1;
		int i = last;
		while (i >= 0 && arg.charAt(i) == ' ')
			i--;
		if (i < 0)
			return "";
		else if (i == last)
			return arg;
		else
			return arg.substring(0, i + 1);
	}

	/**
	 * Trims leading spaces of the parameter.
	 *
	 * @param cv Argument.
	 */
	public static PicX triml(CobolVar cv) {
		return PicX.literal(trimLeft(cv.toString()));
	}

	/**
	 * Trims trailing spaces of the parameter.
	 *
	 * @param cv Argument.
	 */
	public static PicX trimr(CobolVar cv) {
		return PicX.literal(trimRight(cv.toString()));
	}

	/**
	 * Returns the parameter upside down.
	 *
	 * @param cv Argument.
	 */
	public static PicX reverse(CobolVar cv) {
		StringBuffer result = new StringBuffer(cv.toString());
		// Strings of zero or one character are returned unchanged.
		if (result.length() > 1)
			result.reverse();
		return PicX.literal(result.toString());
	}

	/**
	 * Finds the minimum.
	 */
	public static PicX min(CobolVar[] args) {
		// An empty array throws when args[0] is read. Because the comparison is strict, the first
		// of several equal minimums is kept. The same holds for every min, max and ord function
		// below.
		CobolVar min = args[0];
		for (int i = 1; i < args.length; i++)
			if (min.compareTo(args[i]) > 0)
				min = args[i];
		return PicX.literal(min.toString());
	}

	/**
	 * Finds the minimum.
	 */
	public static NumericVar min(NumericVar[] args) {
		NumericVar min = args[0];
		for (int i = 1; i < args.length; i++)
			if (min.num().compareTo(args[i].num()) > 0)
				min = args[i];
		return min.copy();
	}

	/**
	 * Finds the minimum.
	 *
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar min(CobolNum[] args, boolean dpic) {
		CobolNum min = args[0];
		for (int i = 1; i < args.length; i++)
			if (min.compareTo(args[i]) > 0)
				min = args[i];
		return NumericVar.literal(min, dpic);
	}

	/**
	 * Finds the maximum.
	 */
	public static PicX max(CobolVar[] args) {
		CobolVar max = args[0];
		for (int i = 1; i < args.length; i++)
			if (max.compareTo(args[i]) < 0)
				max = args[i];
		// Only max keeps a PicN result when the winning value is PicN. min always returns PicX.
		if (max instanceof PicN)
			return PicN.literal(max.toString());
		else
			return PicX.literal(max.toString());
	}

	/**
	 * Finds the maximum.
	 */
	public static NumericVar max(NumericVar[] args) {
		NumericVar max = args[0];
		for (int i = 1; i < args.length; i++)
			if (max.num().compareTo(args[i].num()) < 0)
				max = args[i];
		return max.copy();
	}

	/**
	 * Finds the maximum.
	 *
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar max(CobolNum[] args, boolean dpic) {
		CobolNum max = args[0];
		for (int i = 1; i < args.length; i++)
			if (max.compareTo(args[i]) < 0)
				max = args[i];
		return NumericVar.literal(max, dpic);
	}

	/**
	 * Returns the ordinal position of the maximum.
	 */
	public static NumericVar ordMax(CobolVar[] args) {
		CobolVar max = args[0];
		long result = 0;
		for (int i = 1; i < args.length; i++)
			if (max.compareTo(args[i]) < 0) {
				max = args[i];
				// Ordinals are 1-based, and the earliest position wins on ties.
				result = i;
			}
		return NumericVar.literal(result + 1, 18, 0, max.isDecimalPointComma());
	}

	/**
	 * Returns the ordinal position of the maximum.
	 *
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar ordMax(CobolNum[] args, boolean dpic) {
		CobolNum max = args[0];
		long result = 0;
		for (int i = 1; i < args.length; i++)
			if (max.compareTo(args[i]) < 0) {
				max = args[i];
				result = i;
			}
		return NumericVar.literal(result + 1, 18, 0, dpic);
	}

	/**
	 * Returns the ordinal position of the minimum.
	 */
	public static NumericVar ordMin(CobolVar[] args) {
		CobolVar min = args[0];
		long result = 0;
		for (int i = 1; i < args.length; i++)
			if (min.compareTo(args[i]) > 0) {
				min = args[i];
				result = i;
			}
		return NumericVar.literal(result + 1, 18, 0, min.isDecimalPointComma());
	}

	/**
	 * Returns the ordinal position of the minimum.
	 *
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar ordMin(CobolNum[] args, boolean dpic) {
		CobolNum min = args[0];
		long result = 0;
		for (int i = 1; i < args.length; i++)
			if (min.compareTo(args[i]) > 0) {
				min = args[i];
				result = i;
			}
		return NumericVar.literal(result + 1, 18, 0, dpic);
	}

	/**
	 * Returns the next random number in a sequence of pseudo-random numbers.
	 */
	public static NumericVar random() {
		return random(false);
	}

	/**
	 * Returns the next random number in a sequence of pseudo-random numbers.
	 */
	public static NumericVar random(boolean dpic) {
		Functions self = Functions.get();
		// The generator is created unseeded on first use and kept on the per-system Functions
		// instance, so each sequence lives as long as that instance.
		if (self.random == null)
			self.random = new Random();

		return NumericVar.literal(self.random.nextDouble(), dpic);
	}

	/**
	 * Returns the first pseudo-random number in the sequence generated by the given
	 * seed value.
	 * 
	 * @param seed Argument.
	 */
	public static NumericVar random(CobolNum seed) {
		return random(seed, false);
	}

	/**
	 * Returns the first pseudo-random number in the sequence generated by the given
	 * seed value.
	 * 
	 * @param seed Argument.
	 */
	public static NumericVar random(CobolNum seed, boolean dpic) {
		Functions self = Functions.get();
		// Replaces the shared generator, so later unseeded random() calls continue the seeded
		// sequence.
		self.random = new Random(seed.longValue());
		return NumericVar.literal(self.random.nextDouble(), dpic);
	}

	/**
	 * Modulus function.
	 */
	public static NumericVar mod(CobolNum arg1, CobolNum arg2) {
		return mod(arg1, arg2, false);
	}

	/**
	 * Modulus function.
	 *
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar mod(CobolNum arg1, CobolNum arg2, boolean dpic) {
		// Computed as arg1 - arg2 * integerFunc(arg1 / arg2), so the sign of the result follows
		// integerFunc's rounding. rem uses CobolNum.remainder instead.
		return NumericVar.literal(arg1.subtract(arg2.multiply(arg1.divide(arg2).integerFunc())), dpic);
	}

	/**
	 * Converts a formatted numeric value from alphanumeric data and returns the
	 * value.
	 */
	public static NumericVar numVal(CobolVar n) {
		return numVal(n.toString(), n.isDecimalPointComma());
	}

	/**
	 * Converts a formatted numeric value from alphanumeric data and returns the
	 * value.
	 */
	public static NumericVar numVal(String num, boolean decPointComma) {
		return NumericVar.literal(num, decPointComma);
	}

	/**
	 * Converts an edited numeric value from alphanumeric data and returns the
	 * value.
	 */
	public static NumericVar numValC(CobolVar n) {
		return numValC(n.toString(), n.isDecimalPointComma(), (char) 0);
	}

	/**
	 * Converts an edited numeric value from alphanumeric data and returns the
	 * value.
	 * 
	 * @param n  the value to convert
	 * @param cs the currency symbol to use
	 */
	public static NumericVar numValC(CobolVar n, CobolVar cs) {
		return numValC(n.toString(), n.isDecimalPointComma(), cs != null ? cs.toString().charAt(0) : 0);
	}

	/**
	 * Converts an edited numeric value from alphanumeric data and returns the
	 * value.
	 * 
	 * @param num       the value to convert
	 * @param currChar  the currency symbol to use
	 * @param isDpComma decimal point is comma
	 */
	public static NumericVar numValC(String num, boolean isDpComma, char currChar) {
		// A currChar of 0 means no currency symbol. Otherwise every occurrence becomes a space
		// before parsing.
		if (currChar > 0)
			num = num.replace(currChar, ' ');
		return NumericVar.literal(num, isDpComma);
	}

	/**
	 * Returns the type of the handle, 9 for a non-handle object, 0 if the id is
	 * unknown.
	 */
	public static NumericVar handleType(CobolVar arg) {
		// Returns 9 for an id mapped to an object that is not a Handle, and 0 for an unknown id.
		Object obj = UserHandles.getId(arg.toint());
		if (obj != null)
			if (obj instanceof Handle)
				return NumericVar.literal(((Handle) obj).type(), 9, 0, false);
			else
				return NumericVar.literal(9L, 9, 0, false);
		else
			return NumericVar.literal(0L, 9, 0, false);
	}

	/**
	 * Returns the alphanumeric character at the ordinal position n.
	 * 
	 * @param n Argument.
	 */
	public static PicX chr(CobolNum n) {
		return chr(n, false);
	}

	/**
	 * Returns the alphanumeric character at the ordinal position n.
	 * 
	 * @param n    Argument.
	 * @param dpic Decimal point is comma
	 */
	public static PicX chr(CobolNum n, boolean dpic) {
		// Ordinals are 1-based: chr(66) gives the character with code 65.
		return PicX.literal("" + (char) (n.intValue() - 1));
	}

	/**
	 * Returns the ordinal position in the collating sequence of the parameter 'cv'.
	 *
	 * @param cv Argument.
	 */
	public static NumericVar ord(CobolVar cv) {
		String s = cv.toString();
		long n = -1;
		// Same 1-based ordinal as chr. An empty string gives -1.
		if (s.length() > 0)
			n = s.charAt(0) + 1L;
		return NumericVar.literal("" + n, false);
	}

	/**
	 * Returns the argument turned into hex format.
	 *
	 * @param n Argument.
	 */
	public static PicX dec2Hex(CobolNum n) {
		return dec2Hex(n, false);
	}

	/**
	 * Returns the argument turned into hex format.
	 *
	 * @param n    Argument.
	 * @param dpic Decimal point is comma
	 */
	public static PicX dec2Hex(CobolNum n, boolean dpic) {
		long l = n.longValue();
		// A negative value is written as '-' followed by its magnitude, not in two's-complement
		// form. dec2Oct and dec2Bin do the same.
		if (l < 0)
			return PicX.literal("-" + Long.toHexString(-l));
		else
			return PicX.literal(Long.toHexString(l));
	}

	/**
	 * Returns the argument turned into decimal format.
	 *
	 * @param n Argument.
	 */
	public static NumericVar hex2Dec(CobolVar n) {
		long result;
		try {
			// Input that Long.parseLong rejects, including an empty string after trimming, gives 0
			// rather than an error. oct2Dec and bin2Dec do the same.
			result = Long.parseLong(n.toString().trim(), 16);
		} catch (NumberFormatException e) {
			result = 0;
		}
		return NumericVar.literal(result, n.isDecimalPointComma());
	}

	/**
	 * Returns the argument turned into octal format.
	 *
	 * @param n Argument.
	 */
	public static PicX dec2Oct(CobolNum n) {
		return dec2Oct(n, false);
	}

	/**
	 * Returns the argument turned into octal format.
	 *
	 * @param n    Argument.
	 * @param dpic Decimal point is comma
	 */
	public static PicX dec2Oct(CobolNum n, boolean dpic) {
		long l = n.longValue();
		if (l < 0)
			return PicX.literal("-" + Long.toOctalString(-l));
		else
			return PicX.literal(Long.toOctalString(l));
	}

	/**
	 * Returns the argument turned into decimal format.
	 *
	 * @param n Argument.
	 */
	public static NumericVar oct2Dec(CobolVar n) {
		long result;
		try {
			result = Long.parseLong(n.toString().trim(), 8);
		} catch (NumberFormatException e) {
			result = 0;
		}
		return NumericVar.literal(result, n.isDecimalPointComma());
	}

	/**
	 * Returns the argument turned into binary format.
	 *
	 * @param n Argument.
	 */
	public static PicX dec2Bin(CobolNum n) {
		return dec2Bin(n, false);
	}

	/**
	 * Returns the argument turned into binary format.
	 *
	 * @param n    Argument.
	 * @param dpic Decimal point is comma
	 */
	public static PicX dec2Bin(CobolNum n, boolean dpic) {
		long l = n.longValue();
		if (l < 0)
			return PicX.literal("-" + Long.toBinaryString(-l));
		else
			return PicX.literal(Long.toBinaryString(l));
	}

	/**
	 * Returns the argument turned into decimal format.
	 *
	 * @param n Argument.
	 */
	public static NumericVar bin2Dec(CobolVar n) {
		long result;
		try {
			result = Long.parseLong(n.toString().trim(), 2);
		} catch (NumberFormatException e) {
			result = 0;
		}
		return NumericVar.literal(result, n.isDecimalPointComma());
	}

	/**
	 * Returns the integer part of the parameter.
	 * 
	 * @param n Argument.
	 */
	public static NumericVar integer(CobolNum n) {
		return integer(n, false);
	}

	/**
	 * Returns the integer part of the parameter.
	 * 
	 * @param n    Argument.
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar integer(CobolNum n, boolean dpic) {
		return NumericVar.literal(n.integerFunc(), dpic);
	}

	/**
	 * Returns the signed integer part of the parameter.
	 * 
	 * @param n Argument.
	 */
	public static NumericVar integerPart(CobolNum n) {
		return integerPart(n, false);
	}

	/**
	 * Returns the signed integer part of the parameter.
	 * 
	 * @param n    Argument.
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar integerPart(CobolNum n, boolean dpic) {
		return NumericVar.literal(n.integerPart(), dpic);
	}

	/**
	 * Returns the remainder of the division n1/n2.
	 *
	 * @param n1 Argument.
	 * @param n2 Argument.
	 */
	public static NumericVar rem(CobolNum n1, CobolNum n2) {
		return rem(n1, n2, false);
	}

	/**
	 * Returns the remainder of the division n1/n2.
	 *
	 * @param n1   Argument.
	 * @param n2   Argument.
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar rem(CobolNum n1, CobolNum n2, boolean dpic) {
		// The 0 passed to remainder is a CobolNum-specific argument that is always the same here.
		return NumericVar.literal(n1.remainder(n2, 0), dpic);
	}

	/**
	 * Returns current date in the form
	 * <code>mm/dd/yy</code>.
	 */
	public static PicX vsCurrentDate() {
		GregorianCalendar now = CurrentDate.get();
		StringBuffer result = new StringBuffer(8);
		int yy = now.get(now.YEAR) % 100;
		int x1, x2;
		// When the .current_date property is set, the day and month swap places, giving dd/mm/yy.
		if (Config.getProperty(".current_date", false)) {
			x1 = now.get(now.DAY_OF_MONTH);
			x2 = now.get(now.MONTH) + 1;
		} else {
			x1 = now.get(now.MONTH) + 1;
			x2 = now.get(now.DAY_OF_MONTH);
		}
		if (x1 < 10)
			result.append('0');
		result.append(x1);
		result.append('/');
		if (x2 < 10)
			result.append('0');
		result.append(x2);
		result.append('/');
		if (yy < 10)
			result.append('0');
		result.append(yy);
		return PicX.literal(result.toString());
	}

	/**
	 * Returns the time in the form <code>hhmmss</code>.
	 */
	public static PicX vsTimeOfDay() {
		GregorianCalendar now = CurrentDate.get();
		StringBuffer result = new StringBuffer(6);
		int x;
		x = now.get(now.HOUR_OF_DAY);
		if (x < 10)
			result.append('0');
		result.append(x);
		x = now.get(now.MINUTE);
		if (x < 10)
			result.append('0');
		result.append(x);
		x = now.get(now.SECOND);
		if (x < 10)
			result.append('0');
		result.append(x);
		return PicX.literal(result.toString());
	}

	/**
	 * Maps a status code to the flag string returned by USE GIVING.
	 */
	public static PicX vsUseGiving(int code) {
		String rc;
		switch (code) {
		case 100:
		case 200:
			rc = "00010000";
			break;
		case 104:
		case 105:
		case 111:
		case 112:
		case 102:
			rc = "01000000";
			break;
		case 127:
		case 139:
			rc = "00100000";
			break;
		case 137:
		case 138:
		case 128:
		case 129:
		case 130:
		case 131:
		case 132:
		case 133:
		case 134:
		case 135:
		case 136:
		case 113:
		case 114:
			rc = "10000000";
			break;
		case 143:
			rc = "01000000";
			break;
		case 116:
		case 117:
		case 118:
		case 119:
		case 120:
		case 121:
		case 122:
		case 124:
		case 125:
		case 126:
		case 103:
			rc = "10000000";
			break;
		case 106:
		case 107:
		case 108:
		case 109:
			rc = "10000000";
			break;

		case 110:
			rc = "01000000";
			break;
		case 140:
		case 141:
		case 142:
			rc = "10000000";
			break;
		// Any code not listed maps to the same flag string as the largest group of codes.
		default:
			rc = "10000000";
			break;
		}
		return PicX.literal(rc);
	}

	public static NumericVar abs(CobolNum n, boolean dpic) {
		if (n.isNegative())
			return NumericVar.literal(n.negate(), dpic);
		else
			return NumericVar.literal(n, dpic);
	}

	public static NumericVar acos(CobolNum n, boolean dpic) {
		return NumericVar.literal(Math.acos(n.doubleValue()), dpic);
	}

	public static NumericVar asin(CobolNum n, boolean dpic) {
		return NumericVar.literal(Math.asin(n.doubleValue()), dpic);
	}

	public static NumericVar atan(CobolNum n, boolean dpic) {
		return NumericVar.literal(Math.atan(n.doubleValue()), dpic);
	}

	public static NumericVar cos(CobolNum n, boolean dpic) {
		return NumericVar.literal(Math.cos(n.doubleValue()), dpic);
	}

	public static NumericVar sin(CobolNum n, boolean dpic) {
		return NumericVar.literal(Math.sin(n.doubleValue()), dpic);
	}

	public static NumericVar tan(CobolNum n, boolean dpic) {
		return NumericVar.literal(Math.tan(n.doubleValue()), dpic);
	}

	public static final CobolNum ZERO = CobolNum.noo(0, 0);
	public static final CobolNum ONE = CobolNum.noo(1, 0);
	public static final CobolNum TWO = CobolNum.noo(2, 0);
	public static final double LOG10 = Math.log(10);

	public static NumericVar annuity(CobolNum n1, CobolNum n2, boolean dpic) {
		if (n1.compareTo(ZERO) == 0)
			return NumericVar.literal(ONE.divide(n2), dpic);
		// Computed as n1 / (1 - (1 + n1)^-n2). With n1 = 0.1 and n2 = 1 this gives 0.1 / (1 -
		// 1/1.1) = 1.1. A zero rate takes the 1/n2 branch instead, because the formula would
		// divide by zero.
		return NumericVar.literal(n1.divide(ONE.subtract(ONE.add(n1).pow(n2.negate()))), dpic);
	}

	public static NumericVar factorial(CobolNum n, boolean dpic) {
		double fact = 1;
		// The product is kept in a double, so large n loses exact digits. Any n of 1 or less,
		// including negative n, gives 1.
		for (long i = n.longValue(); i > 1; i--)
			fact *= i;
		return NumericVar.literal(fact, dpic);
	}

	public static NumericVar log(CobolNum n, boolean dpic) {
		return NumericVar.literal(Math.log(n.doubleValue()), dpic);
	}

	public static NumericVar log10(CobolNum n, boolean dpic) {
		// The base-10 log is ln(n) / ln(10), using the cached LOG10.
		return NumericVar.literal(Math.log(n.doubleValue()) / LOG10, dpic);
	}

	public static NumericVar sqrt(CobolNum n, boolean dpic) {
		return NumericVar.literal(Math.sqrt(n.doubleValue()), dpic);
	}

	public static NumericVar mean(CobolNum[] args, boolean dpic) {
		double sum = 0;
		for (int i = args.length - 1; i >= 0; i--)
			sum += args[i].doubleValue();
		// An empty array gives 0.0 / 0, which is NaN.
		return NumericVar.literal(sum / args.length, dpic);
	}

	public static NumericVar median(CobolNum[] args, boolean dpic) {
		double[] vals = new double[args.length];
		for (int i = args.length - 1; i >= 0; i--)
			vals[i] = args[i].doubleValue();
		// The sort is done on the copied array, so the caller's argument order is unchanged.
		Arrays.sort(vals);
		int mid = vals.length / 2;
		if ((vals.length & 1) == 1) {
			return NumericVar.literal(vals[mid], dpic);
		}
		// An even count averages the two middle values: {1,2,3,4} gives 2.5.
		return NumericVar.literal((vals[mid] + vals[mid - 1]) / 2.0, dpic);
	}

	public static NumericVar midrange(CobolNum[] args, boolean dpic) {
		CobolNum max = args[0];
		CobolNum min = args[0];
		for (int i = 1; i < args.length; i++) {
			// The else-if is enough because min never exceeds max, so a value above max cannot
			// also be below min. range relies on the same rule.
			if (max.compareTo(args[i]) < 0)
				max = args[i];
			else if (min.compareTo(args[i]) > 0)
				min = args[i];
		}
		return NumericVar.literal(max.add(min).divide(TWO), dpic);
	}

	public static NumericVar presentValue(CobolNum[] args, boolean dpic) {
		double result = 0;
		double arg1 = args[0].doubleValue();
		for (int i = 1; i < args.length; i++)
			result += args[i].doubleValue() / Math.pow(1 + arg1, i);
		return NumericVar.literal(result, dpic);
	}

	public static NumericVar variance(CobolNum[] args, boolean dpic) {
		double mean = 0;
		double result = 0;
		double vals[] = new double[args.length];
		double n = args.length;
		for (int i = args.length - 1; i >= 0; i--)
			mean += vals[i] = args[i].doubleValue();
		mean /= n;
		for (int i = args.length - 1; i >= 0; i--)
			result += Math.pow(vals[i] - mean, 2);
		// Divides by n, not n - 1, so this is the population variance: {1,3} gives 1.
		result /= n;
		return NumericVar.literal(result, dpic);
	}

	public static NumericVar standardDeviation(CobolNum[] args, boolean dpic) {
		// The square root is taken of the variance after it has been converted back from a
		// NumericVar, so it uses that literal's precision.
		return NumericVar.literal(Math.sqrt(variance(args, dpic).num().doubleValue()), dpic);
	}

	public static NumericVar sum(CobolNum[] args, boolean dpic) {
		double sum = 0;
		for (int i = args.length - 1; i >= 0; i--)
			sum += args[i].doubleValue();
		return NumericVar.literal(sum, dpic);
	}

	public static NumericVar range(CobolNum[] args, boolean dpic) {
		CobolNum max = args[0];
		CobolNum min = args[0];
		for (int i = 1; i < args.length; i++) {
			if (max.compareTo(args[i]) < 0)
				max = args[i];
			else if (min.compareTo(args[i]) > 0)
				min = args[i];
		}
		return NumericVar.literal(max.subtract(min), dpic);
	}

	/**
	 * Returns the Euler's number constant.
	 * 
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar e(boolean dpic) {
		return NumericVar.literal(Math.E, dpic);
	}

	/**
	 * Returns Euler's number raised to a power.
	 * 
	 * @param n    Argument.
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar exp(CobolNum n, boolean dpic) {
		return NumericVar.literal(Math.exp(n.doubleValue()), dpic);
	}

	/**
	 * Returns 10 raised to a power.
	 * 
	 * @param n    Argument.
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar exp10(CobolNum n, boolean dpic) {
		return NumericVar.literal(Math.pow(10, n.doubleValue()), dpic);
	}

	/**
	 * Returns a number containing only the fractional part of a given number.
	 * 
	 * @param n    Argument.
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar fractionPart(CobolNum n, boolean dpic) {
		// The result keeps the sign of n, because the integer part is subtracted from n itself.
		return NumericVar.literal(n.subtract(n.integerPart()), dpic);
	}

	/**
	 * Returns the pi constant.
	 * 
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar pi(boolean dpic) {
		return NumericVar.literal(Math.PI, dpic);
	}

	/**
	 * Returns the value converted to a number with a value of -1, 0 or 1,
	 * depending on whether the specified number is negative, zero, or positive.
	 * 
	 * @param n    Argument.
	 * @param dpic Decimal point is comma
	 */
	public static NumericVar sign(CobolNum n, boolean dpic) {
		return NumericVar.literal(CobolNum.noo(n.signum(), 0), dpic);
	}

}
