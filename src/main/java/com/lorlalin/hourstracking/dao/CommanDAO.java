/*
 * Static helpers for a job hours tracker. They cover currency formatting, minute and hour
 * arithmetic, per-job rounding of worked time, compact date parsing, pay-period ranges,
 * deductions, alarm offsets and permission requests. Overtime work runs through shared static
 * fields: getOverTimeDetail or setPayScheduleOverTime loads the limits, multipliers and pay
 * schedule, and updateTabelwithOT reads them afterwards. updateTabelwithOT first lets countDailyOT
 * price and save each finished entry of one date. It then takes the week clipped to the pay period
 * from getCurrent_PayWeek and prices it again with the other limits. calculateDailyOverTime hands
 * back its result only through TotalOverTimeAmount and totalOTDuration, so callers read them right
 * after each call.
 */
package com.lorlalin.hourstracking.dao;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.lorlalin.hourstracking.util.DateUtil;
import com.lorlalin.hourstracking.util.LogUtil;
import com.lorlalin.hourstracking.util.NumberUtil;
import com.lorlalin.hourstracking.util.ParseLocale;

import java.sql.Date;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Has no instance state: every member is static, and the private fields act as one scratch area
 * shared by all overtime calls, so each calculation overwrites the results of the one before.
 */
public class CommanDAO {

    /**
     * Result slots of calculateDailyOverTime: the final premium money and the overtime duration of
     * the last entry priced, in the unit of the entry durations (calOverTime treats it as
     * minutes).
     */
    private static double TotalOverTimeAmount;
    /**
     * Premium money of the first and second tier from the last calculateDailyOverTime call that
     * got past its early return.
     */
    private static double Dot1amount, Dot2amount;
    /**
     * Tier limits compared directly with summed entry durations: countDailyOT uses the Dot pair
     * for one date's entries, and updateTabelwithOT uses the Wot pair for the week range.
     */
    private static int Wot2Tim, Wot1Tim, Dot2Tim, Dot1Tim;
    /**
     * Tier multipliers paired with the limits above; calOverTime turns a multiplier m into (m - 1)
     * times jobRatePerHour per hour, so 1.5 on a rate of 20 adds 10 per hour.
     */
    private static double Wot2XRat, Wot1XRat, Dot2XRat, Dot1XRat;
    private static int totalOTDuration;
    /**
     * Date last handled by countDailyOT; updateTabelwithOT saves again only the entries whose
     * access date equals it.
     */
    public static String DOTAccessDate;
    /**
     * Pay schedule code, read as 0 to 5 below, which picks how getCurrent_PayWeek and
     * updateTabelwithOT build the pay range.
     */
    private static int paySchecule;
    /**
     * For codes 0, 2 and 3, payPeriod1 is parsed as a number. For codes 1, 4 and 5 it goes to
     * getPayDate as a day-month-year digit string. For code 2, payPeriod2 feeds the day limits
     * through gapDay.
     */
    private static String payPeriod1, payPeriod2;
    /**
     * Set as side effects by getPayPeiodDay and getGapDiffGap: gapDay is the schedule's span or
     * day limit, and gap is the value getCurrent_PayWeek actually uses (7 for a plain week).
     */
    private static int gapDay, gap;

    /**
     * Working calendar for the code 2 branch of getCurrent_PayWeek; each pass replaces it with a
     * fresh calendar for the chosen date.
     */
    private static Calendar twicePay2Calendar = Calendar.getInstance();
    /**
     * Base hourly rate of the job, loaded by getOverTimeDetail; calOverTime needs it to turn
     * multipliers into money.
     */
    private static double jobRatePerHour;

    /**
     * Parses the stored currency setting into a Locale. If parsing throws, settings are reloaded
     * once through SettingDAO and the parse is retried; a second failure propagates to the caller.
     */
    public static Locale getCurrency(Context context) {
        Locale locale = null;
        try {
            locale = ParseLocale.parseLocale(SystemPreference.currency);
        } catch (Exception ex) {
            SettingDAO.getSetting(context);
            locale = ParseLocale.parseLocale(SystemPreference.currency);
        }
        return locale;
    }

    /**
     * Puts the currency symbol, as written in the same locale, in front of the amount formatted by
     * the shared total-overtime formatter; the symbol always comes first, whatever the locale's
     * own placement.
     */
    public static String getCurrencyWithSymbol(double money, Context c) {
        Currency currency = Currency.getInstance(getCurrency(c));

        String symbol = currency.getSymbol(getCurrency(c));

        return symbol + NumberUtil.getFormaterForTotalOvertimeMoney().format(money);
    }

    /**
     * Whole hours in a minute count, truncated: 135 gives 2. Integer division rounds toward zero,
     * so -75 gives -1.
     */
    public static int convertHour(int minutes) {
        return minutes / 60;
    }

    /**
     * Minutes left after the whole hours: 135 gives 15. Together with convertHour it splits a
     * total; -75 gives -15.
     */
    public static int convertMinute(int minutes) {
        return minutes % 60;
    }

    /**
     * Inverse of the pair above: 2 hours and 15 minutes give 135.
     */
    public static int convertMinute(int Hours, int Min) {
        return (Hours * 60) + Min;
    }

    /**
     * Minutes to hours with two decimals: 45 gives 0.75, and 20 gives 0.3333, which ends as 0.33
     * after NumberUtil rounding and the %.2f format. Locale.US keeps a dot as the decimal
     * separator, so parseDouble accepts the string.
     */
    public static double convertFractionHour(int Min) {
        return Double.parseDouble(String.format(Locale.US, "%.2f", NumberUtil.getRoundedValue(Double.parseDouble(String
                .format(Locale.US, "%f", ((double) Min) / 60)))));
    }

    /**
     * Maps the job's stored rounding code to a signed step. Code 0 gives 0 (no rounding). Odd
     * codes round up (1, 5, 10, 15, 30; code 11 gives 20). Even codes 4 to 10 round down (-5, -10,
     * -15, -30). Code 2 gives -11, and any other code gives -20. applyRoundTime reads 20 and -20
     * as whole-hour markers and -11 as no change, not as minute steps.
     */
    public static int getRoundTime(String jobID, Context c) {
        int roundTime = JobDAO.getRoundTime(jobID, c);
        int rTime = 0;

        switch (roundTime) {
            // Round Min
            case 0:
                rTime = 0;
                break;
            case 1:
                rTime = 1;
                break;
            case 3:
                rTime = 5;
                break;
            case 5:
                rTime = 10;
                break;
            case 7:
                rTime = 15;
                break;
            case 9:
                rTime = 30;
                break;
            case 11:
                rTime = 20;
                break;
            case 2:
                rTime = -11;
                break;
            case 4:
                rTime = -5;
                break;
            case 6:
                rTime = -10;
                break;
            case 8:
                rTime = -15;
                break;
            case 10:
                rTime = -30;
                break;
            default:
                rTime = -20;
                break;
        }

        return rTime;
    }

