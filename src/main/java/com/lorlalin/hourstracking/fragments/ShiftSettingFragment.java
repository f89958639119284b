/*
 * Builds the settings screen: a list whose row labels come from a string array resource, each
 * paired by index with a drawable from the icon array, where tapping a row opens the matching
 * activity or an external view. The row at ID_EXPORTDATA_ACT also shows an inline sub-layout with
 * three backup/restore entries; tapping one checks connectivity through SplashAcitivy helpers and
 * either opens the matching backup activity or shows an alert. The adapter's getView,
 * setBackupRestoreLayout and setExtraValuesForBackupRestoreLayout all work on one ViewHolder per
 * inflated row view, wiring listeners and setting colors. showNetworkDialog and
 * showWIFInetworkDialog share the builderSingle and DialogSingle fields. The position constants
 * tie list order to behavior, so the string array order must match them.
 */
package com.lorlalin.hourstracking.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorlalin.hourstracking.AboutAppActivity;
import com.lorlalin.hourstracking.BackupRestoreDropboxActivity;
import com.lorlalin.hourstracking.BackupRestoreGoogleActivity;
import com.lorlalin.hourstracking.BackupRestoreWifiActivity;
import com.lorlalin.hourstracking.InAppSubscriptionActivity;
import com.lorlalin.hourstracking.PreferenceSubItemActivity;
import com.lorlalin.hourstracking.R;
import com.lorlalin.hourstracking.SettingExportActivity;
import com.lorlalin.hourstracking.SettingPreferenceActivity;
import com.lorlalin.hourstracking.ShifttrackerHomeActivity;
import com.lorlalin.hourstracking.SplashAcitivy;

public class ShiftSettingFragment extends ShiftBaseFragment {

    private static final String TAG = " ShiftSettingFragment ";
    private Toolbar mToolbar;
    private ListView settingListView;
    /**
     * Row positions in the list. The item click listener and setBackupRestoreLayout compare the
     * adapter position against these, so reordering the setting_page_list array changes which
     * screen each row opens without any code change.
     */
    private static final int ID_INAPP_ACT = 0;
    private static final int ID_PREFERENCE_ACT = 1;
    private static final int ID_CURRENCY_ACT = 2;
    private static final int ID_EXPORTDATA_ACT = 3;
    private static final int ID_SUPPORT_ACT = 4;
    private static final int ID_ABOUTAPP_ACT = 5;
    private static final int ID_RATEAPP_ACT = 6;
    /**
     * Row labels, loaded in onCreateView before the adapter is attached. getCount returns its
     * length, so it sets how many rows the list shows.
     */
    String[] listView_List_Array;
    /**
     * One drawable per row, read in getView with the same index as listView_List_Array. There must
     * be an entry for every label, or icon[position] throws ArrayIndexOutOfBoundsException for the
     * extra rows.
     */
    int[] icon = {
            R.drawable.settings_icon_01, // 0
            R.drawable.settings_icon_02,// 1
            R.drawable.settings_icon_04, // 2
            R.drawable.settings_icon_05, // 3
            R.drawable.settings_icon_06, // 4
            R.drawable.settings_icon_07, // 5
            R.drawable.settings_icon_08, // 6
    };

    /**
     * Shared by both dialog methods. Each call builds a new builder and replaces DialogSingle, so
     * only the most recently shown dialog is held here.
     */
    AlertDialog.Builder builderSingle;
    Dialog DialogSingle;

    /**
     * Returns the host activity, which is null while the fragment is not attached.
     */
    public Context getAppContext() {
        return getActivity();
    }

