/*
 * Lets the user back up the app's JSON data file to Dropbox and restore a chosen backup from it,
 * while also hosting a banner ad footer. onCreate wires the Backup and Restore text views to
 * DropBoxMain. When the user is not logged in, a tap records its action in whichButton, and
 * onResume replays it through performClick once authentication has succeeded. Backup uploads the
 * current JSON file under a timestamped name into DROPBOX_FILE_DIR; Restore opens a picker dialog
 * whose ListFilesTask lists the JSON files of that same folder, newest first, and its Restore
 * button passes the chosen entry to DownloadFile. Static view fields let the static helpers toggle
 * the buttons, the progress overlay and the ad footer, and the menu's action view shows Login or
 * Logout according to mLoggedIn.
 */
package com.lorlalin.hourstracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dropbox.client2.DropboxAPI;
import com.lorlalin.hourstracking.admob.AdMobAdView;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.dropBoxIntegration.DownloadFile;
import com.lorlalin.hourstracking.dropBoxIntegration.DropBoxMain;
import com.lorlalin.hourstracking.dropBoxIntegration.UploadFile;
import com.lorlalin.hourstracking.dropBoxIntegration.adapter.CustomList;
import com.lorlalin.hourstracking.dropBoxIntegration.dto.BrowseContentDTO;
import com.lorlalin.hourstracking.f_utils.BackupUtil;
import com.lorlalin.hourstracking.f_utils.Utils;
import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;
import com.sjl.foreground.Foreground;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Registers itself as a Foreground listener in onCreate, so app-level background and foreground
 * changes update activityVisible; the binding is released in onDestroy.
 */