    /**
     * Returns {hours, minutes} after the job's rounding; seconds only steer the choice and are not
     * returned. Step 20 rounds up to the hour, and -20 drops the minutes. Step 1 turns leftover
     * seconds into one more minute, while -11 and 0 change nothing. Any other step snaps the
     * minutes to a multiple of the step.
     */
    public static Integer[] applyRoundTime(int H, int M, int Sec, String jobID, Context c) {
        Integer[] roundArray = new Integer[2];

        LogUtil.printLog("cOunt hour", "" + H);

        int rTime = getRoundTime(jobID, c);

        if (rTime != 0) {
            if (rTime > 0) {
                // Whole-hour round up: any seconds or minutes add one hour, so 2h10m0s gives {3,
                // 0}. Minutes are always cleared, and 0h0m stays {0, 0}.
                if (rTime == 20) {
                    if (Sec > 0 && Sec < 60) {
                        H = H + 1;
                    } else {
                        if (H == 0 && M == 0) {
                            H = 0;
                        } else if (M > 0 && M < 60) {
                            H = H + 1;
                        }
                    }
                    M = 0;
                } else if (rTime == 1) {
                    if (Sec > 0) {
                        M = M + 1;
                    }
                } else {
                    // With leftover seconds, minutes go up to the next multiple of the step. With
                    // step 15, 10 gives 15 and 15 stays 15.
                    if (Sec > 0) {
                        int m = M % rTime;
                        if (m != 0) {
                            M += rTime - m;
                        }
                    } else {
                        // Without seconds, 0 stays 0. Anything up to one step becomes the step
                        // (step 15: 7 gives 15), and larger values rise to the next multiple (17
                        // gives 30).
                        if (M == 0) {
                            M = 0;
                        } else if (M <= rTime) {
                            M = rTime;
                        } else {
                            int m = M % rTime;
                            if (m != 0) {
                                M += rTime - m;
                            }
                        }
                    }
                }
            } else {
                // Whole-hour round down: hours are kept and minutes cleared whatever the seconds,
                // so 2h50m gives {2, 0}.
                if (rTime == -20) {
                    if (Sec > 0 && Sec < 60) {
                        H = H;
                    } else {
                        if (H == 0 && M == 0) {
                            H = 0;
                        } else if (M > 0 && M < 60) {
                            H = H;
                        }
                    }
                    M = 0;
                } else if (rTime == -11) {

                } else {
                    // Java's % takes the sign of the dividend, so M % rTime equals M % |rTime|
                    // here. With seconds, minutes drop to the lower multiple: step -15 turns 37
                    // into 30.
                    if (Sec > 0) {
                        int m = M % rTime;
                        if (m != 0) {
                            M -= m;
                        }
                    } else {
                        // Without seconds, minutes below one step become 0 (step -15: 10 gives 0),
                        // and exactly one step is kept. Larger values drop to the lower multiple.
                        if (M <= Math.abs(rTime)) {
                            if (M != Math.abs(rTime)) {
                                M = 0;
                            } else {
                            }
                        } else {
                            int m = M % rTime;
                            if (m != 0) {
                                M -= m;
                            }
                        }
                    }
                }
            }

        }

        roundArray[0] = H;
        roundArray[1] = M;

        return roundArray;
    }

    /**
     * Builds a Calendar from a compact day-month-year digit string. Seven characters mean a
     * one-digit day; otherwise the first two characters are the day. The month is 1-based in the
     * text and shifted for Calendar. The time of day stays at the current moment, and non-digits
     * throw NumberFormatException.
     */
    public static Calendar getDate(String pDate) {
        String m, d, y;
        if (pDate.length() == 7) {
            d = String.valueOf(pDate.charAt(0));
            m = pDate.substring(1, 3);
            y = pDate.substring(3);
        } else {
            d = pDate.substring(0, 2);
            m = pDate.substring(2, 4);
            y = pDate.substring(4);
        }
        Calendar cD = Calendar.getInstance();
        cD.set(Calendar.YEAR, Integer.parseInt(y));
        cD.set(Calendar.MONTH, Integer.parseInt(m) - 1);
        cD.set(Calendar.DATE, Integer.parseInt(d));

        return cD;
    }

    /**
     * Same parsing as getDate, but the time is zeroed to midnight, so results compare by
     * millisecond with other pay dates.
     */
    public static Calendar getPayDate(String pDate) {
        String m, d, y;
        if (pDate.length() == 7) {
            d = String.valueOf(pDate.charAt(0));
            m = pDate.substring(1, 3);
            y = pDate.substring(3);
        } else {
            d = pDate.substring(0, 2);
            m = pDate.substring(2, 4);
            y = pDate.substring(4);
        }
        Calendar cD = Calendar.getInstance();
        cD.set(Calendar.YEAR, Integer.parseInt(y));
        cD.set(Calendar.MONTH, Integer.parseInt(m) - 1);
        cD.set(Calendar.DATE, Integer.parseInt(d));

        cD.set(Calendar.HOUR_OF_DAY, 0);
        cD.set(Calendar.MINUTE, 0);
        cD.set(Calendar.SECOND, 0);
        cD.set(Calendar.MILLISECOND, 0);

        return cD;
    }

    /**
     * Turns a formatted money string back into a number. It deletes the currency symbol, commas,
     * dots, whitespace and every other non-word character, then divides by 100. It therefore
     * expects exactly two fraction digits: 1,234.50 becomes 123450, then 1234.5. A minus sign is
     * stripped too, so the result is never negative, and a string with no digits left throws
     * NumberFormatException.
     */
    public static double getDoubleFlatValue(String doubleStrVal, Context c) {
        double value = 0.0d;

        String pattern = String.format("[%s,.\\s\\W" + NumberFormat.getCurrencyInstance(getCurrency(c)).getCurrency().getSymbol(getCurrency(c)) + "]",
                NumberFormat.getCurrencyInstance(getCurrency(c)).getCurrency().getSymbol(getCurrency(c)));
        String valStr = doubleStrVal.toString().replaceAll(pattern, "");

        value = Double.parseDouble(valStr) / 100;

        return value;
    }

    /**
     * Loads the job's overtime settings into the static fields; when JobDAO returns null nothing
     * changes and earlier values stay. Each value goes through parseInt or parseDouble from
     * optString, which yields an empty string for a missing key. A missing or blank field
     * therefore throws NumberFormatException partway through and leaves only some fields updated.
     */
    public static void getOverTimeDetail(String jobID, Context c) {
        JSONObject overTimeDetail = JobDAO.getOverTimeDetail(jobID, c);
        if (overTimeDetail == null) {
            return;
        }

        jobRatePerHour = Double.parseDouble(overTimeDetail.optString("rateperhour"));

        Wot2Tim = 0;
        Wot1Tim = 0;
        Dot2Tim = 0;
        Dot1Tim = 0;
        Wot2XRat = 0;
        Wot1XRat = 0;
        Dot2XRat = 0;
        Dot1XRat = 0;

        Dot1Tim = Integer.parseInt(overTimeDetail.optString("dot1hour"));
        Dot1XRat = Double.parseDouble(overTimeDetail.optString("dot1xrate"));
        Dot2Tim = Integer.parseInt(overTimeDetail.optString("dot2hour"));
        Dot2XRat = Double.parseDouble(overTimeDetail.optString("dot2xrate"));
        Wot1Tim = Integer.parseInt(overTimeDetail.optString("wot1hour"));
        Wot1XRat = Double.parseDouble(overTimeDetail.optString("wot1xrate"));
        Wot2Tim = Integer.parseInt(overTimeDetail.optString("wot2hour"));
        Wot2XRat = Double.parseDouble(overTimeDetail.optString("wot2xrate"));

        paySchecule = Integer.parseInt(overTimeDetail.optString("payschedule"));
        payPeriod1 = overTimeDetail.optString("payperiod1");
        LogUtil.printLog("payPeriod1", payPeriod1);

        // For code 2, payPeriod2 is stored as payperiod2 + payperiod1 + 1, so 15 and 14 give 30.
        // getPayPeiodDay later copies it into gapDay, which getCurrent_PayWeek uses as a day
        // limit.
        if (paySchecule == 2) {
            payPeriod2 = String.valueOf(Integer.parseInt(overTimeDetail.optString("payperiod2")) + (Integer.parseInt(payPeriod1) + 1));
        } else {
            payPeriod2 = overTimeDetail.optString("payperiod2");
        }

        // Only code 0 sets gapDay here; the other codes get it when getPayPeiodDay runs.
        if (paySchecule == 0) {
            gapDay = 7;
        }

    }

