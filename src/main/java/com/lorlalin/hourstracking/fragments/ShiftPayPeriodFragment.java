package com.lorlalin.hourstracking.fragments;

/**
 * Pay Periods screen.
 */
public class ShiftPayPeriodFragment extends ShiftBaseFragment {
}
