/*
 * Serves the app's database to another device over Wi-Fi. On create it sets up the window, toolbar
 * and layout references, recreates the folders under the files dir, and writes the database as
 * indented JSON to HoursTracking.json, which it then Base64-encodes in place. Each onResume starts
 * a ConnectionAcceptor on a new thread, and onPause or onDestroy stops it, so the listener runs
 * only while the screen is in front. Static fields hold the current instance and its footer and
 * progress views, so the static ad and progress helpers work without an instance. Those fields are
 * cleared in onDestroy only if the destroyed instance is still the current one.
 */
package com.lorlalin.hourstracking;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorlalin.hourstracking.admob.AdMobAdView;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.f_utils.DbTool;
import com.lorlalin.hourstracking.f_utils.FileCodecBase64;
import com.lorlalin.hourstracking.f_utils.FileTool;
import com.lorlalin.hourstracking.f_utils.Utils;
import com.lorlalin.hourstracking.storage.DatabaseUtil;
import com.lorlalin.hourstracking.util.CurrencyRunnable;
import com.lorlalin.hourstracking.wifiIntegration.ConnectionAcceptor;
import com.sjl.foreground.Foreground;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;

public class BackupRestoreWifiActivity extends ShiftBaseActivity implements Foreground.Listener {
	
    /**
     * Replaced on each onResume by setConnectionThread and told to stop in
     * destroyConnectionThread.
     */
    public static ConnectionAcceptor acceptor;
    /**
     * Static reference to the current instance, used by the static ad helpers below. It is
     * cleared, with the static views, when that instance is destroyed.
     */
    public static Activity activity;
    /**
     * True after create, resume and app foreground; false after pause, destroy and app background.
     * Read through isActivityVisible.
     */
    private static boolean activityVisible;
    public static volatile Boolean mainActivityDialogShowing = false;
    private RelativeLayout BaseLayout;
    private static LinearLayout adViewFooterLayout;
    private Toolbar mToolbar;
    public static RelativeLayout replaceProgressLayout;
    private static final String TAG = " PrintSharedPref ";
    private Foreground.Binding listenerBinding;
    private TextView txtIpAddress;
    /**
     * Name of the subfolder under the files dir that initBaseAndBaseTemp creates.
     */
    String tempDir = "myTmpDB";
    public File baseDownload = null;
	public File baseTempDownload = null;
	/**
	 * The Base64-encoded JSON export written by makeWifiTransferFile.
	 */
	public File tmpJSONfile = null;
    
    public String mIpAddress = "";
    long fileLength = 0L;
    
