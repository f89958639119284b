package com.lorlalin.hourstracking.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Currency;
import java.util.Locale;

public class ParseLocaleTest {

	@Test
	public void storedCurrencyLocalesGiveBackTheirCurrency() {
		// The currency setting stores Locale.toString() of the chosen currency's locale
		assertEquals("USD", Currency.getInstance(ParseLocale.parseLocale("chr_US")).getCurrencyCode());
		assertEquals(Locale.UK, ParseLocale.parseLocale("en_GB"));
		Locale latinSerbian = Locale.forLanguageTag("sr-Latn-BA");
		assertEquals(Currency.getInstance(latinSerbian), Currency.getInstance(ParseLocale.parseLocale(latinSerbian.toString())));
	}
}
