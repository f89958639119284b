package com.lorlalin.hourstracking.wifiIntegration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.lorlalin.hourstracking.BackupRestoreWifiActivity;
import com.lorlalin.hourstracking.R;
import com.lorlalin.hourstracking.StartedApp;
import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.f_utils.BackupUtil;
import com.lorlalin.hourstracking.storage.DatabaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

/**
 * Job 16: a browser on the loopback address downloads the Wi-Fi backup and uploads it back to
 * restore a deleted job, then downloads the data as it is after the restore.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionAcceptorTest {

	@Test
	public void downloadedBackupUploadedAgainRestoresTheDeletedJob() throws Exception {
		// The wait loop below ends once a non-null dialog is showing, so a dialog still held in
		// this static field would end it at once.
		BackupUtil.normalBackupDialog = null;
		StartedApp.launch();
		String cafe = StartedApp.saveJob("Cafe");
		// Nulling the column lets the final check show that a null value survives the backup and
		// restore.
		DatabaseUtil.getDatabaseInstance().execSQL("UPDATE jobs SET Job_Pay2EndDate = NULL");
		ActivityController<BackupRestoreWifiActivity> controller = Robolectric.buildActivity(BackupRestoreWifiActivity.class).setup();
		BackupRestoreWifiActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		// The address shown to the user must end with the server's port.
		assertTrue(((TextView) activity.findViewById(R.id.txtIpAddress)).getText().toString().endsWith(":" + ConnectionAcceptor.PORT));

		String base = "http://127.0.0.1:" + ConnectionAcceptor.PORT;
		// The root page is the upload form, which posts to /upload.
		assertTrue(new String(request(base + "/", null), StandardCharsets.UTF_8).contains("action=\"/upload\""));
		byte[] backup = request(base + "/download", null);
		// Both sides decode with the platform charset, so the comparison is byte-for-byte in
		// effect.
		assertEquals(new String(Files.readAllBytes(activity.tmpJSONfile.toPath())), new String(backup));

		JobDAO.deleteJob(cafe, activity);
		assertEquals(0, StartedApp.column("Job_Title").size());
		// The reply must name backup.json, the file name given in the multipart header.
		String page = new String(request(base + "/upload", backup), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("Received backup.json"));

		// Runs at most 300 rounds of 100 ms of looper time plus 10 ms of real sleep, and stops as
		// soon as the dialog shows.
		for (int i = 0; i < 300 && (BackupUtil.normalBackupDialog == null || !BackupUtil.normalBackupDialog.isShowing()); i++)
			idle();
		assertEquals("Are you sure do you want to restore data from Wi-Fi?",
				shadowOf(BackupUtil.normalBackupDialog).getMessage().toString());
		// In this dialog the negative button starts the restore, as the toast and data checks that
		// follow show.
		BackupUtil.normalBackupDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		for (int i = 0; i < 300 && !activity.getString(R.string.br_text_common_restored).equals(ShadowToast.getTextOfLatestToast()); i++)
			idle();
		assertEquals(activity.getString(R.string.br_text_common_restored), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Cafe"), StartedApp.column("Job_Title"));
		assertNull(StartedApp.column("Job_Pay2EndDate").get(0));

		// Each download is a backup of the data as it is then
		StartedApp.saveJob("Bar");
		// The download body is MIME Base64 text; decoding it gives the JSON, where the new job
		// title appears in quotes.
		String again = new String(Base64.getMimeDecoder().decode(request(base + "/download", null)), StandardCharsets.UTF_8);
		assertTrue(again, again.contains("\"Bar\""));
		controller.pause();
	}

	/** A GET, or with a body a multipart POST of it as the file backup.json. */
	private static byte[] request(String url, byte[] upload) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (upload != null) {
			connection.setDoOutput(true);
			// The boundary named here must match the "--XyZ" delimiters written into the body
			// below.
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
			try (OutputStream out = connection.getOutputStream()) {
				// The multipart headers are ASCII, so encoding them as ISO-8859-1 writes exactly
				// one byte per character.
				out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"backup\"; filename=\"backup.json\"\r\n"
						+ "Content-Type: application/json\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				out.write(upload);
				out.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		// Any status but 200 fails the test before the body is read.
		assertEquals(200, connection.getResponseCode());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			in.transferTo(bytes);
		}
		return bytes.toByteArray();
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// idleFor only advances the looper's clock, so the real sleep gives the server threads
		// time to run.
		Thread.sleep(10);
	}
}
