package com.lorlalin.hourstracking.util;

import android.content.Context;
import android.text.Editable;

import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Number formats shared by the screens and DAOs. Every format writes two decimals with a dot and
 * no grouping, so its text parses back with Double.parseDouble and CommanDAO.getDoubleFlatValue.
 */
public class NumberUtil {

	/**
	 * The digits of the text last given to setCurrency or setPercentageValue, read as a whole
	 * number: "$12.50" gives 1250.
	 */
	public static double parsed;

	public static DecimalFormat reportDecimalFormat = newFormat(RoundingMode.HALF_UP);

	private static DecimalFormat newFormat(RoundingMode roundingMode) {
		DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		format.setRoundingMode(roundingMode);
		return format;
	}

	/**
	 * Cuts to two decimals: 12.509 gives "12.50".
	 */
	public static DecimalFormat getFormater() {
		return newFormat(RoundingMode.DOWN);
	}

	public static DecimalFormat getDecimalFormater() {
		return newFormat(RoundingMode.DOWN);
	}

	/**
	 * Rounds half up to two decimals: 0.125 gives "0.13".
	 */
	public static DecimalFormat getFormaterWithOutRoundDown() {
		return newFormat(RoundingMode.HALF_UP);
	}

	public static DecimalFormat getFormaterForTotalOvertimeMoney() {
		return newFormat(RoundingMode.HALF_UP);
	}

	/**
	 * Money with the symbol of the currency setting, the minus sign before the symbol: -12.5 gives
	 * "-$12.50".
	 */
	public static DecimalFormat formatMinusValue(Context context) {
		Locale locale = CommanDAO.getCurrency(context);
		String symbol = Currency.getInstance(locale).getSymbol(locale);
		DecimalFormat format = newFormat(RoundingMode.HALF_UP);
		format.setPositivePrefix(symbol);
		format.setNegativePrefix("-" + symbol);
		return format;
	}

	/**
	 * Rounds half up to two decimals: 2.675 gives 2.68.
	 */
	public static double getRoundedValue(double value) {
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Minutes as the elapsed time display setting shows them: setting 0 shows 510 minutes as hours
	 * and minutes, "8:30", setting 1 as decimal hours, "8.50".
	 */
	public static String setElapsedTime(int minutes) {
		if (SystemPreference.elapsedtimedisplay == 1) {
			return getFormaterWithOutRoundDown().format(minutes / 60.0);
		}
		return CommanDAO.convertHour(minutes) + ":" + String.format(Locale.US, "%02d", CommanDAO.convertMinute(minutes));
	}

	/**
	 * Reads the digits of the typed amount into parsed and returns the currency format of the
	 * locale, so that format(parsed / 100.0) shows "1250" as "$12.50".
	 */
	public static NumberFormat setCurrency(Locale locale, Editable s) {
		parsed = getDigits(s);
		return NumberFormat.getCurrencyInstance(locale);
	}

	/**
	 * Reads the digits of the typed rate into parsed and returns the two-decimal format, so that
	 * format(parsed / 100.0) shows "1250%" as "12.50".
	 */
	public static DecimalFormat setPercentageValue(Editable s) {
		parsed = getDigits(s);
		return newFormat(RoundingMode.DOWN);
	}

	/**
	 * A text without digits, such as a cleared field, reads as 0.
	 */
	private static double getDigits(Editable s) {
		String digits = s.toString().replaceAll("[^0-9]", "");
		if (digits.length() == 0) {
			return 0;
		}
		return Double.parseDouble(digits);
	}
}
