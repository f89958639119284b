/*
 * Base activity that sets the shift base layout, exposes its middle container for subclasses to
 * inflate into, and offers two themed dialogs. doDelete confirms and then deletes a job entry
 * through JobEntryDAO, first recalculating another entry's deduction in one case. After a
 * successful delete it calls the onUpdateOrDelete hook. commonAlert shows a message with a single
 * OK button. Both dialogs colour their title with the actionbar_color string and tint the
 * framework title divider when one exists.
 */
package com.lorlalin.hourstracking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;

import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.dao.JobEntryDAO;

import java.util.List;

public class AdLayout extends ShiftBaseActivity {

    /**
     * Static, so it holds the base view of the most recently created instance.
     */
    static LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.shift_baselayout);
        layout = findViewById(R.id.base);

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Subclasses inflate their content into this container; it can be found only after onCreate
     * has set the content view.
     */
    protected LinearLayout getMiddleContent() {
        return findViewById(R.id.middlelayout);
    }

    /**
     * Asks for confirmation and then deletes a job entry. When delete is false, OK does nothing.
     * If the entry's stored deduction equals deduction, the totals of another entry of the same
     * job are recalculated before the delete.
     */
    public void doDelete(final String jobEntryId, final boolean delete, final String jobId, final double amount,final double deduction) {

        final AlertDialog alertDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AlertDialogCustom)).create();

        alertDialog.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color)+ ">" +getString(R.string.delete_je_title)+ "</font>"));
        alertDialog.setMessage(getString(R.string.delete_je_message));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getString(R.string.action_OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        if (delete) {
                                // Index 2 of the entry's totals is parsed as its stored deduction;
                                // the recalculation runs only on exact double equality, so a
                                // stored "12.5" with deduction 12.5 runs it, while 12.50001 skips
                                // it.
                                List<String> entryTotals = JobEntryDAO.getTotalDeductEntry(jobEntryId, getApplicationContext());
                                double entryDeduction = Double.parseDouble(entryTotals.get(2));

                                if (entryDeduction == deduction) {
                                    List<String> twoEntries = JobEntryDAO.getTwoEntries(jobId, getApplicationContext());
                                    if (twoEntries.size() > 5) {

                                        // Reads index 5 as the entry id, 7 as its flat amount and 8
                                        // as its tax rate.
                                        String id = twoEntries.get(5);
                                        double flatAmount = Double.parseDouble(twoEntries.get(7));
                                        double taxRate = Double.parseDouble(twoEntries.get(8));

                                        // Only the first value of the returned list is used, and
                                        // zero is passed for the last two arguments.
                                        double totalDeduction = CommanDAO.getDeductionWithMoney(taxRate, deduction, flatAmount,0,0).get(0);

                                        JobEntryDAO.updateTotalTaxDeduction(totalDeduction, id, "" + taxRate, deduction, getApplicationContext());
                                    }
                                }

                            // The delete runs whether or not the recalculation happened, and
                            // onUpdateOrDelete is called only when the DAO reports success.
                            if (JobEntryDAO.deleteJobSingleEntry(jobEntryId, getApplicationContext())) {
                                CommanDAO.showToast(getString(R.string.job_entry_delete), getApplicationContext());
                                onUpdateOrDelete();
                            }else{
                                CommanDAO.showToast(getString(R.string.job_entry_notdelete), getApplicationContext());
                            }
                        }
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                getString(R.string.action_cancel),
                new DialogInterface.OnClickListener() {
                    // The listener is empty, yet the dialog still dismisses itself when the button
                    // is clicked.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        alertDialog.setCancelable(true);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // getIdentifier returns 0 when the framework has no such id, and the lookup then yields
        // null.
        int dividerId = alertDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View divider = alertDialog.getWindow().getDecorView().findViewById(dividerId);
        // the framework title divider is missing on newer dialog layouts
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor(getString(R.string.actionbar_color)));
        }
    }

    /**
     * An empty hook, called only after a successful delete in doDelete; a subclass that overrides
     * it can refresh its data there.
     */
    public void onUpdateOrDelete(){}

    protected void commonAlert(String title, String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        alertDialogBuilder.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color)+ ">" +title+ "</font>"));
        alertDialogBuilder.setMessage(message);
        // With a null listener, OK only dismisses the dialog; outside touches are ignored, but
        // Back still cancels because the dialog stays cancelable.
        alertDialogBuilder.setNeutralButton(getString(R.string.action_OK), null);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        int dividerId = alertDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View divider = alertDialog.getWindow().getDecorView().findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor(getString(R.string.actionbar_color)));
        }
    }

}
