/*
 * Serves the Wi-Fi backup screen over plain HTTP/1.0, one connection at a time, on the thread that
 * calls run. The loop stops when stop is set, the thread is interrupted or the socket fails.
 * initBackupRestoreWifiActivity must run before the first request, because serve uses the activity
 * for the backup file, the temp folder, toasts and the progress view. Headers are parsed by hand.
 * GET /download returns the backup, POST /upload takes the file part of a multipart body and
 * passes it to BackupUtil, and any other request gets the page with both links. deauth closes the
 * listener, which ends the loop.
 */
package com.lorlalin.hourstracking.wifiIntegration;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.lorlalin.hourstracking.BackupRestoreWifiActivity;
import com.lorlalin.hourstracking.R;
import com.lorlalin.hourstracking.f_utils.BackupUtil;
import com.lorlalin.hourstracking.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * A small web server for the Wi-Fi backup screen. A browser on the same network opens the address
 * the screen shows, downloads the current backup (HoursTracking.json) and uploads a backup to
 * restore, which BackupUtil checks and asks about before replacing the database.
 */
public class ConnectionAcceptor implements Runnable {

	private static final String TAG = " ConnectionAcceptor ";
	/**
	 * Also part of the address shown on screen. Because it is static, a change applies to every
	 * acceptor started afterwards.
	 */
	public static int PORT = 8080;
	/**
	 * Set from another thread and read by the accept loop. volatile makes the change visible, and
	 * the 500 ms accept timeout makes the loop check it at least that often.
	 */
	public volatile boolean stop = false;
	private Context mContext;
	private BackupRestoreWifiActivity activity;
	private ServerSocket serverSocket;

	public ConnectionAcceptor(Context context) {
		mContext = context;
	}