    /**
     * Replaces the schedule fields verbatim, without the code 2 adjustment of payPeriod2 that
     * getOverTimeDetail applies. Rates, limits and jobRatePerHour keep their previous values.
     */
    public static void setPayScheduleOverTime(int payScheduleValue, String payPeriod1Value, String payPeriod2Value) {
        LogUtil.printLog("Pay1 & 2", payPeriod1Value + " " + payPeriod2Value);
        paySchecule = payScheduleValue;
        payPeriod1 = payPeriod1Value;
        payPeriod2 = payPeriod2Value;
    }

    /**
     * Prices the overtime of entry number count against cumulative limits. previousDuration sums
     * entries 0 to count-1, skipping overtime-free ones (flag 1), and otFreeDuration adds this
     * entry's duration. Only the part of this entry past the lower limit counts: first-tier
     * minutes up to the upper limit, second-tier minutes beyond it. All four limits and rates at 0
     * mean no overtime.
     */
    public static void calculateDailyOverTime(int count, int duration, ArrayList<String> arrDuration, ArrayList<String> arrOverTime,
                                              int tim1, int tim2, double ratHour1, double ratHour2, Context c) {
        if (tim1 == 0 && tim2 == 0 && ratHour1 == 0 && ratHour2 == 0) {
            TotalOverTimeAmount = 0;
            totalOTDuration = 0;

            return;
        }
        // Cleared here, so when otFreeDuration stays below the lower limit both tier amounts read
        // 0.
        Dot2amount = 0;
        Dot1amount = 0;

        // Duration of the earlier entries, overtime free entries not counted
        int previousDuration = 0;

        LogUtil.printLog("OT FREE OUT SIDE", "Not Come " + previousDuration);

        for (int i = 0; i < count; i++) {
            LogUtil.printLog("OT FREE LOOP", arrDuration.get(i));

            if (Integer.parseInt(arrOverTime.get(i)) == 1) {
                previousDuration += 0;
            } else {
                previousDuration += Integer.parseInt(arrDuration.get(i));
            }
        }

        // For example, earlier entries of 300 and 200 with the second one overtime-free, plus this
        // entry of 400, give previousDuration 300 and otFreeDuration 700.
        int otFreeDuration = previousDuration + duration;

        int rawHOT;
        int rawCOT;
        double ratehour;
        double rateDHour;

        // The smaller limit gets the first overtime rate, the larger one the second
        if (tim1 >= tim2) {
            rawHOT = tim2;
            rawCOT = tim1;

            ratehour = ratHour2;
            rateDHour = ratHour1;

        } else {
            rawHOT = tim1;
            rawCOT = tim2;
            ratehour = ratHour1;
            rateDHour = ratHour2;
        }

        // Below the lower limit there is no overtime at all. With limits 480 and 600, previous 300
        // and total 700 give 120 first-tier and 100 second-tier minutes. Previous 500 and total
        // 700 give 100 and 100, since only this entry's 200 minutes are split.
        if (otFreeDuration >= rawHOT) {

            int HOT = 0, COT = 0;

            if (previousDuration != 0) {
                if (rawHOT > 0) {
                    if (previousDuration <= rawHOT) {
                        if (rawCOT != 0 && otFreeDuration > rawCOT) {
                            HOT = rawCOT - rawHOT;
                            COT = otFreeDuration - rawCOT;
                        } else {
                            HOT = otFreeDuration - rawHOT;
                        }
                    } else {
                        if (rawCOT != 0 && otFreeDuration > rawCOT) {
                            // This entry starts past the lower limit, so first-tier minutes run
                            // only from its start to the upper limit. When it also starts past the
                            // upper limit (COTTemp <= 0), all its minutes are second tier:
                            // previous 650 and total 700 give 0 and 50.
                            int COTTemp = rawCOT - previousDuration;

                            if (COTTemp > 0) {
                                HOT = COTTemp;
                                COT = otFreeDuration - rawCOT;
                            } else {
                                COT = otFreeDuration - previousDuration;
                                HOT = 0;
                            }
                        } else {
                            HOT = otFreeDuration - previousDuration;
                        }
                    }
                } else {
                    // A lower limit of 0 with an upper limit set turns the first tier off; only
                    // minutes past the upper limit are priced, at the second multiplier.
                    if (previousDuration <= rawCOT) {
                        if (rawCOT != 0) {
                            if (otFreeDuration > rawCOT) {
                                if (rawHOT != 0) {
                                    HOT = rawCOT - rawHOT;
                                } else {
                                    HOT = 0;
                                }

                                COT = otFreeDuration - rawCOT;
                            } else {
                                if (rawHOT == 0) {
                                    HOT = 0;
                                    COT = 0;
                                } else {
                                    HOT = otFreeDuration - rawHOT;
                                }
                            }
                        } else {
                            HOT = otFreeDuration - rawHOT;
                        }
                    } else {
                        if (rawCOT != 0 && otFreeDuration > rawCOT) {
                            int COTTemp = rawCOT - previousDuration;

                            if (COTTemp > 0) {
                                HOT = COTTemp;
                                COT = otFreeDuration - rawCOT;
                            } else {
                                COT = otFreeDuration - previousDuration;
                                HOT = 0;
                            }
                        } else {
                            HOT = otFreeDuration - previousDuration;
                        }
                    }
                }
            } else {
                // First entry in the list: with no upper limit, everything past the lower limit is
                // first tier. Otherwise the split works as above with previousDuration 0, so
                // limits 480 and 600 with a 700 entry give 120 and 100.
                if (rawCOT == 0) {
                    HOT = otFreeDuration - rawHOT;
                } else {
                    if (otFreeDuration > rawCOT) {
                        if (rawHOT == 0) {
                            HOT = 0;
                        } else {
                            HOT = rawCOT - rawHOT;
                        }

                        COT = otFreeDuration - rawCOT;
                    } else {
                        if (rawHOT == 0) {
                            HOT = 0;
                            COT = 0;
                        } else {
                            HOT = otFreeDuration - rawHOT;
                        }
                    }
                }
            }

            // Each tier's minutes become premium money through calOverTime at that tier's
            // multiplier.
            Dot1amount = calOverTime(HOT, ratehour);
            Dot2amount = calOverTime(COT, rateDHour);

            totalOTDuration = 0;
            totalOTDuration = HOT + COT;

            TotalOverTimeAmount = 0;
            TotalOverTimeAmount = Dot1amount + Dot2amount;
            // The sum is made non-negative, rounded, formatted with the money formatter and read
            // back through getDoubleFlatValue, so the stored figure holds exactly the digits the
            // formatter shows.
            TotalOverTimeAmount = Math.abs(TotalOverTimeAmount);
            TotalOverTimeAmount = NumberUtil.getRoundedValue(TotalOverTimeAmount);

            TotalOverTimeAmount = getDoubleFlatValue(NumberUtil.getFormaterForTotalOvertimeMoney().format(TotalOverTimeAmount), c);

        } else {
            TotalOverTimeAmount = 0;
            totalOTDuration = 0;
        }
    }

    /**
     * Premium only, not base pay: (multiplier x base rate - base rate) x minutes / 60. Base 20,
     * multiplier 1.5 and 90 minutes give 15. Zero or negative minutes or multiplier give 0, and
     * the %f round trip keeps six decimals.
     */
    public static Double calOverTime(double tim, double ratehour) {

        if ((tim > 0) && (ratehour > 0)) {

            double overTmAmt1 = (ratehour * jobRatePerHour) - jobRatePerHour;

            return Double.parseDouble(String
                    .format(Locale.US, "%f", (tim * overTmAmt1) / 60));
        }

        return 0.0;
    }