    Thread connectionThread;
    
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Keeps the screen on so the device does not sleep while this screen waits for or serves a
        // transfer.
        BackupRestoreWifiActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.backres_wifi_layout);
        
        activityVisible = true;
        activity = this;
        
        // action bar
        mToolbar = findViewById(R.id.mToolbar);
        mToolbar.setNavigationIcon(null);
        mToolbar.setLogo(null);
        mToolbar.setTitle("");
        View v = getLayoutInflater().inflate(R.layout.toolbar_logo, null);
        Utils.resetToolBar(BackupRestoreWifiActivity.this.getApplicationContext(), v, ContextCompat.getDrawable(BackupRestoreWifiActivity.this.getApplicationContext(), R.drawable.icon_settings_black));
        ((TextView) v.findViewById(R.id.toolbarNavTitle)).setText(getString(R.string.br_title_wifi));
        v.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v){
                onBackPressed();
            }
        });
        mToolbar.addView(v);
        mToolbar.setContentInsetsAbsolute(0,0);
        setSupportActionBar(mToolbar);
        
        BaseLayout = findViewById(R.id.baseLayout);
        
        // advertising footer
        adViewFooterLayout = findViewById(R.id.footer);
        replaceProgressLayout = findViewById(R.id.replaceProgressLayout);
        
        txtIpAddress = findViewById(R.id.txtIpAddress);
		
		// Listens for app-wide foreground and background changes; the binding is released at the
		// start of onDestroy.
		listenerBinding = Foreground.get(getApplication()).addListener(this);
		
		setEnableBackButton();
		
		// The folders must exist before makeWifiTransferFile writes into baseDownload, so this
		// order matters.
		initBaseAndBaseTemp();
		
		makeWifiTransferFile();
    }
    
    /**
     * A new acceptor and thread are built on each call, and destroyConnectionThread in onPause
     * ends them, so each resume has one listener. Exceptions are swallowed, and the screen stays
     * open without a listener.
     */
    public void setConnectionThread(){
    	try {
    		acceptor = new ConnectionAcceptor(getApplicationContext());
    		acceptor.initBackupRestoreWifiActivity(this);
    		connectionThread = new Thread(acceptor);
    		connectionThread.start();
			acceptor.stop = false;
		} catch (Exception e) {
		}
    }
    
    public void destroyConnectionThread(){
    	try {
    		// Does nothing if no thread was started. Nulling the thread makes the second call,
    		// from onDestroy after onPause, a no-op.
    		if(connectionThread != null){
    			if(acceptor != null){
    				acceptor.stop = true;
    				acceptor.deauth();
    			}
    			connectionThread.interrupt();
    			connectionThread = null;
    		}
		} catch (Exception e) {
		}
    }
    
    /**
     * Path of shifttracker.sql in the app's database directory, or null if the lookup throws.
     */
    public File getMyWritableDatabase(){
    	try {
    		return getDatabasePath("shifttracker.sql");
		} catch (Exception e) {
		}
		return null;
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		activityVisible = false;
		destroyConnectionThread();
	}
    
    @Override
	protected void onStart() {
		super.onStart();
		reloadAds();
	}
    
	@Override
    protected void onResume() {
        super.onResume();
        activityVisible = true;
        checkAds();
        setConnectionThread();
    }

    @Override
    protected void onDestroy() {
    	listenerBinding.unbind();
        super.onDestroy();
        activityVisible = false;
        destroyConnectionThread();
        // Only the instance that is still current clears the statics, so a newer instance created
        // before this one's onDestroy keeps its views.
        if (activity == this) {
            activity = null;
            adViewFooterLayout = null;
            replaceProgressLayout = null;
        }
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
   	 * Check all available ads
   	 */
   	public static void checkAds(){
   		try {
   			// Ads apply only when inappPlan is below 1. After 200 ms the shared ad view is loaded
   			// if needed, detached from any earlier parent and attached to this footer, because a
   			// view can have only one parent.
   			if(SystemPreference.inappPlan < 1){
   	   			new Handler().postDelayed(new Runnable() {
   					public void run() {
   						reloadAds();
   						// display footer
   			            if(AdMobAdView.adView != null && BackupRestoreWifiActivity.adViewFooterLayout != null){
   			            	if(AdMobAdView.adView != null) if(AdMobAdView.adView.getParent() != null) {
   			            		((ViewGroup) AdMobAdView.adView.getParent()).removeView(AdMobAdView.adView);
   			            		BackupRestoreWifiActivity.adViewFooterLayout.setVisibility(View.GONE);
   			            	}
   			            	BackupRestoreWifiActivity.adViewFooterLayout.addView(AdMobAdView.adView);
   			            	BackupRestoreWifiActivity.adViewFooterLayout.setVisibility(View.VISIBLE);
   			            	AdMobAdView.adView.setVisibility(View.VISIBLE);
   			            	BackupRestoreWifiActivity.displayAdFooterOnNetworkAvailable();
   			            }
   					}
   				}, 200);
   	   		}
   			// Runs at once for every plan, so the footer's visibility follows network state even
   			// when no ad is attached.
   			displayAdFooterOnNetworkAvailable();
   		} catch (Exception e) {
   		}
   	}
   	
    /**
	 * reload ads and display its in footer view
	 */
	private static void reloadAds() {
		try {
			// Builds the shared ad view only once, against the current instance.
			if(AdMobAdView.adView == null && activity != null){
				AdMobAdView.init(activity);
			}
		} catch (Exception e) {
		}
	}
   	
	/**
   	 * display ad footer layout when internet is connected
   	 */
   	private static void displayAdFooterOnNetworkAvailable(){
   		try {
   			// If activity is null, the NullPointerException is swallowed and the footer is left
   			// unchanged.
   			if(!activity.isFinishing()){
   				if(SplashAcitivy.isNetworkAvailable(activity.getApplicationContext())){
   					if(adViewFooterLayout != null){
   						adViewFooterLayout.setVisibility(View.VISIBLE);
   					}
   				}
   				else{
   					if(adViewFooterLayout != null) adViewFooterLayout.setVisibility(View.GONE);
   				}
   			}
   		} catch (Exception e) {
   		}
   	}
   	
   	/**
   	 * remove ads
   	 */
   	public static void removeAds(){
   		try {
	           if(AdMobAdView.adView != null && adViewFooterLayout != null){
	           	// Detaches the ad only when it is attached, then hides the footer.
	           	if(AdMobAdView.adView.getParent() != null) {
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
    
    //Create a new location that the device uses to store application files
    private void initBaseAndBaseTemp(){
    	baseDownload = new File(getAppContext().getFilesDir().getAbsolutePath());
    	baseTempDownload = new File(getAppContext().getFilesDir()+File.separator+tempDir);
    	
    	try {
        	// File.delete removes only an empty directory, so existing content stays; mkdirs then
        	// has nothing to create.
        	if(baseDownload.exists()) baseDownload.delete();
        	baseDownload.mkdirs();
        } catch (Exception e) {
        }
    	
    	try {
			if(baseTempDownload.exists()) baseTempDownload.delete();
			baseTempDownload.mkdirs();
		} catch (Exception e) {
		}
    }
    
    public boolean makeWifiTransferFile() {
        try {
        	// Recreated on every onCreate and every Wi-Fi download, so it reflects the database at
        	// that moment.
        	tmpJSONfile = new File(baseDownload.getAbsolutePath() + File.separator + "HoursTracking.json");
            // Deleted and recreated so no content from an earlier export remains.
            if(tmpJSONfile.exists()) tmpJSONfile.delete(); 
            tmpJSONfile.createNewFile();
            
            String data = "";
            try {
            	// toString(3) indents by three spaces. On JSONException, data stays empty and an
            	// empty file is written.
            	data = DbTool.db2json(DatabaseUtil.getDatabaseInstance(), "shifttracker.sql", getAppContext()).toString(3);
            } catch (JSONException e) {
            }
            try {
            	FileTool.stringWrite(data, tmpJSONfile, false);
            	// Source and target are the same path, so the plain JSON is replaced by its Base64
            	// form. The method still returns true if writing or encoding fails; it returns
            	// false only if creating the file throws.
            	FileCodecBase64.encode(tmpJSONfile.getAbsolutePath(), tmpJSONfile.getAbsolutePath());
            } catch (Exception e) {
            }
            
            return true;
        } catch (Exception e) {
            return false;
        }
        
    }
    
	/**
	 * Starts CurrencyRunnable with the given version string on its own thread and does not wait
	 * for it.
	 */
	public void checkVesionForCurrencies(String vesion){
    	try {
    		CurrencyRunnable currencyRunnable = new CurrencyRunnable(vesion, getApplicationContext());
        	Thread currencyThread  = new Thread(currencyRunnable);
        	currencyThread.start();
		} catch (Exception e) {
		}
    }
    
    /**
     * Reads the bundled SQL script line by line and maps each table name to its CREATE TABLE line;
     * only that single line is stored. For CREATE TABLE "job" (..., the quote is at 13 and the
     * parenthesis at 19, so substring(14, 17) gives job. Lines of another shape throw and are
     * skipped, and a repeated name keeps its last line.
     */
    public HashMap<String, String> getAllStatements(){
    	HashMap<String, String> sqlStatements = new HashMap<String, String>();
    	sqlStatements.clear();
    	
    	try {
    		InputStream is = getAssets().open(DatabaseUtil.DATABASE_RESOURCE_FILE_NAME);
	    	
		   	BufferedReader sqlReader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
		   	
		   	String statement="";
		   	while ((statement=sqlReader.readLine())!=null) {
		   		if(statement.startsWith("CREATE TABLE")){
		   			// key is the table name between the first quote and the opening parenthesis
		   			try {
		   				sqlStatements.put(statement.substring(statement.indexOf("\"") +1 , statement.indexOf("(") - 2), statement);
		   			} catch (Exception e) {
		   			}
		   		}
		   	}
		   	
		   	sqlReader.close();
		} catch (Exception e) {
		}
    	return sqlStatements;
    }
    
    /**
     * Posts to the UI thread, so it can be called from any thread.
     */
    public void makeToast(final String message, final boolean displayForLongTime){
        final Context context = getApplicationContext();
        runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = null;
                if(displayForLongTime) toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                else toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
    
    /**
     * Static, so it works without an instance; it does nothing when no layout is current.
     */
    public static void showProgressLayout(final boolean enable){
    	try {
    		if(replaceProgressLayout != null) {
    			if(enable) replaceProgressLayout.setVisibility(View.VISIBLE);
    			else replaceProgressLayout.setVisibility(View.GONE);
    		}
		} catch (Exception e) {
		}
    }
    
    /**
     * Returns the activity itself, not the application context.
     */
    public Context getAppContext() {
		return this;
	}
}
