package com.lorlalin.hourstracking.util;

import java.util.Arrays;
import java.util.List;

/**
 * Product ids of the four subscription plans. The plan owned sets SystemPreference.inappPlan:
 * SKU_1M_5J 1 and SKU_1Y_5J 2 (five jobs), SKU_1M_UJ 3 and SKU_1Y_UJ 4 (any number of jobs).
 */
public class InAppUtil {

	public static final String SKU_1M_5J = "hourstracking_1month_5jobs";
	public static final String SKU_1Y_5J = "hourstracking_1year_5jobs";
	public static final String SKU_1M_UJ = "hourstracking_1month_unlimitedjobs";
	public static final String SKU_1Y_UJ = "hourstracking_1year_unlimitedjobs";

	public static final List<String> SKUS = Arrays.asList(SKU_1M_5J, SKU_1Y_5J, SKU_1M_UJ, SKU_1Y_UJ);
}