    /**
     * Inflates the layout and hides its own toolbar, because the title goes into the home
     * activity's shared title view instead. Then it loads the labels and, only while attached,
     * sets the adapter and the click routing.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        final View rootView = inflater.inflate(R.layout.shift_setting_activity, container, false);
        mToolbar = rootView.findViewById(R.id.mToolbar);
        mToolbar.setVisibility(View.GONE);

        // toolTitleText is a static view on the home activity. The null check lets this screen
        // open even when that view has not been created.
        if (ShifttrackerHomeActivity.toolTitleText != null) {
            ShifttrackerHomeActivity.toolTitleText.setText("Settings");
        }

        settingListView = rootView.findViewById(android.R.id.list);
        // Must be loaded before setAdapter below, since the list calls getCount, which reads this
        // array, as soon as it has an adapter.
        listView_List_Array = getResources().getStringArray(R.array.setting_page_list);

        // Without an attached activity neither adapter nor listener is set, so the list stays
        // empty.
        if (getActivity() != null) {

            settingListView.setAdapter(new JobSettingAdapeter(getActivity()));
            settingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == ID_INAPP_ACT) {
                        Intent intent = new Intent(
                                getActivity(),
                                InAppSubscriptionActivity.class);
                        // Here the extra value is the literal "Setting", while the preference and
                        // currency rows pass string resources under the same key.
                        intent.putExtra(getString(R.string.INTENT_ACT_KEY), "Setting");
                        startActivity(intent);
                    } else if (position == ID_PREFERENCE_ACT) {
                        Intent intent = new Intent(
                                getActivity(),
                                SettingPreferenceActivity.class);
                        intent.putExtra(getString(R.string.INTENT_ACT_KEY), getString(R.string.INTENT_ACT_NAME_PREF));
                        startActivity(intent);
                    } else if (position == ID_CURRENCY_ACT) {
                        Intent intent = new Intent(
                                getActivity(),
                                PreferenceSubItemActivity.class);
                        intent.putExtra(getString(R.string.INTENT_ACT_KEY), getString(R.string.INTENT_ACT_NAME_CURRENCY));
                        startActivity(intent);
                    } else if (position == ID_EXPORTDATA_ACT) {
                        Intent intent = new Intent(
                                getActivity(),
                                SettingExportActivity.class);
                        startActivity(intent);

                        // After the export screen is started, the tapped row's three backup
                        // entries are painted white again. This clears a gray press highlight left
                        // by the touch listeners. The tag is the ViewHolder stored in getView, and
                        // any exception is ignored so the navigation already started is
                        // unaffected.
                        try {

                            ViewHolder holder = (ViewHolder) view.getTag();
                            if (holder != null) {
                                if (holder.txt_br_google != null)
                                    holder.txt_br_google.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                                if (holder.img_br_google != null)
                                    holder.img_br_google.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                                if (holder.rowContainer_br_google != null)
                                    holder.rowContainer_br_google.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

                                if (holder.txt_br_dropbox != null)
                                    holder.txt_br_dropbox.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                                if (holder.img_br_dropbox != null)
                                    holder.img_br_dropbox.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                                if (holder.rowContainer_br_dropbox != null)
                                    holder.rowContainer_br_dropbox.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

                                if (holder.txt_br_wifi != null)
                                    holder.txt_br_wifi.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                                if (holder.img_br_wifi != null)
                                    holder.img_br_wifi.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                                if (holder.rowContainer_br_wifi != null)
                                    holder.rowContainer_br_wifi.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                            }
                        } catch (Exception e) {

                        }
                    } else if (position == ID_SUPPORT_ACT) {
                        // Opens the support page through whatever app handles ACTION_VIEW for a
                        // web address.
                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.hoursapp.example/support/"));
                        startActivity(intent);
                    } else if (position == ID_ABOUTAPP_ACT) {
                        Intent intent = new Intent(getActivity(), AboutAppActivity.class);
                        startActivity(intent);
                    } else if (position == ID_RATEAPP_ACT) {
                        // Tries the store app's URI scheme for this package first. If no app
                        // handles it, startActivity throws ActivityNotFoundException and the catch
                        // opens the web store page for the same package name.
                        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                        }
                    }
                    // Runs after every branch, and also for a position that matches no constant,
                    // so the fade animation applies to whichever activity was just started.
                    getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
            });
        }


        return rootView;
    }

    /**
     * Adapter over listView_List_Array. Rows are identified only by position: getItemId returns
     * the position, and getItem returns the position autoboxed rather than the label, so position
     * 3 gives Integer 3.
     */
    public class JobSettingAdapeter extends BaseAdapter {
        Activity activity;
        private LayoutInflater mInflater;

        public JobSettingAdapeter(Activity activity) {
            this.activity = activity;
            // The inflater comes from the activity passed in, so row views use that activity's
            // theme.
            mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return listView_List_Array.length;
        }

