/*
 * Backs up and restores through the Dropbox screen, with DropboxAPI's local-folder property
 * pointing at a JUnit temporary folder. Backups therefore appear there as files the test can list,
 * add to or delete. Each test starts from a fresh database helper, cleared BackupUtil dialog
 * fields and a splash launch, so the static state the screen shares with BackupUtil begins empty.
 * The backup and restore work runs in the background. waitUntil pumps the main looper until a
 * toast, dialog or list shows the expected result. The tests cover a full round trip, a restore
 * refused in favour of an upgrade question, a backup gone before download, and backing out of the
 * list.
 */
package com.lorlalin.hourstracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dropbox.client2.DropboxAPI;
import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.f_utils.BackupUtil;
import com.lorlalin.hourstracking.storage.DatabaseUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Backup and restore by Dropbox, as the settings screen's Dropbox row opens it, with the Dropbox
 * stand-in keeping the account's files in a temporary folder.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreDropboxActivityTest {

	@Rule
	public TemporaryFolder dropboxFolder = new TemporaryFolder();

	@Before
	public void startApp() {
		// Set before the splash screen starts, so every Dropbox call in the test uses this test's
		// folder.
		System.setProperty(DropboxAPI.LOCAL_DIR_PROPERTY, dropboxFolder.getRoot().getAbsolutePath());
		// The database helper is static: drop the one an earlier test's app opened.
		DatabaseUtil.destroy();
		// BackupUtil keeps its dialogs in static fields. Clearing them lets the null checks and
		// waits see only dialogs this test opened.
		BackupUtil.normalBackupDialog = null;
		BackupUtil.inAppPurchaseAlertDialog = null;
		Robolectric.buildActivity(SplashAcitivy.class).setup();
	}

	@After
	public void clearFolderSetting() {
		// Cleared so a later test class does not inherit this folder.
		System.clearProperty(DropboxAPI.LOCAL_DIR_PROPERTY);
	}

	@Test
	public void backupWithOneJobRestoresThatJobAfterItWasDeleted() throws Exception {
		assertNotNull(StartedApp.saveJob("Cafe"));
		BackupRestoreDropboxActivity activity = openDropbox();
		// Opening the screen signs in, and DropBoxMain keeps the token for the next visit.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals("oauth2:", prefs.getString("ACCESS_KEY", null));
		assertTrue(prefs.getString("ACCESS_SECRET", "").length() > 0);
		// The status button lives in the action view of the first options menu item; "Logout"
		// shows the account is signed in.
		Button status = shadowOf(activity).getOptionsMenu().getItem(0).getActionView().findViewById(R.id.btnStatus);
		assertEquals("Logout", status.getText().toString());

		backUp(activity);
		String[] backups = dropboxFolder.getRoot().list();
		assertEquals(1, backups.length);
		// The uploaded name must match the HoursTracking_ digit and word pattern ending in .json;
		// on failure the name itself is reported.
		assertTrue(backups[0], backups[0].matches("HoursTracking_\\d\\d_\\w+_\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.json"));

		// Deletes the only job so the restore has something to bring back.
		JobDAO.deleteJob(jobIds().get(0), activity);
		assertEquals(0, jobTitles().size());
		// Other files in the folder are left out of the list.
		dropboxFolder.newFile("notes.txt");

		// The list's positive button downloads the chosen backup and then asks before replacing
		// data.
		chooseNewestBackup(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> BackupUtil.normalBackupDialog != null && BackupUtil.normalBackupDialog.isShowing());
		assertEquals("Are you sure do you want to restore data from dropbox?",
				shadowOf(BackupUtil.normalBackupDialog).getMessage().toString());
		// On this question the negative button is the one that restores.
		BackupUtil.normalBackupDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> activity.getString(R.string.br_text_common_restored).equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(Arrays.asList("Cafe"), jobTitles());
	}

	@Test
	public void backupOverTheFreePlansJobLimitAsksForAnUpgradeInsteadOfRestoring() {
		for (String title : Arrays.asList("Cafe", "Bar", "Shop", "Farm")) {
			assertNotNull(StartedApp.saveJob(title));
		}
		BackupRestoreDropboxActivity activity = openDropbox();
		backUp(activity);
		// Four jobs are backed up and one deleted, leaving three before the restore is tried.
		JobDAO.deleteJob(jobIds().get(0), activity);

		chooseNewestBackup(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> BackupUtil.inAppPurchaseAlertDialog != null && BackupUtil.inAppPurchaseAlertDialog.isShowing());

		// The upgrade question comes instead of the restore question, and the three remaining jobs
		// stay untouched.
		assertNull(BackupUtil.normalBackupDialog);
		assertEquals(3, jobTitles().size());
	}

	@Test
	public void backupGoneFromDropboxAfterListingShowsTheErrorAndRestoresNothing() {
		assertNotNull(StartedApp.saveJob("Cafe"));
		BackupRestoreDropboxActivity activity = openDropbox();
		backUp(activity);
		AlertDialog list = chooseNewestBackup(activity);
		// The backup is deleted after the list has shown it, so the download fails.
		for (File backup : dropboxFolder.getRoot().listFiles()) {
			backup.delete();
		}

		list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> activity.getString(R.string.br_text_common_dropbox_error2).equals(ShadowToast.getTextOfLatestToast()));

		// No restore question is created and the job list is unchanged.
		assertNull(BackupUtil.normalBackupDialog);
		assertEquals(Arrays.asList("Cafe"), jobTitles());
	}

	@Test
	public void backOnTheBackupListLeavesBackupAndRestoreUsable() {
		BackupRestoreDropboxActivity activity = openDropbox();
		activity.findViewById(R.id.txt_restore).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// Backing out of the list dialog must not leave the screen's buttons disabled or the old
		// dialog reused.
		list.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.findViewById(R.id.txt_backup).isEnabled());
		activity.findViewById(R.id.txt_restore).performClick();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(list, again);
		// No backup exists in this test, so the new list reports no file found.
		waitUntil(() -> again.findViewById(R.id.txtNoFileFound).getVisibility() == View.VISIBLE);
	}

	/** Opens the screen with the Intent the settings screen's Dropbox row starts. */
	private BackupRestoreDropboxActivity openDropbox() {
		Intent intent = new Intent();
		intent.setClass(RuntimeEnvironment.getApplication(), BackupRestoreDropboxActivity.class);
		BackupRestoreDropboxActivity activity = Robolectric.buildActivity(BackupRestoreDropboxActivity.class, intent)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private void backUp(BackupRestoreDropboxActivity activity) {
		activity.findViewById(R.id.txt_backup).performClick();
		waitUntil(() -> activity.getString(R.string.br_text_common_fileupload_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Presses Restore and waits for the backups listed from Dropbox; the newest is chosen. */
	private AlertDialog chooseNewestBackup(BackupRestoreDropboxActivity activity) {
		activity.findViewById(R.id.txt_restore).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.findViewById(R.id.listView_contents);
		// Exactly one row must be listed, which also proves the non-backup file was left out.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getVisibility() == View.VISIBLE);
		return dialog;
	}

	private static List<String> jobTitles() {
		return StartedApp.column("Job_Title");
	}

	private static List<String> jobIds() {
		return StartedApp.column("Job_Id");
	}

	/** Runs the main looper, its delayed work included, while the app's tasks work in the background. */
	private static void waitUntil(BooleanSupplier done) {
		// Each of up to 500 rounds advances the main looper's clock by 100 ms and sleeps 10 ms for
		// background threads. That allows about 50 s of looper time, then the final assertion
		// fails if the condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}
}