    /**
     * Recomputes and saves overtime for one date of a job. countDailyOT first rewrites that date's
     * entries with daily overtime. The week range below is then priced with the Wot limits, and
     * only entries of the same date are saved again with daily plus weekly figures. The static
     * schedule, limits and rates must be loaded beforehand.
     */
    public static void updateTabelwithOT(String adate, String _jobIdOV, Context c) {

        // Must run first: it sets DOTAccessDate and saves fresh daily amounts, which the loop
        // below reads back from the database.
        countDailyOT(adate, _jobIdOV, c);

        ArrayList<String> rateArray = new ArrayList<String>();
        ArrayList<String> idArray = new ArrayList<String>();
        ArrayList<String> breakArray = new ArrayList<String>();
        ArrayList<String> durArray = new ArrayList<String>();
        ArrayList<String> timeInArray = new ArrayList<String>();
        ArrayList<String> timeOutArray = new ArrayList<String>();
        ArrayList<String> TotalAmountArray = new ArrayList<String>();
        ArrayList<String> otDuration = new ArrayList<String>();
        ArrayList<String> DailyOTAmount = new ArrayList<String>();
        ArrayList<String> WeekOTAmount = new ArrayList<String>();
        ArrayList<String> AccessDate = new ArrayList<String>();
        ArrayList<String> OvertimeFree = new ArrayList<String>();
        ArrayList<String> ispaid = new ArrayList<String>();
        ArrayList<String> note = new ArrayList<String>();
        ArrayList<String> flatamount = new ArrayList<String>();
        ArrayList<String> deduction = new ArrayList<String>();
        ArrayList<String> taxRate = new ArrayList<String>();

        int iPayTwice = 0;

        // weekDays holds the seven dates of adate's calendar week. payDays holds the four bounds
        // pay1 start, pay1 end, pay2 start and pay2 end for code 2. For codes 1, 3, 4 and 5 it
        // holds the start and end of the period containing adate, and otherwise the seven dates of
        // the pay week.
        List<String> weekDays = getCurrent_PayWeek(0, 0, adate);

        List<String> payDays = getCurrent_PayWeek(0, 1, adate);

        int status = 0;

        Date adatePayTwice = null;
        Date pay1StartDate = null;
        Date pay1EndDate = null;
        Date pay2StartDate = null;
        Date pay2EndDate = null;
        int iType = 0;

        // Decides which half holds adate: iType is 1 for the second half, and 0 for the first half
        // or when adate falls in neither.
        if (paySchecule == 2) {
            try {
                adatePayTwice = new Date(DateUtil.df.parse(adate).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {
                pay1StartDate = new Date(DateUtil.df.parse(payDays.get(0)).getTime());
                pay1EndDate = new Date(DateUtil.df.parse(payDays.get(1)).getTime());
                pay2StartDate = new Date(DateUtil.df.parse(payDays.get(2)).getTime());
                pay2EndDate = new Date(DateUtil.df.parse(payDays.get(3)).getTime());

            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (adatePayTwice.getTime() >= pay1StartDate.getTime() && adatePayTwice.getTime() <= pay1EndDate.getTime()) {
                iType = 0;
            } else if (adatePayTwice.getTime() >= pay2StartDate.getTime() && adatePayTwice.getTime() <= pay2EndDate.getTime()) {
                iType = 1;
            } else {
                iType = 0;
            }
        }

        //Getting from
        String stDate = null;

        //Getting To
        String enDate = null;

        // Clips the week to the pay period. For code 2 every day is checked, and later matches
        // overwrite earlier ones. For other codes the first day that is a period bound ends the
        // search. A period end gives week start to that end, a period start gives that start to
        // week end, and no bound keeps the whole week.
        for (int i = 0; i < 7; i++) {
            if (paySchecule == 2) {
                LogUtil.printLog("pay twice", "Message");
                if (iType == 0) {

                    // Pay1 start lies inside the week, so the range runs from it to week end.
                    // status 1 records the start, so a later pay1 end in the same week closes the
                    // range there.
                    if (payDays.get(0).equals(weekDays.get(i))) {
                        LogUtil.printLog("pay 1 start date", "Message");
                        stDate = payDays.get(0).toString();
                        enDate = weekDays.get(6).toString();
                        status = 1;
                        iPayTwice = 1;
                    } else if (payDays.get(1).equals(weekDays.get(i))) {
                        LogUtil.printLog("pay 1 end date", "Message");
                        if (status == 1) {
                            stDate = payDays.get(0).toString();
                            enDate = payDays.get(1).toString();
                        } else {

                            // Pay1 end without a start in this week: the range runs from week
                            // start to pay1 end when adate is in the first half or on a bound.
                            // Otherwise it runs from the day after pay2 end to week end. It is
                            // only the last day when pay2 end is one of the last two days, and the
                            // whole week when pay2 end is outside it. A throw falls back to week
                            // start through pay1 end.
                            if (adatePayTwice.getTime() >= pay1StartDate.getTime() && adatePayTwice.getTime() <= pay1EndDate.getTime()) {
                                stDate = weekDays.get(0).toString();
                                enDate = payDays.get(1).toString();
                            } else if (payDays.contains(DateUtil.df.format(adatePayTwice))) {
                                stDate = weekDays.get(0).toString();
                                enDate = payDays.get(1).toString();
                            } else {
                                try {
                                    int pay2StartIndex = weekDays.indexOf(DateUtil.df.format(pay2EndDate)) + 1;

                                    if (pay2StartIndex >= weekDays.size() - 1) {
                                        stDate = weekDays.get(6).toString();
                                        enDate = weekDays.get(6).toString();
                                    } else {
                                        stDate = weekDays.get(weekDays.indexOf(DateUtil.df.format(pay2EndDate)) + 1).toString();
                                        enDate = weekDays.get(6).toString();
                                    }
                                } catch (Exception e) {
                                    stDate = weekDays.get(0).toString();
                                    enDate = payDays.get(1).toString();
                                }
                            }

                            status = 0;
                        }
                        iPayTwice = 1;
                    }

                }

                if (iType == 1) {

                    // Second half: same pattern with pay2 start and pay2 end; when only pay2 end
                    // is in the week, the range is week start to pay2 end.
                    if (payDays.get(2).equals(weekDays.get(i))) {
                        LogUtil.printLog("pay 2 start date", "" + weekDays.get(i));
                        stDate = payDays.get(2).toString();
                        enDate = weekDays.get(6).toString();
                        status = 1;
                        iPayTwice = 1;
                    }

                    if (payDays.get(3).equals(weekDays.get(i))) {
                        LogUtil.printLog("pay 2 end date", "Message");
                        if (status == 1) {
                            stDate = payDays.get(2).toString();
                            enDate = payDays.get(3).toString();
                        } else {
                            stDate = weekDays.get(0).toString();
                            enDate = payDays.get(3).toString();
                            status = 0;
                        }

                        iPayTwice = 1;
                    }
                }

                // No bound of the current half seen yet. If pay2 end is in the week, the range
                // runs from the day after it to week end, or from adate when pay2 end is the
                // week's last day; otherwise the whole week is used.
                if (iPayTwice == 0) {
                    if (weekDays.contains(DateUtil.df.format(pay2EndDate))) {

                        try {
                            if (weekDays.indexOf(DateUtil.df.format(pay2EndDate)) == weekDays.size() - 1) {
                                stDate = DateUtil.df.format(adatePayTwice);
                                enDate = weekDays.get(6).toString();
                            } else {
                                stDate = weekDays.get(weekDays.indexOf(DateUtil.df.format(pay2EndDate)) + 1).toString();
                                enDate = weekDays.get(6).toString();
                            }
                        } catch (Exception e) {
                            stDate = weekDays.get(0).toString();
                            enDate = weekDays.get(6).toString();
                        }
                    } else {
                        stDate = weekDays.get(0).toString();
                        enDate = weekDays.get(6).toString();
                    }
                }

                // Code 2 never reaches the single-period checks below.
                continue;
            }

            if (payDays.get(payDays.size() - 1).equals(weekDays.get(i))) {
                stDate = weekDays.get(0).toString();
                enDate = payDays.get(payDays.size() - 1).toString();
                break;
            } else if (payDays.get(0).equals(weekDays.get(i))) {
                stDate = payDays.get(0).toString();
                enDate = weekDays.get(6).toString();

                break;
            } else {
                stDate = weekDays.get(0).toString();
                enDate = weekDays.get(6).toString();
            }
        }

        // Loads the job's entries between the two bounds; the parallel lists keep the order
        // returned, and that order decides which entries count as earlier for the weekly totals.
        List<HashMap<String, String>> sameCountDays = JobEntryDAO.getSameDayId(stDate, enDate, _jobIdOV, c);

        if (sameCountDays.size() > 0) {

            for (int i = 0; i < sameCountDays.size(); i++) {
                rateArray.add(sameCountDays.get(i).get("rateperhour"));
                idArray.add(sameCountDays.get(i).get("entryid"));
                breakArray.add(sameCountDays.get(i).get("break_time"));
                durArray.add(sameCountDays.get(i).get("duration"));
                timeInArray.add(sameCountDays.get(i).get("start_time"));
                timeOutArray.add(sameCountDays.get(i).get("end_time"));
                TotalAmountArray.add(sameCountDays.get(i).get("total_money"));
                otDuration.add(sameCountDays.get(i).get("ot_duration"));
                DailyOTAmount.add(sameCountDays.get(i).get("daily_overtime"));
                WeekOTAmount.add(sameCountDays.get(i).get("weekly_overtime"));
                AccessDate.add(sameCountDays.get(i).get("access_date"));
                OvertimeFree.add(sameCountDays.get(i).get("isovertime_free"));
                ispaid.add(sameCountDays.get(i).get("ispaid"));
                note.add(sameCountDays.get(i).get("note"));
                flatamount.add(sameCountDays.get(i).get("flatamount"));
                taxRate.add(sameCountDays.get(i).get("taxrate"));
                deduction.add(sameCountDays.get(i).get("deduction"));
            }

            for (int i = 0; i < sameCountDays.size(); i++) {

                // Entries with an empty end time are neither priced nor saved.
                if (!timeOutArray.get(i).equals("")) {
                    LogUtil.printLog("Counter", "" + i);

                    if (Integer.parseInt(OvertimeFree.get(i)) == 1) {
                        TotalOverTimeAmount = 0;
                        totalOTDuration = 0;
                    } else {
                        int duration = Integer.parseInt(durArray.get(i));
                        // Wot limits and multipliers; passing index i makes every earlier entry of
                        // the range count toward the limits.
                        calculateDailyOverTime(i, duration, durArray, OvertimeFree, Wot1Tim,
                                Wot2Tim, Wot1XRat, Wot2XRat, c);
                    }

                    // Only the recalculated date is saved. Its stored ot_duration, just written by
                    // countDailyOT, is added to the weekly minutes. The daily amount is read back,
                    // and the total is the rounded weekly amount plus the daily one.
                    if (AccessDate.get(i).equals(DOTAccessDate)) {
                        totalOTDuration += Integer.parseInt(otDuration.get(i));

                        saveData(Integer.parseInt(idArray.get(i)), _jobIdOV, Double.parseDouble(rateArray.get(i)), AccessDate.get(i),
                                timeInArray.get(i), timeOutArray.get(i), Integer.parseInt(breakArray.get(i)),
                                durArray.get(i), Integer.parseInt(OvertimeFree.get(i)), Double.parseDouble(TotalAmountArray.get(i).replace(",", "")),
                                String.valueOf(totalOTDuration),
                                getDoubleFlatValue(DailyOTAmount.get(i), c),
                                NumberUtil.getRoundedValue(TotalOverTimeAmount),
                                NumberUtil.getRoundedValue(NumberUtil.getRoundedValue(TotalOverTimeAmount) + getDoubleFlatValue(DailyOTAmount.get(i), c)), note.get(i),
                                Integer.parseInt(ispaid.get(i)), 1, Double.parseDouble(flatamount.get(i)),
                                taxRate.get(i),
                                Double.parseDouble(deduction.get(i)), c);

                    } else {

                        totalOTDuration = Integer.parseInt(otDuration.get(i));
                    }
                }
            }
        }
    }

    /**
     * Prices each finished entry of one date against the Dot limits and saves it with that daily
     * amount. The stored weekly amount is read back unchanged, and the total equals the daily
     * amount alone. updateTabelwithOT then saves entries of that date again with a combined total.
     */
    private static void countDailyOT(String currentDate, String _jobIdOV, Context c) {
        List<HashMap<String, String>> sameCountDays = JobEntryDAO.getSameDayId(currentDate, null, _jobIdOV, c);

        ArrayList<String> rateArray = new ArrayList<String>();
        ArrayList<String> idArray = new ArrayList<String>();
        ArrayList<String> breakArray = new ArrayList<String>();
        ArrayList<String> durArray = new ArrayList<String>();
        ArrayList<String> timeInArray = new ArrayList<String>();
        ArrayList<String> timeOutArray = new ArrayList<String>();
        ArrayList<String> TotalAmountArray = new ArrayList<String>();
        ArrayList<String> DailyOTAmount = new ArrayList<String>();
        ArrayList<String> WeekOTAmount = new ArrayList<String>();
        ArrayList<String> OvertimeFree = new ArrayList<String>();
        ArrayList<String> ispaid = new ArrayList<String>();
        ArrayList<String> note = new ArrayList<String>();
        ArrayList<String> flatamount = new ArrayList<String>();
        ArrayList<String> taxRate = new ArrayList<String>();
        ArrayList<String> deduction = new ArrayList<String>();

        if (sameCountDays.size() > 0) {

            for (int i = 0; i < sameCountDays.size(); i++) {
                rateArray.add(sameCountDays.get(i).get("rateperhour"));
                idArray.add(sameCountDays.get(i).get("entryid"));
                breakArray.add(sameCountDays.get(i).get("break_time"));
                durArray.add(sameCountDays.get(i).get("duration"));
                timeInArray.add(sameCountDays.get(i).get("start_time"));
                timeOutArray.add(sameCountDays.get(i).get("end_time"));
                TotalAmountArray.add(sameCountDays.get(i).get("total_money"));
                DailyOTAmount.add(sameCountDays.get(i).get("daily_overtime"));
                WeekOTAmount.add(sameCountDays.get(i).get("weekly_overtime"));
                OvertimeFree.add(sameCountDays.get(i).get("isovertime_free"));
                ispaid.add(sameCountDays.get(i).get("ispaid"));
                note.add(sameCountDays.get(i).get("note"));
                flatamount.add(sameCountDays.get(i).get("flatamount"));
                taxRate.add(sameCountDays.get(i).get("taxrate"));
                deduction.add(sameCountDays.get(i).get("deduction"));
            }

            // Recorded before pricing, so updateTabelwithOT can tell which entries belong to this
            // date.
            DOTAccessDate = currentDate;
            for (int i = 0; i < sameCountDays.size(); i++) {

                if (!timeOutArray.get(i).equals("")) {

                    // Overtime-free entries are saved with zero daily overtime and duration, and
                    // they are also left out of the sums for later entries.
                    if (Integer.parseInt(OvertimeFree.get(i)) == 1) {
                        TotalOverTimeAmount = 0;
                        totalOTDuration = 0;
                    } else {
                        int duration = Integer.parseInt(durArray.get(i));
                        calculateDailyOverTime(i, duration, durArray, OvertimeFree, Dot1Tim,
                                Dot2Tim, Dot1XRat, Dot2XRat, c);
                    }

                    // Save DOT Amount
                    saveData(Integer.parseInt(idArray.get(i)), _jobIdOV, Double
                                    .parseDouble(rateArray.get(i)), currentDate,
                            timeInArray.get(i), timeOutArray.get(i), Integer
                                    .parseInt(breakArray.get(i)), durArray.get(i),
                            Integer.parseInt(OvertimeFree.get(i)),
                            Double.parseDouble(TotalAmountArray.get(i)
                                    .replace(",", "")),
                            String.valueOf(totalOTDuration),
                            NumberUtil.getRoundedValue(TotalOverTimeAmount),
                            getDoubleFlatValue(WeekOTAmount.get(i), c),
                            NumberUtil.getRoundedValue(TotalOverTimeAmount), note.get(i),
                            Integer.parseInt(ispaid.get(i)), 1, Double
                                    .parseDouble(flatamount.get(i)), taxRate.get(i),
                            Double
                                    .parseDouble(deduction.get(i)),
                            c);
                }
            }
        }
    }

    /**
     * Whole days of date1 minus date2, rounded, so a daylight-saving hour does not cut a day.
     */
    public static long getDatesDifference(String date1, String date2) {
        java.util.Date dateEnd = DateUtil.getDateForDb(date1);
        java.util.Date dateStart = DateUtil.getDateForDb(date2);

        long diff = dateEnd.getTime() - dateStart.getTime();

        // For example, a 23-hour span gives about 0.958, which rounds to 1; the sign follows date1
        // minus date2.
        long datesDifference = Math.round(diff / (1000d * 60 * 60 * 24));

        LogUtil.printLog("Difference", "" + datesDifference);

        return datesDifference;
    }

    /**
     * Returns {seconds, minutes, hours} of the span. For example, 3725000 ms
     * gives {5, 2, 1}.
     */
    public static int[] timeBetween(long fromDate, long toDate) {
        int diff[] = new int[3];
        long diffSeconds = (toDate - fromDate) / 1000;
        diff[0] = (int) diffSeconds % 60;
        long diffMinutes = diffSeconds / 60;
        diff[1] = (int) diffMinutes % 60;
        long diffHours = diffMinutes / 60;
        // Hours are not reduced modulo 24, so a 26-hour span gives 26 here.
        diff[2] = (int) diffHours;
        return diff;
    }

    /**
     * Saves an entry after copying the start time's seconds into the end time, so start and end
     * share the same seconds value. Every other value is converted to a string and passed to
     * JobEntryDAO.SaveJobEntry, whose result is returned.
     */
    public static boolean saveData(int id, String _jobID, double ratePerHour, String accessDate,
                                   String tIn, String tOut, int breakTime, String dur, int isOverTimeFree, double amount, String otDuration,
                                   double dailyOT, double WeekOT, double totalOT, String note, int paid, int isFinished, double flatAmount, String taxRate, double taxAmount, Context c) {
        boolean status = false;

        tOut = appendedStartDateSecToEndDateSec(tIn, tOut);

        status = JobEntryDAO.SaveJobEntry(String.valueOf(id), _jobID, ratePerHour, String.valueOf(accessDate), tIn, tOut, String.valueOf(breakTime), String.valueOf(dur),
                String.valueOf(isOverTimeFree), String.valueOf(isFinished), String.valueOf(paid), amount,
                String.valueOf(otDuration), dailyOT, WeekOT, totalOT, note.toString(), "1", flatAmount, taxRate, taxAmount, c);

        return status;
    }

    /**
     * Parses both strings with DateUtil.dbFullDateFormat and rewrites the end with the start's
     * seconds, so start seconds 17 and end seconds 05 give end seconds 17. If either fails to
     * parse, the end string comes back unchanged.
     */
    private static String appendedStartDateSecToEndDateSec(String startDate, String endDate) {
        java.util.Date vFirst = null, vLast = null;
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        try {
            vFirst = DateUtil.dbFullDateFormat.parse(startDate);
            vLast = DateUtil.dbFullDateFormat.parse(endDate);

            calendar1.setTime(vFirst);
            calendar2.setTime(vLast);
            calendar2.set(Calendar.SECOND, calendar1.get(Calendar.SECOND));

            return DateUtil.dbFullDateFormat.format(calendar2.getTime());
        } catch (Exception e) {
        }

        return endDate;

    }

    /**
     * Same save as saveData, but the end time is stored exactly as given, without aligning
     * seconds.
     */
    public static boolean saveDataFromJobEntry(int id, String _jobID, double ratePerHour, String accessDate,
                                               String tIn, String tOut, int breakTime, String dur, int isOverTimeFree, double amount, String otDuration, double dailyOT, double WeekOT, double totalOT, String note, int paid, int isFinished, double flatAmount, String taxRate, double taxAmount, Context c) {
        boolean status = false;

        status = JobEntryDAO.SaveJobEntry(String.valueOf(id), _jobID, ratePerHour, String.valueOf(accessDate), tIn, tOut, String.valueOf(breakTime), String.valueOf(dur),
                String.valueOf(isOverTimeFree), String.valueOf(isFinished), String.valueOf(paid), amount,
                String.valueOf(otDuration), dailyOT, WeekOT, totalOT, note.toString(), "1", flatAmount, taxRate, taxAmount, c);

        return status;
    }

    /**
     * Returns the Calendar weekday that starts a pay week and sets gapDay as a side effect. Code 0
     * returns payPeriod1 + 2 (a stored 0 gives 2, Calendar.MONDAY) with gapDay 7. Code 2 copies
     * payPeriod2 into gapDay and returns 0. Code 3 sets gapDay to payPeriod1 + 1 and returns 1,
     * and other codes return 0.
     */
    private static int getPayPeiodDay() {
        int iDay = 1;

        if (paySchecule == 0) {
            iDay = Integer.parseInt(payPeriod1) + 2;
            gapDay = 7;
        } else if (paySchecule == 2) {
            LogUtil.printLog("Pay Period 2", payPeriod2);
            gapDay = Integer.parseInt(payPeriod2);
            iDay = 0;
        } else if (paySchecule == 3) {
            gapDay = Integer.parseInt(payPeriod1) + 1;
            return iDay;
        } else {
            iDay = 0;
        }

        return iDay;
    }

    /**
     * Sets gap to 7 when a plain week is wanted (iType 0), or to gapDay for a pay period;
     * getPayPeiodDay runs first only to refresh gapDay.
     */
    private static void getGapDiffGap(int iType) {
        getPayPeiodDay();

        if (iType == 0) {
            gap = 7;
        } else {
            gap = gapDay;
        }
    }

    /**
     * Returns date strings for adate. iPayPeriod 0 gives the seven days of its week, shifted by
     * dayswant weeks, and iPayPeriod 1 gives the pay range for the schedule code. Week and code 0
     * dates are formatted with DateUtil.df; ranges for codes 1 to 5 come from
     * java.sql.Date.toString in yyyy-mm-dd form. Callers match these strings by equality.
     */
    public static ArrayList<String> getCurrent_PayWeek(int dayswant, int iPayPeriod, String adate) {
        getGapDiffGap(iPayPeriod);

        ArrayList<String> alPayTwiceDates = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        Calendar calPayTwice1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();

        try {
            // adate is read with DateUtil.df and rewritten with DateUtil.dateFormat, minus dashes,
            // for getPayDate, which reads day, month and year in that order. A parse failure
            // leaves the calendar at the current moment.
            String selDate = DateUtil.dateFormat.format(DateUtil.df.parse(adate));
            calendar2 = getPayDate(selDate.replace("-", ""));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int selectedDateofDay = calendar2.get(Calendar.DAY_OF_MONTH);
        long longSelectedDate = calendar2.getTimeInMillis();

        try {
            String selDate = DateUtil.dateFormat.format(DateUtil.df.parse(adate));
            calendar = getPayDate(selDate.replace("-", ""));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The week start is the preference value plus one in Calendar's weekday numbering, and the
        // first week needs at least four days.
        calendar.setFirstDayOfWeek(SystemPreference.calendarweekstarton + 1);
        calendar.setMinimalDaysInFirstWeek(4);

        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));

        calendar.set(Calendar.DAY_OF_WEEK, SystemPreference.calendarweekstarton + 1);

        int actualPayDays = 0;
        long longPay1Date = 0;

        // Plain week: seven consecutive days from the week start, moved by dayswant whole weeks,
        // so -1 gives the previous week.
        if (iPayPeriod == 0) {
            calendar.add(Calendar.DATE, dayswant * 7);
            for (int i = 0; i < 7; i++) {
                alPayTwiceDates.add(DateUtil.df.format(calendar.getTime()));
                calendar.add(Calendar.DATE, 1);
            }
        } else if (paySchecule == 5 || paySchecule == 1 || paySchecule == 4 || paySchecule == 3) {

            // Code 3 anchors on adate's own month at day gap (payPeriod1 + 1), capped to the
            // month's length; from here on calPayTwice1 is the same object as calendar2.
            if (paySchecule == 3) {
                calPayTwice1 = calendar2;
                calendar2.set(Calendar.DATE, getActualDays(calendar2, gap));
                actualPayDays = gap;
                int pay1FirstDate = calendar2.get(Calendar.DAY_OF_MONTH);
                longPay1Date = calendar2.getTimeInMillis();
            } else {
                LogUtil.printLog("payPeriod1", payPeriod1);
                // Codes 1, 4 and 5 anchor on the stored pay date in payPeriod1 and remember its
                // day of month for re-pinning after month steps.
                calPayTwice1 = getPayDate(payPeriod1);
                actualPayDays = calPayTwice1.get(Calendar.DAY_OF_MONTH);
                longPay1Date = calPayTwice1.getTimeInMillis();
            }

        } else if (paySchecule == 2) {

            //Checking Pay1 Date Start
            calendar2.set(Calendar.DATE, 1);
            LogUtil.printLog("Latest Month", "" + calendar2.getTime());
            calendar2.add(Calendar.MONTH, -1);
            LogUtil.printLog("pay1StartDate", "" + calendar2.getTime());
            // Pay1 starts the day after day gap + 1 of the previous month, capped. With payperiod1
            // 14 and payperiod2 15, gap is 30: a 30-day month gives day 31, and a 31-day month
            // gives day 32. The lenient Calendar rolls either to the 1st of adate's month.
            int actualPayDay = getActualDays(calendar2, gap + 1) + 1;
            calendar2.set(Calendar.DATE, actualPayDay);

            long longPay1StartDay = calendar2.getTimeInMillis();

            try {
                String selDate = DateUtil.dateFormat.format(DateUtil.df.parse(adate));
                twicePay2Calendar = getPayDate(selDate.replace("-", ""));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Pay1 ends on day payPeriod1 + 1 and pay2 starts the next day, so payperiod1 14 gives
            // days 15 and 16.
            twicePay2Calendar.set(Calendar.DATE, Integer.parseInt(payPeriod1) + 1);
            int pay1LastDate = twicePay2Calendar.get(Calendar.DAY_OF_MONTH);
            long longPay1EndDay = twicePay2Calendar.getTimeInMillis();

            twicePay2Calendar.set(Calendar.DATE, Integer.parseInt(payPeriod1) + 2);
            long longPay2StartDay = twicePay2Calendar.getTimeInMillis();

            LogUtil.printLog("pay2StartDate", "" + twicePay2Calendar.getTime());

            // Pay2 ends on day gap + 1, capped to this month's length, so the example above ends
            // on the month's last day.
            int monthDays = getActualDays(twicePay2Calendar, gap + 1);
            LogUtil.printLog("Month Days Second", "" + monthDays);

            twicePay2Calendar.set(Calendar.DATE, monthDays);
            long longPay2EndDay = twicePay2Calendar.getTimeInMillis();

            LogUtil.printLog("Dates ", new Date(longPay1StartDay) + " " + new Date(longPay1EndDay) + " " + new Date(longPay2StartDay) + " " + new Date(longPay2EndDay));

            // Order matters: updateTabelwithOT reads indexes 0 to 3 as pay1 start, pay1 end, pay2
            // start and pay2 end.
            alPayTwiceDates.add("" + new Date(longPay1StartDay));
            alPayTwiceDates.add("" + new Date(longPay1EndDay));
            alPayTwiceDates.add("" + new Date(longPay2StartDay));
            alPayTwiceDates.add("" + new Date(longPay2EndDay));

        } else {
            // Remaining codes, code 0 among them: a seven-day pay week starting on the weekday
            // from getPayPeiodDay.
            try {
                String selDate = DateUtil.dateFormat.format(DateUtil.df.parse(adate));
                calendar = getPayDate(selDate.replace("-", ""));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            calendar.setFirstDayOfWeek(getPayPeiodDay());
            calendar.setMinimalDaysInFirstWeek(4);

            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE));

            calendar.set(Calendar.DAY_OF_WEEK, getPayPeiodDay());

            calendar.add(Calendar.DATE, dayswant * 7);
            for (int i = 0; i < 7; i++) {
                LogUtil.printLog("Pay Period Date", DateUtil.df.format(calendar.getTime()) + "");
                alPayTwiceDates.add(DateUtil.df.format(calendar.getTime()));
                calendar.add(Calendar.DATE, 1);
            }
        }

        // For codes 1, 3, 4 and 5 the anchor walks one period at a time toward adate. It steps
        // back when adate is on or before it and forward otherwise: 14 days for code 1, 28 days
        // for code 4, one month for code 3, three months for code 5. The result is two strings:
        // the day after one anchor, and the next anchor.
        if (iPayPeriod == 1 && (paySchecule == 1 || paySchecule == 3 || paySchecule == 4 || paySchecule == 5)) {

            alPayTwiceDates.clear();

            int iGapCustom;

            if (longSelectedDate <= longPay1Date) {

                if (paySchecule == 1) {
                    iGapCustom = -14;
                } else if (paySchecule == 3) {
                    iGapCustom = -1;
                } else if (paySchecule == 4) {
                    iGapCustom = -28;
                } else {
                    iGapCustom = -3;
                }

            } else {
                if (paySchecule == 1) {
                    iGapCustom = 14;
                } else if (paySchecule == 3) {
                    iGapCustom = 1;
                } else if (paySchecule == 4) {
                    iGapCustom = 28;
                } else {
                    iGapCustom = 3;
                }
            }

            boolean loopbreak = false;

            // Step period by period until the one holding the selected date is found
            while (loopbreak != true) {
                Date pay1Start = new Date(calPayTwice1.getTimeInMillis());
                long temp = calPayTwice1.getTimeInMillis();

                // Month steps re-pin the day to the anchor's day, capped, so a day-31 anchor lands
                // on 30 in a 30-day month and returns to 31 later.
                if (paySchecule == 3 || paySchecule == 5) {
                    calPayTwice1.add(Calendar.MONTH, iGapCustom);
                } else {
                    calPayTwice1.add(Calendar.DATE, iGapCustom);
                }

                Date pay1End;

                if (paySchecule == 3 || paySchecule == 5) {
                    calPayTwice1.set(Calendar.DATE, getActualDays(calPayTwice1, actualPayDays));
                    int lastDay = calPayTwice1.get(Calendar.DAY_OF_MONTH);

                    pay1End = new Date(calPayTwice1.getTimeInMillis());
                } else {
                    pay1End = new Date(calPayTwice1.getTimeInMillis());
                }

                // Backward: adate in (new anchor, old anchor] gives new anchor + 1 day to old
                // anchor. Forward: adate in [old, new] gives old + 24 hours to new. For code 1
                // with adate 20 days after the anchor, the first step to +14 misses and the second
                // finds +15 to +28.
                if (iGapCustom < 0) {
                    if (longSelectedDate > calPayTwice1.getTimeInMillis() && longSelectedDate <= temp) {

                        calPayTwice1.add(Calendar.DATE, 1);

                        temp = calPayTwice1.getTimeInMillis();
                        alPayTwiceDates.add("" + new Date(temp));
                        alPayTwiceDates.add("" + pay1Start);

                        loopbreak = true;
                    }

                } else {
                    if (longSelectedDate >= temp && longSelectedDate <= calPayTwice1.getTimeInMillis()) {

                        alPayTwiceDates.add("" + new Date(temp + (60 * 60 * 24 * 1000)));
                        alPayTwiceDates.add("" + pay1End);
                        loopbreak = true;
                    }
                }
            }
        }

        return alPayTwiceDates;
    }

    /**
     * Caps a day number to the calendar's month length, since days - (days - dayCount) equals
     * dayCount: 31 in a 30-day month gives 30. Days at or below the length come back unchanged, 0
     * and negatives included.
     */
    public static int getActualDays(Calendar calendar, int days) {

        int noOfdays = 0;
        int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        if (days > dayCount) {
            noOfdays = days - (days - dayCount);
        } else {
            noOfdays = days;
        }

        return noOfdays;
    }

    /**
     * Holds at most one element: the clockinat value of the first schedule row for the date, or
     * nothing.
     */
    public static List<String> getClockInAtStartTime(String date) {
        List<String> listTime = new ArrayList<>();

        List<HashMap<String, String>> schedule = ScheduleDAO.getClockInOutDate(date);
        if (schedule.size() > 0) {
            listTime.add(schedule.get(0).get("clockinat"));
        }

        return listTime;
    }

    public static void updateJobClockIn(String id, String jobID, Context c) {
        JobDAO.updateClockIn(id, jobID, c);
    }

    /**
     * Short toast; Android requires a thread with a Looper, normally the main thread.
     */
    public static void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns {net money, flat deduction applied}. The tax of taxRate percent of money is always
     * taken off. The flat tAmount is taken only for iAddType 0, or for iAddType 1 when iPayDayTax
     * is positive. With money 200, rate 10 and flat 5, type 0 gives [175, 5] and type 2 gives
     * [180, 0]. Rate and flat both 0 return money rounded with 0, and the tax itself is not
     * returned.
     */
    public static List<Double> getDeductionWithMoney(double taxRate, double tAmount, double money, int iPayDayTax, int iAddType) {
        List<Double> list = new ArrayList<>();

        double newMoney = 0;
        double taxAmount = 0;

        if (taxRate == 0 && tAmount == 0) {
            newMoney = money;
            taxAmount = 0;
            tAmount = 0;
        } else {
            if (iAddType == 0) {
                taxAmount = Double.parseDouble(String.format(Locale.US, "%f", (taxRate * money) / 100));
                newMoney = money - (taxAmount + tAmount);
            } else if (iAddType == 1) {
                if (iPayDayTax > 0) {
                    taxAmount = Double.parseDouble(String.format(Locale.US, "%f", (taxRate * money) / 100));
                    newMoney = money - (taxAmount + tAmount);
                } else {
                    taxAmount = Double.parseDouble(String.format(Locale.US, "%f", (taxRate * money) / 100));
                    newMoney = money - taxAmount;
                    tAmount = 0;
                }
            } else {
                taxAmount = Double.parseDouble(String.format(Locale.US, "%f", (taxRate * money) / 100));
                newMoney = money - taxAmount;
                tAmount = 0;
            }
        }

        list.add(NumberUtil.getRoundedValue(newMoney));
        list.add(tAmount);

        return list;
    }

    /**
     * Returns timeAlarm plus the job's after-alert minutes. It returns 0 when that offset is under
     * a minute or not positive, or when a format step throws. 15 minutes add 900000 ms, and 0
     * minutes give 0.
     */
    public static long setAlarmForNotification(String jobID, String dateClockIn, long timeAlarm, Context context) {
        Calendar calendarClockIn = Calendar.getInstance();
        calendarClockIn.setTimeInMillis(timeAlarm);

        long clockInTime = 0;
        clockInTime = timeAlarm;

        int doneAfterAlert = JobDAO.getDoneAfterAlertTime(jobID, context);

        clockInTime += doneAfterAlert * 60 * 1000;

        Calendar calendarTimeOut = Calendar.getInstance();
        calendarTimeOut.setTimeInMillis(clockInTime);
        java.util.Date timeOut = calendarTimeOut.getTime();

        long hour = 0;
        long min = 0;
        long sec = 0;

        long alarmTime = 0;

        try {
            // Both instants go through DateUtil.dbFullDateFormat and back, so the difference keeps
            // only the precision that format stores.
            java.util.Date dt1 = DateUtil.dbFullDateFormat.parse(DateUtil.dbFullDateFormat.format(calendarClockIn.getTime()));
            java.util.Date dt2 = DateUtil.dbFullDateFormat.parse(DateUtil.dbFullDateFormat.format(calendarTimeOut.getTime()));

            long diff = dt2.getTime() - dt1.getTime();

            if (diff > 0) {
                sec = diff / 1000 % 60;
                min = diff / (60 * 1000) % 60;
                hour = diff / (60 * 60 * 1000) % 24;

                // An offset under one minute, such as 30 seconds, gives 0.
                if (hour <= 0 && min < 1) {
                    clockInTime = 0;
                }

            } else {
                clockInTime = 0;
            }

            alarmTime = clockInTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return alarmTime;
    }

    /**
     * Bundle keys for askForPermissions results: the boolean outcome, and on denial the denied
     * names as one string.
     */
    public static String KEY_PERMISSION_STATUS = "key_permission_status";
    public static String KEY_PERMISSION_NAME = "key_permission_name";

    /**
     * Requests the permissions through TedPermission and reports back by calling
     * callback.handleMessage directly. The Message's Bundle holds KEY_PERMISSION_STATUS; on denial
     * it also holds KEY_PERMISSION_NAME with the list's toString. The denial dialog shows a fixed
     * message.
     */
    public static void askForPermissions(String permission[], final Handler.Callback callback, Context context) {

        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_PERMISSION_STATUS, true);
                msg.setData(bundle);
                callback.handleMessage(msg);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_PERMISSION_STATUS, false);
                bundle.putString(KEY_PERMISSION_NAME, deniedPermissions.toString());
                msg.setData(bundle);
                callback.handleMessage(msg);
            }

        };

        TedPermission.with(context)
                .setPermissionListener(permissionListener)
                .setDeniedMessage("If you reject permission,you can not use the services\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(permission)
                .check();

    }

    public static final int ID_ACTION_PAID = 111;
    public static final int ID_ACTION_DELETE = 110;
    public static final int ID_ACTION_SELECTALL = 1211;

    public static String AUTHORITY_NAME = "com.lorlalin.hourstracking.fileprovider";

    final public static String TAG = " newPrint ";
}
