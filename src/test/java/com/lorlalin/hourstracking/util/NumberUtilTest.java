package com.lorlalin.hourstracking.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NumberUtilTest {

	@After
	public void resetDisplay() {
		SystemPreference.elapsedtimedisplay = 0;
	}

	@Test
	public void typedRateAndTaxRateShiftInDigitByDigit() {
		// AddEditJobEntryActivity's watchers format parsed / 100 of the digits typed so far
		assertEquals("$125.05", NumberUtil.setCurrency(Locale.US, new SpannableStringBuilder("$12.505")).format(NumberUtil.parsed / 100.0));
		assertEquals("$0.00", NumberUtil.setCurrency(Locale.US, new SpannableStringBuilder("")).format(NumberUtil.parsed / 100.0));
		assertEquals("125.09", NumberUtil.setPercentageValue(new SpannableStringBuilder("12.509%")).format(NumberUtil.parsed / 100.0));
		// Above 100 the tax rate watcher divides by ten, and the extra digit is cut off
		assertEquals("12.50", NumberUtil.getDecimalFormater().format(125.09 / 10));
	}

	@Test
	public void moneyKeepsTwoDecimalsThatReadBack() {
		Context context = RuntimeEnvironment.getApplication();
		SystemPreference.currency = "en_US";
		// CommanDAO reads an overtime amount back from its formatted digits
		assertEquals(1234.5, CommanDAO.getDoubleFlatValue(NumberUtil.getFormaterForTotalOvertimeMoney().format(1234.5), context), 0);
		assertEquals("0.13", NumberUtil.getFormaterWithOutRoundDown().format(0.125));
		assertEquals("0.12", NumberUtil.getFormater().format(0.125));
		assertEquals(2.68, NumberUtil.getRoundedValue(2.675), 0);
		assertEquals("-$12.50", NumberUtil.formatMinusValue(context).format(-12.5));
		assertEquals("$3.00", NumberUtil.formatMinusValue(context).format(3));
	}

	@Test
	public void elapsedTimeFollowsTheDisplaySetting() {
		SystemPreference.elapsedtimedisplay = 0;
		assertEquals("8:30", NumberUtil.setElapsedTime(510));
		assertEquals("0:05", NumberUtil.setElapsedTime(5));
		SystemPreference.elapsedtimedisplay = 1;
		assertEquals("8.50", NumberUtil.setElapsedTime(510));
		assertEquals("0.08", NumberUtil.setElapsedTime(5));
	}
}