public class BackupRestoreDropboxActivity extends ShiftBaseActivity implements Foreground.Listener {
    /**
     * Most recently created instance, kept static so the static ad helpers can reach a Context;
     * each onCreate overwrites it.
     */
    public static Activity activity;
    public static String tempDir = "myTmpDB";
    private static final String TAG = " printDropbox ";
    private static final String sharedPrefName = "";
    private static final int ID_ADD_LOGSTATUS=1;
    /**
     * Static so the static disableButtons and showProgressLayout can enable or disable them
     * without an instance; each onCreate sets them from the current layout.
     */
    private static TextView txt_backup,txt_restore;
    public File baseDownload = null;
    public File baseTempDownload = null;
    public  File tmpJSONfile=null;
    /**
     * Rows of the restore picker: ListFilesTask fills them, onPostExecute sorts them and
     * selectedPosition indexes them. The list is cleared whenever the picker opens or a listing is
     * cancelled.
     */
    private ArrayList<BrowseContentDTO> jsonFileList=new ArrayList();
    private CustomList listAdapterForDownload;
    private ListView listViewForDownload;
    RelativeLayout progressBarLayoutForDownload;
    /**
     * Full-screen progress overlay whose visibility also acts as a busy flag, since the Logout
     * confirmation is only offered while it is GONE.
     */
    public static RelativeLayout replaceProgressLayout;
    /**
     * Shared by every instance: set true by onCreate, onResume, a button tap or
     * onBecameForeground, and false by onPause, onDestroy or onBecameBackground; read through
     * isActivityVisible.
     */
    private static boolean activityVisible;
    private Foreground.Binding listenerBinding;
    private static LinearLayout adViewFooterLayout;
    private static Toolbar mToolbar;
    DropBoxMain dropBoxMain;
    TextView txtNoFileFound;
    private RelativeLayout BaseLayout;
    /**
     * Kept from onCreateOptionsMenu so onResume can rebuild the Login/Logout view after the login
     * state has changed.
     */
    static Menu mMenu;
    AlertDialog.Builder builderSingle;
    Dialog DialogSingle;
    ListFilesTask listFilesTask;
    /**
     * Index into jsonFileList of the row the Restore button will fetch. It is reset to 0 each time
     * the picker opens, so without a tap the first row, which is the newest once sorted, is
     * restored.
     */
    int selectedPosition=0;
    /**
     * Root folder used both as the upload target and as the folder listed for restore, so a backup
     * made here shows up in the picker.
     */
    private static String DROPBOX_FILE_DIR = "/";
    /**
     * Builds the toolbar with a tappable custom title that acts as Back, caches the views the
     * static helpers need, creates DropBoxMain and wires the two action buttons. It ends with both
     * buttons enabled and the overlay hidden, which is the idle state every flow returns to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backres_dropbox_layout);
        activityVisible = true;
        activity = this;

        // Permits every kind of main-thread operation for the process, so disk and network calls
        // made on the UI thread are not stopped by StrictMode on releases after GINGERBREAD.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        mToolbar = findViewById(R.id.mToolbar);
        mToolbar.setNavigationIcon(null);
        mToolbar.setLogo(null);
        mToolbar.setTitle("");

        // This custom view takes the place of the toolbar's navigation icon, logo and title
        // cleared above; a tap anywhere on it calls onBackPressed.
        View view = getLayoutInflater().inflate(R.layout.toolbar_logo, null);
        Utils.resetToolBar(getApplicationContext(), view, ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_settings_black));

        TextView toolbarNavTitle = view.findViewById(R.id.toolbarNavTitle);
        toolbarNavTitle.setText(getString(R.string.br_title_dropbox));


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mToolbar.addView(view);
        mToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(mToolbar);

        BaseLayout = findViewById(R.id.baseLayout);
        adViewFooterLayout = findViewById(R.id.footer);
        replaceProgressLayout = findViewById(R.id.replaceProgressLayout);


        txt_backup=findViewById(R.id.txt_backup);
        txt_restore=findViewById(R.id.txt_restore);

        // The binding is kept so onDestroy can unbind it, so the listener does not outlive the
        // activity.
        listenerBinding = Foreground.get(getApplication()).addListener(this);

        SharedPreferenceUtil.init(BackupRestoreDropboxActivity.this);

        dropBoxMain =new DropBoxMain(BackupRestoreDropboxActivity.this);

        setEnableBackButton();

        BackupUtil.initBaseAndBaseTemp(getAppContext().getApplicationContext());

        // We create a new AuthSession so that we can use the Dropbox API.
        dropBoxMain.initDropBox();

        // If authenticationSuccessful is still false after initDropBox, the tap only records
        // uploadDatabaseBtn in whichButton and leaves the buttons as they are. onResume later
        // finishes the session and clicks this view again, which then takes the logged-in branch.
        // If the session already reports success, authentication is finished and stored here and
        // the upload starts at once.
        txt_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityVisible = true;
                if (!dropBoxMain.mLoggedIn) {
                    dropBoxMain.initDropBox();
                    dropBoxMain.whichButton="uploadDatabaseBtn";
                    if (dropBoxMain.mAuthSession.authenticationSuccessful()){
                        dropBoxMain.mAuthSession.finishAuthentication();
                        dropBoxMain.storeAuth(dropBoxMain.mAuthSession);
                        dropBoxMain.mLoggedIn = true;
                        disableButtons(true);
                        doUploadTask();
                    }
                } else {
                    disableButtons(true);
                    doUploadTask();
                }
            }
        });

        // Same flow as backup, with downloadDatabaseBtn as the recorded action; it ends at the
        // file picker instead of an upload.
        txt_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                activityVisible = true;
                if (!dropBoxMain.mLoggedIn) {
                    dropBoxMain.initDropBox();
                    dropBoxMain.whichButton="downloadDatabaseBtn";
                    if (dropBoxMain.mAuthSession.authenticationSuccessful()){
                        dropBoxMain.mAuthSession.finishAuthentication();
                        dropBoxMain.storeAuth(dropBoxMain.mAuthSession);
                        dropBoxMain.mLoggedIn = true;
                        disableButtons(true);
                        doDownloadTask();
                    }
                } else {
                    disableButtons(true);
                    doDownloadTask();
                }
            }
        });

        disableButtons(false);
        showProgressLayout(false);
    }

    /**
     * Uploads the file BackupUtil reports as the current JSON export. The caller has already
     * disabled the buttons, so the missing-file branch must enable them again or both would stay
     * dead.
     */
    private void doUploadTask() {
        File currentJsonFile = BackupUtil.getCurrentDbJsonFile(getAppContext().getApplicationContext());
        if (currentJsonFile.exists()) {
            // The pattern gives day, month abbreviation in the default locale, four-digit year and
            // 24-hour time joined by underscores, so backups get distinct names unless two start
            // within the same second. The .json suffix is what ListFilesTask filters on when
            // restoring.
            SimpleDateFormat sdf = new SimpleDateFormat("dd_MMM_yyyy_HH_mm_ss");
            String strDate = sdf.format(new Date());

            // UploadFile receives the activity, the target name, the API handle, the folder and
            // the local file; on this path the buttons stay disabled when this method returns.
            new UploadFile(BackupRestoreDropboxActivity.this,"HoursTracking_"+strDate+".json",
                            dropBoxMain.mDBApi,
                            DROPBOX_FILE_DIR, currentJsonFile).execute();
        } else {
            disableButtons(false);
            Toast.makeText(BackupRestoreDropboxActivity.this, getString(R.string.br_text_common_filenotfound), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restore only opens the picker; the download itself starts from the picker's Restore button.
     */
    private void doDownloadTask() {
        initFileListDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityVisible = false;
    }

    @Override
    protected void onStart() {
        // Creates the shared ad view early if none exists, so checkAds in onResume has one to
        // place.
        super.onStart();
        reloadAds();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Display Ads on network available when network readjust.
        activityVisible = true;
        checkAds();

        // When no session object exists, a fresh DropBoxMain is made. When the session reports
        // success, it is finished and stored, and the action tapped before authentication is
        // replayed once: whichButton is blanked before performClick, so a later resume does not
        // repeat it. Any exception while finishing is swallowed and leaves the replay undone.
        if (dropBoxMain.mAuthSession == null) {
            dropBoxMain = new DropBoxMain(BackupRestoreDropboxActivity.this);
        } else if (dropBoxMain.mAuthSession.authenticationSuccessful()) {
            try {
                dropBoxMain.mAuthSession.finishAuthentication();
                dropBoxMain.storeAuth(dropBoxMain.mAuthSession);
                dropBoxMain.mLoggedIn = true;
                dropBoxMain.mDBApi.getSession().getOAuth2AccessToken();

                if (dropBoxMain.whichButton != null)
                {
                    if (dropBoxMain.whichButton.equalsIgnoreCase("uploadDatabaseBtn")) {
                        dropBoxMain.whichButton="";
                        txt_backup.performClick();
                    }
                    else if (dropBoxMain.whichButton.equalsIgnoreCase("downloadDatabaseBtn")) {
                        dropBoxMain.whichButton = "";
                        txt_restore.performClick();
                    }
                }
            } catch (Exception e) {
            }
        }

        // mMenu is null until the menu is first created; after that, this rebuilds the
        // Login/Logout view to match the current login state.
        if(mMenu!=null){
            checkDropBoxStatus(mMenu);
        }
    }

    @Override
    protected void onDestroy() {
        listenerBinding.unbind();
        super.onDestroy();
        activityVisible = false;
    }

    /**
     * Returns the activity itself, not the application Context; callers that need the latter chain
     * getApplicationContext.
     */
    public Context getAppContext()
    {
        return this;
    }

    @Override
    public void onBecameForeground() {
        activityVisible = true;
    }

    @Override
    public void onBecameBackground() {
        activityVisible = false;
    }


    /**
     * Acts only for users whose inappPlan is below 1. After 200 ms, the shared ad view is detached
     * from any parent and attached to this footer; a View can have only one parent, so addView
     * would throw without the removal. new Handler binds to the calling thread's Looper, as on the
     * UI thread in onResume. The footer's visibility follows network availability, both right away
     * and after the move.
     */
    public static void checkAds() {
        try {
            if (SystemPreference.inappPlan < 1) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        reloadAds();

                        if (AdMobAdView.adView != null && adViewFooterLayout != null) {
                            if (AdMobAdView.adView.getParent() != null) {
                                ((ViewGroup) AdMobAdView.adView.getParent()).removeView(AdMobAdView.adView);
                                adViewFooterLayout.setVisibility(View.GONE);
                            }
                            adViewFooterLayout.addView(AdMobAdView.adView);
                            adViewFooterLayout.setVisibility(View.VISIBLE);
                            AdMobAdView.adView.setVisibility(View.VISIBLE);
                            displayAdFooterOnNetworkAvailable();
                        }
                    }
                }, 200);
            }
            displayAdFooterOnNetworkAvailable();
        } catch (Exception e) {
        }
    }

    /**
     * Creates the shared AdMobAdView only once, and only after some instance has set activity;
     * failures are swallowed.
     */
    private static void reloadAds() {
        try {
            if (AdMobAdView.adView == null && activity != null)
                AdMobAdView.init(activity);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the footer when the network is available and hides it otherwise, skipping a finishing
     * activity; a null activity throws inside the try and is ignored.
     */
    private static void displayAdFooterOnNetworkAvailable() {
        try {
            if (!activity.isFinishing()) {

                if (SplashAcitivy.isNetworkAvailable(activity.getApplicationContext())) {

                    if (adViewFooterLayout != null) {
                        adViewFooterLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (adViewFooterLayout != null) {
                        adViewFooterLayout.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Detaches the shared ad view and hides the footer; does nothing when the ad view has no
     * parent.
     */
    public static void removeAds() {
        try {
            if (AdMobAdView.adView != null && adViewFooterLayout != null) {
                if(AdMobAdView.adView.getParent()!=null) {
                    ((ViewGroup) AdMobAdView.adView.getParent()).removeView(AdMobAdView.adView);
                    adViewFooterLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Stores the menu for onResume and fills its first item's action view.
        getMenuInflater().inflate(R.menu.br_menu, menu);
        mMenu=menu;
        checkDropBoxStatus(menu);

        return super.onCreateOptionsMenu(menu);
    }

    private void checkDropBoxStatus(Menu menu){
        // Expects br_menu to have at least one item; getItem(0) throws otherwise.
        MenuItem item = menu.getItem(0);

        item.setEnabled(true);
        dropboxstatus_item(item);
    }

    /**
     * Inflates a fresh action view on each call. When logged in, the button reads Logout and asks
     * for confirmation before calling toggleDropboxLogin; when logged out, it reads Login and
     * toggles at once. Nothing is set while dropBoxMain is null.
     */
    private void dropboxstatus_item(final MenuItem item) {
        if(dropBoxMain!=null) {
            if (dropBoxMain.mLoggedIn) {
                View view = getLayoutInflater().inflate(R.layout.backres_dropbox_layout_btnitem, null);
                Button btnStatus=view.findViewById(R.id.btnStatus);
                btnStatus.setText("Logout");
                btnStatus.setTextColor(ContextCompat.getColor(BackupRestoreDropboxActivity.this,android.R.color.white));
                btnStatus.setBackgroundColor(ContextCompat.getColor(BackupRestoreDropboxActivity.this,android.R.color.transparent));

                btnStatus.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignored while the progress overlay shows, so the user cannot log out
                        // during an operation shown by it. Any earlier dialog in DialogSingle is
                        // dismissed first, since that field holds only one.
                        if(replaceProgressLayout.getVisibility()==View.GONE) {
                            if (DialogSingle != null)
                                DialogSingle.dismiss();
                            builderSingle = new AlertDialog.Builder(new ContextThemeWrapper(BackupRestoreDropboxActivity.this, R.style.AlertDialogCustom));
                            builderSingle.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color)+">Dropbox Backup & Restore</font>"));
                            builderSingle.setCancelable(true);
                            builderSingle.setMessage("Are you sure do you want to logout from dropbox?");
                            builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            builderSingle.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    toggleDropboxLogin(item);
                                }
                            });
                            DialogSingle = builderSingle.create();
                            DialogSingle.show();

                            // Looks up the platform title divider by name; on themes without one
                            // the id is 0, nothing is found and the tint is skipped.
                            int dividerId = DialogSingle.getContext().getResources().getIdentifier("titleDivider", "id", "android");
                            View divider = DialogSingle.getWindow().getDecorView().findViewById(dividerId);
                            if (divider != null) {
                                divider.setBackgroundColor(Color.parseColor(getString(R.string.actionbar_color)));
                            }
                        }
                    }
                });

                view.setEnabled(true);
                view.setClickable(true);
                item.setActionView(view);
            } else {
                View view = getLayoutInflater().inflate(R.layout.backres_dropbox_layout_btnitem, null);
                Button btnStatus=view.findViewById(R.id.btnStatus);
                btnStatus.setText("Login");
                btnStatus.setTextColor(ContextCompat.getColor(BackupRestoreDropboxActivity.this,android.R.color.white));
                btnStatus.setBackgroundColor(ContextCompat.getColor(BackupRestoreDropboxActivity.this,android.R.color.transparent));

                btnStatus.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleDropboxLogin(item);
                    }
                });

                view.setEnabled(true);
                view.setClickable(true);
                item.setActionView(view);

            }
        }
    }

    /**
     * When logged in, it logs out, shows Login and rebuilds the menu. When logged out, it either
     * replaces DropBoxMain when no session exists or, if the session reports success, finishes and
     * stores it and shows Logout; in every logged-out case initDropBox then runs on the current
     * DropBoxMain. invalidateOptionsMenu makes the system call onCreateOptionsMenu again, so the
     * view set here is soon replaced by one built from mLoggedIn.
     */
    public void toggleDropboxLogin(final MenuItem item){

        if(dropBoxMain.mLoggedIn) {
            dropBoxMain.logOut();

            View view = getLayoutInflater().inflate(R.layout.backres_dropbox_layout_btnitem, null);
            Button btnStatus=view.findViewById(R.id.btnStatus);
            btnStatus.setText("Login");
            btnStatus.setTextColor(ContextCompat.getColor(BackupRestoreDropboxActivity.this,android.R.color.white));
            btnStatus.setBackgroundColor(ContextCompat.getColor(BackupRestoreDropboxActivity.this,android.R.color.transparent));

            btnStatus.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDropboxLogin(item);
                }
            });

            item.setActionView(view);
            invalidateOptionsMenu();
        }
        else{
            if (dropBoxMain.mAuthSession == null) {
                dropBoxMain = new DropBoxMain(BackupRestoreDropboxActivity.this);
            } else if (dropBoxMain.mAuthSession.authenticationSuccessful()) {
                dropBoxMain.mAuthSession.finishAuthentication();
                dropBoxMain.storeAuth(dropBoxMain.mAuthSession);
                dropBoxMain.mLoggedIn = true;

                View view = getLayoutInflater().inflate(R.layout.backres_dropbox_layout_btnitem, null);
                Button btnStatus=view.findViewById(R.id.btnStatus);
                btnStatus.setText("Logout");
                btnStatus.setTextColor(ContextCompat.getColor(BackupRestoreDropboxActivity.this,android.R.color.white));
                btnStatus.setBackgroundColor(ContextCompat.getColor(BackupRestoreDropboxActivity.this,android.R.color.transparent));

                btnStatus.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same confirmation flow as the Logout button built in dropboxstatus_item.
                        if(replaceProgressLayout.getVisibility()==View.GONE) {
                            if (DialogSingle != null)
                                DialogSingle.dismiss();
                            builderSingle = new AlertDialog.Builder(new ContextThemeWrapper(BackupRestoreDropboxActivity.this, R.style.AlertDialogCustom));
                            builderSingle.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color)+">Dropbox Backup & Restore</font>"));
                            builderSingle.setCancelable(true);
                            builderSingle.setMessage("Are you sure do you want to logout from dropbox?");
                            builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            builderSingle.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    toggleDropboxLogin(item);
                                }
                            });
                            DialogSingle = builderSingle.create();
                            DialogSingle.show();

                            int dividerId = DialogSingle.getContext().getResources().getIdentifier("titleDivider", "id", "android");
                            View divider = DialogSingle.getWindow().getDecorView().findViewById(dividerId);
                            if (divider != null) {
                                divider.setBackgroundColor(Color.parseColor(getString(R.string.actionbar_color)));
                            }
                        }
                    }
                });

                item.setActionView(view);

            }
            dropBoxMain.initDropBox();
            invalidateOptionsMenu();
        }


    }

    private void initFileListDialog(){
        // A non-null listFilesTask means a listing is still tied to an open picker; a second tap
        // then cancels it and re-enables the buttons instead of stacking another dialog.
        if(listFilesTask==null) {
            selectedPosition=0;
            // Clears the previous picker's rows and selection, so an index from an older list is
            // never used on a new one.
            jsonFileList.clear();
            if(DialogSingle!=null)
                DialogSingle.dismiss();

            builderSingle = new AlertDialog.Builder(new ContextThemeWrapper(BackupRestoreDropboxActivity.this, R.style.AlertDialogCustom));
            builderSingle.setCancelable(true);
            // Back or a tap outside cancels the picker like its Cancel button. The Cancel and
            // Restore buttons have already cleared listFilesTask by the time this runs.
            builderSingle.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (listFilesTask != null) {
                        disableButtons(false);
                        cancelListTask();
                    }
                }
            });

            View dialogView = getLayoutInflater().inflate(R.layout.sqlite_file_listview, null);
            listViewForDownload = dialogView.findViewById(R.id.listView_contents);
            txtNoFileFound=dialogView.findViewById(R.id.txtNoFileFound);
            progressBarLayoutForDownload = dialogView.findViewById(R.id.progressBarLayoutForDownload);
            progressBarLayoutForDownload.setVisibility(View.VISIBLE);

            listViewForDownload.setVisibility(View.GONE);
            txtNoFileFound.setVisibility(View.GONE);

            builderSingle.setView(dialogView);
            builderSingle.setTitle("Select file to restore");
            builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    disableButtons(false);
                    cancelListTask();
                    dialog.cancel();
                }
            });
            // The entry is read from jsonFileList before cancelListTask clears the list at the
            // end; in the reverse order there would be nothing to restore. An empty list, for
            // instance when the folder held no JSON files, just closes the picker.
            builderSingle.setPositiveButton("Restore", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    if(listViewForDownload!=null && listAdapterForDownload!=null) {
                        if(jsonFileList.size()>0) {
                            BrowseContentDTO browseContentDTO = jsonFileList.get(selectedPosition);

                            try {
                                // Errors while building or deleting the app files path are
                                // swallowed, so the download still starts.
                                if (baseTempDownload == null) {
                                    baseTempDownload = new File(getAppContext().getFilesDir().getAbsolutePath());
                                }
                                if (baseTempDownload.exists()) {
                                    baseTempDownload.delete();
                                }
                            } catch (Exception e) {
                            }

                            new DownloadFile(
                                    BackupRestoreDropboxActivity.this, dropBoxMain.mDBApi, browseContentDTO.getFilePath(),
                                    browseContentDTO.getFileName(), BackupRestoreDropboxActivity.this
                            ).execute();
                        }
                    }
                    cancelListTask();
                }
            });
            DialogSingle = builderSingle.create();
            DialogSingle.show();
            // listFilesTask is null in this branch, so this call only empties the list and adapter
            // before a new task fills them.
            cancelListTask();
            // The task starts only once the dialog is on screen, since its callbacks write to the
            // dialog's views.
            if(DialogSingle.isShowing()) {
                listFilesTask = new ListFilesTask();
                listFilesTask.execute();
            }
        }
        else{
            disableButtons(false);
            cancelListTask();
        }
    }

    /**
     * Can be called any number of times. The task is cancelled and dropped only when it is present
     * and not yet cancelled, while the list and adapter are emptied on every call. After
     * cancel(true), AsyncTask calls onCancelled instead of onPostExecute and stops delivering
     * onProgressUpdate.
     */
    private void cancelListTask(){
        if(listFilesTask!=null && !listFilesTask.isCancelled()) {
            listFilesTask.cancel(true);
            listFilesTask=null;
        }
        if(jsonFileList!=null)
            jsonFileList.clear();
        if(listAdapterForDownload!=null) {
            listAdapterForDownload.clear();
            listAdapterForDownload.notifyDataSetChanged();
        }
    }

    /**
     * true disables both action buttons and false enables them; either field may be null before
     * onCreate has run.
     */
    public static void disableButtons(boolean value) {
        try {
            if (txt_backup != null)
                txt_backup.setEnabled(!value);
            if (txt_restore != null)
                txt_restore.setEnabled(!value);
        } catch (Exception e) {
        }
    }

    /**
     * Shows or hides the overlay together with the matching button state, so callers need not pair
     * it with disableButtons.
     */
    public static void showProgressLayout(boolean value) {
        try {
            if(replaceProgressLayout!=null) {
                if (value) {
                    disableButtons(true);
                    replaceProgressLayout.setVisibility(View.VISIBLE);
                } else {
                    disableButtons(false);
                    replaceProgressLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lists DROPBOX_FILE_DIR off the UI thread and publishes each JSON entry as it is found.
     * onPostExecute then sorts the rows newest first and decides whether the spinner, the list or
     * the no-file text is shown. Its views belong to the picker dialog that initFileListDialog
     * showed before starting it.
     */
    public class ListFilesTask extends AsyncTask<Void, BrowseContentDTO, Void> {
        /**
         * Count of all entries in the folder, JSON or not; onProgressUpdate compares the list size
         * with it.
         */
        int directorySize=0;
        int counter=0;
        /**
         * Binds a new adapter over jsonFileList, and records each tapped row as selectedPosition
         * so the Restore button fetches that row.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(listViewForDownload!=null) {
                listViewForDownload.setAdapter(null);
                jsonFileList.clear();
                listAdapterForDownload = new CustomList(BackupRestoreDropboxActivity.this, jsonFileList);
                listViewForDownload.setAdapter(listAdapterForDownload);
                listViewForDownload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectedPosition=position;
                        listAdapterForDownload.setSelectedItem(position);
                        listAdapterForDownload.notifyDataSetChanged();

                    }
                });
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Asks for the folder's metadata with its children listed, at most 1000 entries,
                // with no cached hash and no revision.
                DropboxAPI.Entry dirents = dropBoxMain.mDBApi.metadata(DROPBOX_FILE_DIR, 1000, null, true, null);
                directorySize=dirents.contents.size();
                // Views may only be touched on the UI thread, hence runOnUiThread for the
                // empty-folder case.
                if(dirents.contents.size()==0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBarLayoutForDownload.setVisibility(View.GONE);
                            listViewForDownload.setVisibility(View.GONE);
                            txtNoFileFound.setVisibility(View.VISIBLE);
                        }
                    });
                }
                else {
                    for (DropboxAPI.Entry ent : dirents.contents) {
                        String extension = "";
                        BrowseContentDTO browseContentDTO;
                        // Takes the text after the last dot. A name without a dot has lastIndexOf
                        // -1, so the whole name is taken: notes gives notes and is skipped, while
                        // backup.JSON gives JSON and matches because the check ignores case.
                        extension = ent.fileName().substring(ent.fileName().lastIndexOf(".") + 1, ent.fileName().length());
                        if (extension.equalsIgnoreCase("json")) {
                            counter++;
                            browseContentDTO = new BrowseContentDTO();
                            browseContentDTO.setFileName(ent.fileName());
                            browseContentDTO.setFileSize(ent.size);
                            browseContentDTO.setFileModified(ent.modified);
                            // A modified string that Date cannot parse leaves the date unset
                            // instead of dropping the entry.
                            try {
                                browseContentDTO.setFileModifiedDate(new Date(ent.modified));
                            } catch (Exception e) {
                            }

                            browseContentDTO.setFilePath(ent.path);
                            browseContentDTO.setFileImage(R.drawable.json_icon);
                            publishProgress(browseContentDTO);
                        }
                    }
                }
            } catch (Exception e) {

            }
            // After a swallowed failure the list is empty, so onPostExecute shows the no-file
            // text.
            return null;
        }

        /**
         * Runs on the UI thread once per published entry. The list is revealed here only when
         * every folder entry is JSON: with 3 entries of which 2 are JSON, a size of 2 never equals
         * 3, and onPostExecute reveals it instead.
         */
        @Override
        protected void onProgressUpdate(BrowseContentDTO... values) {
            super.onProgressUpdate(values);
            jsonFileList.add(values[0]);
            if(directorySize==jsonFileList.size()) {
                progressBarLayoutForDownload.setVisibility(View.GONE);
                txtNoFileFound.setVisibility(View.GONE);
                listViewForDownload.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Runs on the UI thread once the listing returns, unless the task was cancelled.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // If a comparison throws, for instance on a missing date, the catch leaves the rows in
            // listing order.
            try {
                if(jsonFileList.size()>0) {
                    // Newest backups first
                    Collections.sort(jsonFileList, new Comparator<BrowseContentDTO>() {
                        @Override
                        public int compare(BrowseContentDTO o1, BrowseContentDTO o2) {
                            return o2.getFileModifiedDate().compareTo(
                                    o1.getFileModifiedDate());
                        }
                    });
                }
            }
            catch (Exception e){

            }
            if(listAdapterForDownload!=null) {
                listAdapterForDownload.notifyDataSetChanged();
            }
            // The listing has ended, also when it failed or the folder holds other files: the
            // spinner gives way to the list or to the no-file text.
            progressBarLayoutForDownload.setVisibility(View.GONE);
            listViewForDownload.setVisibility(jsonFileList.size()>0 ? View.VISIBLE : View.GONE);
            txtNoFileFound.setVisibility(jsonFileList.size()>0 ? View.GONE : View.VISIBLE);
        }
    }
}
