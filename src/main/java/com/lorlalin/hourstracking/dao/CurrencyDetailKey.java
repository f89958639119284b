/*
 * Map keys used by CurrencyDAO.getCurrency; they equal the currency table's column names.
 */
package com.lorlalin.hourstracking.dao;

public class CurrencyDetailKey 
{
	public static final String cur_name = "C_Name";
	public static final String cur_symbol = "C_Symbol";
	public static final String cur_locale = "C_Locale";
}
