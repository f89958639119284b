/*
 * Backs up and restores through the Google Drive screen. A system property names the temporary
 * folder used as the Drive app folder, and AsyncTasks run inline while their results still pass
 * through the main looper. The screen asks for sign-in when it starts. signIn builds the sign-in
 * activity from that request and hands its result back before any button is pressed. The
 * controller field is shared with signOut, which runs after every test and reads it, so each test
 * must set it, either through openGoogleDrive or directly. The tests cover a full round trip, a
 * second backup replacing the first, no backup, an unreadable backup and a backup gone
 * mid-restore.
 */
package com.lorlalin.hourstracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.f_utils.BackupUtil;
import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Backup and restore by Google Drive, with the Play services stand-in signing in its local account and
 * keeping the Drive app folder in a temporary folder.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreGoogleActivityTest {

	@Rule
	public TemporaryFolder driveFolder = new TemporaryFolder();

	/**
	 * Set by each test and used by signOut to reach and then destroy the screen.
	 */
	private ActivityController<BackupRestoreGoogleActivity> controller;

	@Before
	public void startApp() {
		System.setProperty("gms.drive.folder", driveFolder.getRoot().getAbsolutePath());
		// The screen's AsyncTasks run at once; their results still come through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The database helper is static: drop the one an earlier test's app opened.
		DatabaseUtil.destroy();
		// Launches the app through its splash screen so the database and preferences are ready
		// before any job is saved.
		Robolectric.buildActivity(SplashAcitivy.class).setup();
	}

	@After
	public void signOut() {
		// The screen keeps its signed-in state in a static flag: the account popup's logout clears it.
		BackupRestoreGoogleActivity activity = controller.get();
		// The profile picture opens the account popup, whose logout item ends the session and
		// finishes the screen.
		activity.findViewById(R.id.googleProfilePic).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.txtGooleLogout).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// Cleared so a later test class does not inherit this folder.
		System.clearProperty("gms.drive.folder");
	}

	@Test
	public void backupWithOneJobRestoresThatJobAfterItWasDeleted() {
		ShifttrackerHomeActivity home = Robolectric.buildActivity(ShifttrackerHomeActivity.class).setup().get();
		assertNotNull(StartedApp.saveJob("Night shift"));
		// Settings in the drawer, then Google Drive in its backup and restore row.
		((ListView) home.findViewById(R.id.listview_drawer)).performItemClick(null, 3, 3);
		ShadowLooper.idleMainLooper();
		ListView settings = home.findViewById(android.R.id.list);
		// Lays out the settings list rows so getChildAt(3) returns a real row to click.
		shadowOf(settings).populateItems();
		settings.getChildAt(3).findViewById(R.id.txt_br_google).performClick();
		// The Google Drive row starts the screen; its Intent is taken from the home activity.
		controller = Robolectric.buildActivity(BackupRestoreGoogleActivity.class, shadowOf(home).getNextStartedActivity());
		BackupRestoreGoogleActivity activity = signIn(controller.setup().get());

		activity.findViewById(R.id.googleProfilePic).performClick();
		View accountPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup shows the email of the account that signIn brought back.
		assertEquals("local.user@example.com", ((TextView) accountPopup.findViewById(R.id.txtGoolePersonEmail)).getText().toString());

		backUp(activity);
		String jobId = StartedApp.column("Job_Id").get(0);
		// A done-after alert armed after the backup, as a clock-in arms it
		Calendar alert = Calendar.getInstance();
		alert.add(Calendar.MINUTE, 30);
		SharedPreferenceUtil.putValue("doneAlertAfter" + jobId, alert.getTimeInMillis());
		SharedPreferenceUtil.save();
		// Running the AlarmTask directly arms the alert for this job, shown by exactly one
		// scheduled alarm.
		new AlarmTask(activity, alert, 0, jobId).run();
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		JobDAO.deleteJob(jobId, activity);
		assertEquals(0, StartedApp.column("Job_Title").size());

		// On the replace question the negative button is the one that restores.
		restore(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(activity.getString(R.string.br_text_common_restored), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Night shift"), StartedApp.column("Job_Title"));
		// After the restore no alarm is left, and reading with a default of -1 shows the stored
		// alert time was written as 0.
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(0L, SharedPreferenceUtil.getLong("doneAlertAfter" + jobId, -1L));
	}

	@Test
	public void secondBackupReplacesTheFirstOne() {
		assertNotNull(StartedApp.saveJob("Cafe"));
		BackupRestoreGoogleActivity activity = signIn(openGoogleDrive());
		backUp(activity);
		assertNotNull(StartedApp.saveJob("Bar"));
		backUp(activity);

		// Every job is deleted, so only the restore can bring any back.
		for (String id : StartedApp.column("Job_Id")) {
			JobDAO.deleteJob(id, activity);
		}
		restore(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();

		// Both jobs return, so the backup restored is the second one, taken after Bar was added.
		assertEquals(Arrays.asList("Cafe", "Bar"), StartedApp.column("Job_Title"));
	}

	@Test
	public void restoreWithoutBackupSaysNoFileFoundAndAsksNothing() {
		BackupRestoreGoogleActivity activity = signIn(openGoogleDrive());

		activity.findViewById(R.id.txt_restore).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(activity.getString(R.string.br_text_common_nofilefound), ShadowToast.getTextOfLatestToast());
		// Without a backup, a toast is the only response and no dialog is opened.
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void unreadableBackupIsNotRestored() {
		BackupRestoreGoogleActivity activity = signIn(openGoogleDrive());
		// A folder stands where the backup's file should be, so reading it fails.
		assertTrue(new File(driveFolder.getRoot(), "backup/HoursTracking.json").mkdirs());

		activity.findViewById(R.id.txt_restore).performClick();
		ShadowLooper.idleMainLooper();

		// The failed read ends in the upload-error toast rather than a restore question.
		assertEquals(activity.getString(R.string.br_text_common_fileupload2), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backupGoneBeforeItOpensEndsTheDownload() throws Exception {
		BackupRestoreGoogleActivity activity = signIn(openGoogleDrive());
		File backup = new File(driveFolder.newFolder("backup"), "HoursTracking.json");
		assertTrue(backup.createNewFile());

		activity.findViewById(R.id.txt_restore).performClick();
		// Once the restore has found the backup, the backup goes before the restore opens it.
		while (activity.fileCheckAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			ShadowLooper.runMainLooperOneTask();
		}
		// The delete is posted to the main looper, so it runs among the restore's remaining queued
		// steps when the looper idles.
		new Handler(Looper.getMainLooper()).post(backup::delete);
		ShadowLooper.idleMainLooper();

		// The progress dialog must be closed once the download fails.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(activity.getString(R.string.br_text_common_fileupload2), ShadowToast.getTextOfLatestToast());
	}

	/** Opens the screen with the Intent the settings screen's Google Drive row starts. */
	private BackupRestoreGoogleActivity openGoogleDrive() {
		Intent intent = new Intent();
		intent.setClass(RuntimeEnvironment.getApplication(), BackupRestoreGoogleActivity.class);
		controller = Robolectric.buildActivity(BackupRestoreGoogleActivity.class, intent);
		return controller.setup().get();
	}

	/** The screen opens the sign-in screen at start; its answer comes back to the screen. */
	private static BackupRestoreGoogleActivity signIn(BackupRestoreGoogleActivity activity) {
		// The sign-in request the screen started at setup is consumed here, so signIn can be
		// called once per screen.
		Intent signInIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		Activity signIn = Robolectric.buildActivity(SignInActivity.class, signInIntent).setup().get();
		// Delivers the sign-in activity's result code and data to the screen as its activity
		// result.
		shadowOf(activity).receiveResult(signInIntent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
		ShadowLooper.idleMainLooper();
		// A visible profile picture is taken as proof the screen counts itself signed in.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.googleProfilePic).getVisibility());
		return activity;
	}

	private static void backUp(BackupRestoreGoogleActivity activity) {
		activity.findViewById(R.id.txt_backup).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.br_text_common_googledrive_upload_success), ShadowToast.getTextOfLatestToast());
	}

	/** Presses Restore and gives the replace question that the downloaded backup brings up. */
	private static AlertDialog restore(BackupRestoreGoogleActivity activity) {
		activity.findViewById(R.id.txt_restore).performClick();
		ShadowLooper.idleMainLooper();
		// The latest dialog must be the replace question, with BackupUtil's flag showing it is
		// open.
		AlertDialog replaceQuestion = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(BackupUtil.googleReplaceDialogShowing);
		assertEquals("Are you sure do you want to restore data from google?",
				shadowOf(replaceQuestion).getMessage().toString());
		return replaceQuestion;
	}
}
