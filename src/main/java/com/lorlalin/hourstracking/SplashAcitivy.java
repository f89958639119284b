/*
 * Launch screen that sets up storage, then routes the user and finishes at once. It opens the
 * database, counts launches, loads or creates the settings row through SettingDAO, and checks
 * whether the stored version matches the device SDK level. It then opens the home screen if help
 * was already viewed, or the help screen if not. After that it queries the in-app plan on a
 * background thread. It also holds the static network checks that other screens call.
 */
package com.lorlalin.hourstracking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;

import com.lorlalin.hourstracking.dao.SettingDAO;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.f_utils.ConnectivityReceiver;
import com.lorlalin.hourstracking.storage.DatabaseConfig;
import com.lorlalin.hourstracking.storage.DatabaseUtil;
import com.lorlalin.hourstracking.storage.DbException;
import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;
import com.lorlalin.hourstracking.util.CurrencyRunnable;
import com.lorlalin.hourstracking.util.IabHelper;
import com.lorlalin.hourstracking.util.InAppClass;
import com.lorlalin.hourstracking.util.LogUtil;

public class SplashAcitivy extends Activity implements ConnectivityReceiver.ConnectivityReceiverListener {

	private static final String TAG = " PrintSharedPref ";
	private String version = "";
	private boolean flag;
	Button btngetStarted;
	IabHelper mHelper;
	boolean oneM5JobInfiniteGas = false;
	boolean oneY5JobInfiniteGas = false;
	boolean oneMuJobInfiniteGas = false;
	boolean oneYuJobInfiniteGas = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferenceUtil.init(this);
		// getDatabaseInstance throws DbException while the database is uninitialised. The init
		// call then registers it with empty create and upgrade callbacks.
		try {
			DatabaseUtil.getDatabaseInstance();
		} catch (DbException e) {
			DatabaseUtil.init(this, DatabaseUtil.DATABASE_NAME, DatabaseUtil.DATABASE_VERSION, new DatabaseConfig() {

				@Override
				public void onUpgrade(SQLiteDatabase database) throws Exception {
				}

				@Override
				public void onCreate(SQLiteDatabase database) throws Exception {
				}
			});
		}
		DatabaseUtil.updateSQLLiteDatabase(SplashAcitivy.this);

		// Counts app launches. Both branches add one: a stored 0 becomes 1, and a stored 4 becomes
		// 5.
		int rateCount = SharedPreferenceUtil.getInt("ratecount", 0);
		if (rateCount == 0) {
			rateCount = 1;
		} else {
			rateCount++;
		}
		SharedPreferenceUtil.putValue("ratecount", rateCount);
		SharedPreferenceUtil.save();

		// The device's SDK level as a string, such as "30". It is compared with
		// SystemPreference.version and saved as the version.
		version = String.valueOf(Build.VERSION.SDK_INT);
		// A result of 1 means a settings row loaded. checkVesionForCurrencies runs in both
		// branches.
		if (SettingDAO.getSetting(getApplicationContext()) == 1) {
			flag = true;
			checkVesionForCurrencies();
		} else {
			flag = false;
			checkVesionForCurrencies();
		}
		if (!flag) {
			LogUtil.printLog("Come:", "First Message");
			// Writes the default settings row, then reloads it so the SystemPreference fields hold
			// those defaults.
			SettingDAO.SaveSetting("1", "0", "chr_US", "0", "0", "0", "0", 0, "0", version, getApplicationContext());
			SettingDAO.getSetting(getApplicationContext());
		}

		if (SharedPreferenceUtil.getBoolean(getString(R.string.KEY_HELP_VIEWED), false)) {
			startActivity(new Intent(this, ShifttrackerHomeActivity.class));
		} else {
			startActivity(new Intent(this, ShiftHelpActivity.class));
		}
		// Runs on its own thread, so it continues after finish() below.
		getCurrentInAppSubscriptionPlan(SplashAcitivy.this);
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Starts InAppClass, waits one second on a background thread so it can finish its work, then
	 * destroys it. Any exception is swallowed, leaving the current plan value unchanged.
	 */
	public static void getCurrentInAppSubscriptionPlan(Context context) {
		final Context mContext = context;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					InAppClass.init(mContext);
					Thread.sleep(1000);
					InAppClass.destroy();
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**************************************************
	* check vesion for currencies
	**************************************************/
	private void checkVesionForCurrencies() {
		// When the saved version differs from the SDK level, CurrencyRunnable runs on a new thread
		// with the new version. Otherwise the current preferences are saved again and reloaded.
		if (!SystemPreference.version.equals(version)) {
			LogUtil.printLog("Come:", "First 123 Message");
			CurrencyRunnable runnable = new CurrencyRunnable(version, getApplicationContext());
			Thread downloadCurrenciesThread = new Thread(runnable);
			downloadCurrenciesThread.start();
		} else {
			SettingDAO.SaveSetting("1", String.valueOf(SystemPreference.onejobattime), SystemPreference.currency,
					String.valueOf(SystemPreference.commentonclockout),
					String.valueOf(SystemPreference.elapsedtimedisplay),
					String.valueOf(SystemPreference.calendarweekstarton),
					String.valueOf(SystemPreference.counttimeforday), 1, String.valueOf(SystemPreference.inappPlan),
					version, getApplicationContext());
			SettingDAO.getSetting(getApplicationContext());

		}
	}

	/*
	* check for network Connection
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Used by SettingPreferenceActivity to show or hide the ad footer.
		return ConnectivityReceiver.isConnected(context);
	}

	/*
	* check for wifi Connection
	 */
	public static boolean isWifiAvailable(Context context) {
		return ConnectivityReceiver.isWIFIconnected(context);
	}

	@Override
	public void onNetworkConnectionChanged(boolean isConnected) {

	}
}