	public void initBackupRestoreWifiActivity(final BackupRestoreWifiActivity activity) {
		this.activity = activity;
		WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// getIpAddress packs the address with the first octet in the lowest byte, so 0x0101A8C0
		// shows as 192.168.1.1. With no WifiManager the address shows as 0.0.0.0.
		int ip = wifiManager == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
		activity.mIpAddress = "http://" + (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff) + ":" + PORT;
		// Posting to the UI thread lets this be called from the server thread as well as the main
		// one.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				((TextView) activity.findViewById(R.id.txtIpAddress)).setText(activity.mIpAddress);
			}
		});
	}

	@Override
	public void run() {
		try {
			serverSocket = new ServerSocket(PORT);
			// With no client, accept throws SocketTimeoutException every 500 ms. The exception is
			// swallowed so the loop can check stop and the interrupt flag again.
			serverSocket.setSoTimeout(500);
			while (!stop && !Thread.currentThread().isInterrupted()) {
				// try-with-resources closes each client socket after its one response, which
				// matches the Connection: close header.
				try (Socket socket = serverSocket.accept()) {
					serve(socket);
				} catch (SocketTimeoutException e) {
				}
			}
		} catch (Exception e) {
			// Reached when the port cannot be opened, when deauth closes the socket, or when serve
			// throws. The thread then leaves run.
			LogUtil.printLog(TAG, "stopped: " + e);
		} finally {
			// The finally block closes the listener however the loop ended, which frees the port
			// for a later start.
			deauth();
		}
	}

	/**
	 * Ends the session: the listening socket is closed, so no browser reaches the device any more.
	 */
	public void deauth() {
		try {
			// Closing a socket that is blocked in accept makes accept throw, which ends run.
			if (serverSocket != null) serverSocket.close();
		} catch (Exception e) {
		}
	}

	private void serve(Socket socket) throws Exception {
		InputStream in = socket.getInputStream();
		// The request line, such as "GET /download HTTP/1.1". Only its prefix is matched below.
		String requestLine = readLine(in);
		int contentLength = 0;
		String boundary = null;
		String header;
		// Headers end at the first empty line. readLine also returns empty at end of stream, which
		// ends the loop as well.
		while ((header = readLine(in)).length() > 0) {
			String lower = header.toLowerCase();
			// substring(15) skips "content-length:". Without the header the length stays 0, so
			// readAll returns no bytes and upload reports no file.
			if (lower.startsWith("content-length:")) contentLength = Integer.parseInt(header.substring(15).trim());
			// The boundary is cut from the original header rather than the lowercased copy,
			// because it is matched byte for byte in the body. The + 9 skips "boundary=".
			if (lower.startsWith("content-type:") && lower.contains("boundary=")) boundary = header.substring(lower.indexOf("boundary=") + 9).trim();
		}
		OutputStream out = socket.getOutputStream();
		if (requestLine.startsWith("GET /download")) {
			// Called before tmpJSONfile is opened, so that the activity prepares the file first.
			activity.makeWifiTransferFile();
			File file = activity.tmpJSONfile;
			try (FileInputStream backup = new FileInputStream(file)) {
				// The content type string carries a second header line, Content-Disposition, so
				// the browser saves the body as a file under the backup's name.
				respond(out, "application/json\r\nContent-Disposition: attachment; filename=\"" + file.getName() + "\"",
						readAll(backup, (int) file.length()));
			}
		} else if (requestLine.startsWith("POST /upload") && boundary != null) {
			// The whole body, up to Content-Length bytes, is held in memory.
			String fileName = upload(readAll(in, contentLength), boundary);
			respond(out, "text/html", page(fileName == null ? "No backup file was sent."
					: "Received " + fileName + ". Confirm the restore on the device.").getBytes(StandardCharsets.UTF_8));
		} else {
			respond(out, "text/html", page("").getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Saves the uploaded file under the activity's temp folder and hands it to BackupUtil, which
	 * checks it and asks before replacing. Returns the file name, or null when no file came.
	 */
	private String upload(byte[] body, String boundary) throws Exception {
		// ISO-8859-1 maps each byte to exactly one char, so every index in text is also a byte
		// offset into body. The write below relies on this.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int nameStart = text.indexOf("filename=\"");
		if (nameStart < 0) return null;
		// getName keeps only the last path part of the sent name, so "dir/HoursTracking.json"
		// becomes "HoursTracking.json".
		String fileName = new File(text.substring(nameStart + 10, text.indexOf('"', nameStart + 10))).getName();
		// The file's data starts after the blank line that ends the part's headers.
		int dataStart = text.indexOf("\r\n\r\n", nameStart) + 4;
		// The data ends before the CRLF and dashes that open the next boundary line.
		int dataEnd = text.indexOf("\r\n--" + boundary, dataStart);
		// An empty name, such as a form sent with no file chosen, or a missing closing boundary
		// returns null, and nothing is written.
		if (fileName.length() == 0 || dataEnd < 0) return null;
		showProgress(true);
		File file = new File(activity.baseTempDownload, fileName);
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(body, dataStart, dataEnd - dataStart);
		}
		activity.makeToast("Received " + fileName, false);
		showProgress(false);
		// The restore is handed over only after the try block has written and closed the file.
		BackupUtil.doBackupRestoreTask(file, 2, activity, fileName);
		return fileName;
	}

	private void showProgress(final boolean enable) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				BackupRestoreWifiActivity.showProgressLayout(enable);
			}
		});
	}

	private String page(String message) {
		return "<html><head><title>Hours Tracking</title></head><body><h2>Hours Tracking Wi-Fi Backup &amp; Restore</h2>"
				+ "<p>" + message + "</p><p><a href=\"/download\">Download backup (HoursTracking.json)</a></p>"
				+ "<form method=\"post\" action=\"/upload\" enctype=\"multipart/form-data\">"
				+ "<input type=\"file\" name=\"backup\"/> <input type=\"submit\" value=\"Upload and restore\"/></form></body></html>";
	}

	private void respond(OutputStream out, String contentType, byte[] data) throws Exception {
		// The status is always 200, for the page as well as the file. Content-Length is the byte
		// length of data.
		out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + contentType + "\r\nContent-Length: " + data.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(data);
		out.flush();
	}

	private static String readLine(InputStream in) throws Exception {
		StringBuilder line = new StringBuilder();
		int c;
		// Reads one byte at a time so that nothing after the line end is taken from the stream
		// that readAll reads next. CR is dropped and LF ends the line.
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') line.append((char) c);
		}
		return line.toString();
	}

	private static byte[] readAll(InputStream in, int length) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// Stops at length bytes or at end of stream, whichever comes first. A short body therefore
		// returns fewer bytes, and nothing past length is read.
		while (bytes.size() < length && (n = in.read(buffer, 0, Math.min(buffer.length, length - bytes.size()))) != -1) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}
}