        public Object getItem(int item) {
            return item;

        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row view gets a ViewHolder with every child looked up once and stored as the
         * view's tag, and recycled views reuse that tag. A recycled view may last have shown the
         * export row, so setBackupRestoreLayout runs on every call to show or hide the sub-layout
         * for the current position.
         */
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.setting_list_adapetr, parent, false);
                holder = new ViewHolder();
                holder.txtItemName = convertView.findViewById(R.id.txt_setItem);
                holder.itemImage = convertView.findViewById(R.id.set_itemImg);
                holder.viewlinefirst = convertView.findViewById(R.id.viewlinefirst);
                holder.viewlinesecond = convertView.findViewById(R.id.viewlinesecond);
                holder.viewlinethird = convertView.findViewById(R.id.viewlinethird);
                holder.viewlinefourth = convertView.findViewById(R.id.viewlinefourth);
                holder.viewlinefifth = convertView.findViewById(R.id.viewlinefifth);
                holder.backupRestoreLayout = convertView.findViewById(R.id.backupRestoreLayout);
                holder.txtBackupRestoreHeader = convertView.findViewById(R.id.txtBackupRestoreHeader);
                holder.txtBackupRestoreFooter = convertView.findViewById(R.id.txtBackupRestoreFooter);
                holder.rowContainer_br_google = convertView.findViewById(R.id.rowContainer_br_google);
                holder.rowContainer_br_dropbox = convertView.findViewById(R.id.rowContainer_br_dropbox);
                holder.rowContainer_br_wifi = convertView.findViewById(R.id.rowContainer_br_wifi);
                holder.txt_br_google = convertView.findViewById(R.id.txt_br_google);
                holder.txt_br_dropbox = convertView.findViewById(R.id.txt_br_dropbox);
                holder.txt_br_wifi = convertView.findViewById(R.id.txt_br_wifi);
                holder.img_br_google = convertView.findViewById(R.id.img_br_google);
                holder.img_br_dropbox = convertView.findViewById(R.id.img_br_dropbox);
                holder.img_br_wifi = convertView.findViewById(R.id.img_br_wifi);
                // Applies the sub-layout's base colors, clickable flags and press-highlight
                // listeners once per new view. These listeners capture this holder and not a
                // position, so they stay valid when the view is recycled.
                setExtraValuesForBackupRestoreLayout(holder);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
                setBackupRestoreLayout(position, holder);
            }
            holder.txtItemName.setText(listView_List_Array[position]);
            // Pairs the drawable with the label at the same index. For example, position 3 shows
            // the fourth label with settings_icon_05.
            holder.itemImage.setImageDrawable(getResources().getDrawable(icon[position]));

            setBackupRestoreLayout(position, holder);

            return convertView;
        }
    }

    /**
     * Caches one row view's children so getView and the listeners need no findViewById. There is
     * one instance per inflated row view, kept as that view's tag, and many fields are used only
     * by the export row's sub-layout.
     */
    public class ViewHolder {
        TextView txtItemName, txtBackupRestoreHeader, txtBackupRestoreFooter, txt_br_google, txt_br_dropbox, txt_br_wifi;
        ImageView itemImage, img_br_google, img_br_dropbox, img_br_wifi;
        View viewlinefirst;
        View viewlinesecond;
        View viewlinethird;
        View viewlinefourth;
        View viewlinefifth;
        LinearLayout backupRestoreLayout, rowContainer_br_google, rowContainer_br_dropbox, rowContainer_br_wifi;
    }

    /**
     * Resets text colors to ownblack on every call. For the export row it then re-runs the
     * sub-layout setup, attaches click listeners to the header, footer and three backup entries,
     * and makes the sub-layout visible; every other row hides it. setOnClickListener replaces
     * whatever a recycled view held. The whole body sits in a try with an empty catch, so if a
     * child view is missing the row stays partly styled and no error is raised.
     */
    public void setBackupRestoreLayout(final int position, final ViewHolder holder) {
        try {
            if (getActivity() != null) {
                holder.txtItemName.setTextColor(ContextCompat.getColor(getActivity(), R.color.ownblack));
                holder.txtBackupRestoreHeader.setTextColor(ContextCompat.getColor(getActivity(), R.color.ownblack));
                holder.txt_br_google.setTextColor(ContextCompat.getColor(getActivity(), R.color.ownblack));
                holder.txt_br_dropbox.setTextColor(ContextCompat.getColor(getActivity(), R.color.ownblack));
                holder.txt_br_wifi.setTextColor(ContextCompat.getColor(getActivity(), R.color.ownblack));
                // only the backup/restore row shows the expanded sub-layout
                if (position == ID_EXPORTDATA_ACT) {
                    setExtraValuesForBackupRestoreLayout(holder);
                    // Header and footer clicks only clear the row's label and icon backgrounds;
                    // they open nothing.
                    holder.txtBackupRestoreHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.txtItemName.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                            holder.itemImage.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                        }
                    });

                    holder.txtBackupRestoreFooter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.txtItemName.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                            holder.itemImage.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                        }
                    });

                    // With a network, this opens BackupRestoreGoogleActivity; without one, it
                    // shows the generic network alert. Unlike the dropbox and wifi entries, no
                    // fade transition is applied after starting it.
                    holder.txt_br_google.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click can arrive after the fragment is detached, so getActivity
                            // is checked again here rather than relying on the check made when the
                            // listener was attached.
                            if (getActivity() != null) {
                                if (SplashAcitivy.isNetworkAvailable(getActivity().getApplicationContext())) {
                                    Intent accountIntent = new Intent();
                                    accountIntent.setClass(getActivity(), BackupRestoreGoogleActivity.class);
                                    startActivity(accountIntent);
                                } else {
                                    showNetworkDialog();
                                }
                            }
                        }
                    });

                    holder.txt_br_dropbox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null) {
                                if (SplashAcitivy.isNetworkAvailable(getActivity().getApplicationContext())) {
                                    Intent accountIntent = new Intent();
                                    accountIntent.setClass(getActivity(), BackupRestoreDropboxActivity.class);
                                    startActivity(accountIntent);
                                    getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                                } else {
                                    showNetworkDialog();
                                }
                            }
                        }
                    });

                    // Checks in two steps. With no network at all it calls showNetworkDialog, with
                    // a network but no wifi it calls showWIFInetworkDialog, and only when both
                    // checks pass does it open BackupRestoreWifiActivity.
                    holder.txt_br_wifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null) {
                                if (SplashAcitivy.isNetworkAvailable(getActivity().getApplicationContext())) {
                                    if (SplashAcitivy.isWifiAvailable(getActivity().getApplicationContext())) {
                                        Intent accountIntent = new Intent();
                                        accountIntent.setClass(getActivity(), BackupRestoreWifiActivity.class);
                                        startActivity(accountIntent);
                                        getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                                    } else {
                                        showWIFInetworkDialog();
                                    }
                                } else {
                                    showNetworkDialog();
                                }
                            }
                        }
                    });
                    holder.backupRestoreLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.backupRestoreLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }
    }

    /*To show Dialog*/
    public void showNetworkDialog() {
        // Builds a cancelable alert themed with AlertDialogCustom. The title is the product name
        // wrapped in an HTML font tag colored with actionbar_color, and an OK button cancels the
        // dialog. Nothing happens when the fragment is detached.
        if (getActivity() != null) {
            builderSingle = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
            builderSingle.setCancelable(true);
            // actionbar_color serves both as an HTML color attribute here and as input to
            // Color.parseColor below. It must be in a form both accept, such as #RRGGBB, or
            // parseColor throws IllegalArgumentException.
            builderSingle.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color) + ">" + getString(R.string.product_name) + "</font>"));
            builderSingle.setMessage(getActivity().getString(R.string.br_text_common_dropbox_error3));
            builderSingle.setNegativeButton("OK",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();
                        }
                    });
            DialogSingle = builderSingle.create();
            if (DialogSingle != null) {
                if (DialogSingle.isShowing())
                    DialogSingle.dismiss();

                // The divider is looked up only after show(), once the dialog's content is in
                // place.
                DialogSingle.show();
                // getIdentifier looks up the platform's titleDivider id by name and returns 0 when
                // the platform defines none. The null check below then skips the tint whenever no
                // such view is found.
                int dividerid = DialogSingle.getContext().getResources().getIdentifier("titleDivider", "id", "android");
                View divider = DialogSingle.getWindow().getDecorView().findViewById(dividerid);
                if (divider != null) {
                    divider.setBackgroundColor(Color.parseColor(getActivity().getString(R.string.actionbar_color)));
                }
            }
        }
    }

    /**
     * Built the same way as showNetworkDialog, but with the wifi-not-connected title and message.
     * It also overwrites builderSingle and DialogSingle.
     */
    public void showWIFInetworkDialog() {
        if (getActivity() != null) {
            builderSingle = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
            builderSingle.setCancelable(true);
            builderSingle.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color) + ">" + getString(R.string.br_text_wifi_notConnected_title) + "</font>"));
            builderSingle.setMessage(getActivity().getString(R.string.br_text_wifi_notConnected_msg));
            builderSingle.setNegativeButton("OK",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();
                        }
                    });
            DialogSingle = builderSingle.create();
            if (DialogSingle != null) {
                if (DialogSingle.isShowing())
                    DialogSingle.dismiss();

                DialogSingle.show();
                int dividerid = DialogSingle.getContext().getResources().getIdentifier("titleDivider", "id", "android");
                View divider = DialogSingle.getWindow().getDecorView().findViewById(dividerid);
                if (divider != null) {
                    divider.setBackgroundColor(Color.parseColor(getActivity().getString(R.string.actionbar_color)));
                }
            }
        }
    }

    /**
     * Per-row setup for the sub-layout. It paints the background gray and disables the header and
     * footer while keeping them clickable; a disabled view that is clickable still consumes
     * touches without responding to them. It then attaches reset and press-highlight listeners and
     * paints all nine backup entry views white. Nothing happens while detached.
     */
    public void setExtraValuesForBackupRestoreLayout(final ViewHolder holder) {
        if (getActivity() != null) {
            holder.backupRestoreLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.owngray));
            holder.txtBackupRestoreHeader.setEnabled(false);
            holder.txtBackupRestoreHeader.setClickable(true);
            holder.txtBackupRestoreFooter.setEnabled(false);
            holder.txtBackupRestoreFooter.setClickable(true);
            // setOnClickListener, called below on these same containers, marks a view clickable
            // again, so after this method the containers do receive clicks.
            holder.rowContainer_br_google.setClickable(false);
            holder.rowContainer_br_dropbox.setClickable(false);
            holder.rowContainer_br_wifi.setClickable(false);
            // The five divider lines and the three row containers below all do the same thing on
            // click: clear the parent row's label and icon backgrounds through
            // resetHolderBackgrounds.
            holder.viewlinefirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetHolderBackgrounds(holder);
                }
            });

            holder.viewlinesecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetHolderBackgrounds(holder);
                }
            });

            holder.viewlinethird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetHolderBackgrounds(holder);
                }
            });

            holder.viewlinefourth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetHolderBackgrounds(holder);
                }
            });

            holder.viewlinefifth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetHolderBackgrounds(holder);
                }
            });

            holder.rowContainer_br_google.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetHolderBackgrounds(holder);
                }
            });

            holder.rowContainer_br_dropbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetHolderBackgrounds(holder);
                }
            });

            holder.rowContainer_br_wifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetHolderBackgrounds(holder);
                }
            });

            // Press feedback: ACTION_DOWN paints this entry's text, image and container
            // owngrayselector, and cancel, up, hover exit or pointer up turn them white again.
            // Returning false leaves the event unconsumed, so the click listener set in
            // setBackupRestoreLayout still fires.
            holder.txt_br_google.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        holder.txt_br_google.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.owngrayselector));
                        holder.img_br_google.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.owngrayselector));
                        holder.rowContainer_br_google.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.owngrayselector));
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_HOVER_EXIT || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        holder.txt_br_google.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                        holder.img_br_google.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                        holder.rowContainer_br_google.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                    }
                    return false;
                }
            });

            // Same press highlight as the google entry, applied to the dropbox text, image and
            // container.
            holder.txt_br_dropbox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        holder.txt_br_dropbox.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.owngrayselector));
                        holder.img_br_dropbox.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.owngrayselector));
                        holder.rowContainer_br_dropbox.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.owngrayselector));
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_HOVER_EXIT || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        holder.txt_br_dropbox.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                        holder.img_br_dropbox.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                        holder.rowContainer_br_dropbox.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                    }
                    return false;
                }
            });

            // Same press highlight again, applied to the wifi text, image and container.
            holder.txt_br_wifi.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        holder.txt_br_wifi.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.owngrayselector));
                        holder.img_br_wifi.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.owngrayselector));
                        holder.rowContainer_br_wifi.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.owngrayselector));
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_HOVER_EXIT || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        holder.txt_br_wifi.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                        holder.img_br_wifi.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                        holder.rowContainer_br_wifi.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                    }
                    return false;
                }
            });

            // Start every entry white, the same color the touch listeners restore on release, so a
            // freshly set-up row shows no highlight.
            holder.rowContainer_br_google.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            holder.rowContainer_br_dropbox.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            holder.rowContainer_br_wifi.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

            holder.txt_br_google.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            holder.txt_br_dropbox.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            holder.txt_br_wifi.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

            holder.img_br_google.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            holder.img_br_dropbox.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            holder.img_br_wifi.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        }
    }

    /**
     * Sets the parent row's label and icon backgrounds to white. The divider and container click
     * listeners call this. It does nothing while detached, and any exception it raises is ignored.
     */
    public void resetHolderBackgrounds(final ViewHolder holder) {
        try {
            if (getActivity() != null) {
                holder.txtItemName.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                holder.itemImage.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            }
        } catch (Exception e) {

        }
    }
}
