/*
 * Backs up the app's JSON data file to the Google Drive app folder and restores it from there,
 * after a Google sign-in. onStart calls connectToGoogleDrive, which tries a silent sign-in or
 * launches the sign-in screen; the result reaches handleSignInResult through onActivityResult and
 * sets googleDriveConnected. A backup uploads the current file as HoursTracking_new.json, then
 * deletes the old HoursTracking.json and renames the new file to that title. A restore finds
 * HoursTracking.json, streams it to a temporary file in the background, moves it into place and
 * hands it to BackupUtil.doBackupRestoreTask. The client, views, progress dialog and busy flags
 * are static fields, so the static helpers and other callers share them.
 */
package com.lorlalin.hourstracking;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.lorlalin.hourstracking.admob.AdMobAdView;
import com.lorlalin.hourstracking.dao.SystemPreference;
import com.lorlalin.hourstracking.f_utils.BackupUtil;
import com.lorlalin.hourstracking.f_utils.Utils;
import com.sjl.foreground.Foreground;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Foreground.Listener callbacks and the lifecycle methods keep activityVisible current;
 * isActivityVisible exposes it.
 */
public class BackupRestoreGoogleActivity extends ShiftBaseActivity
		implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, Foreground.Listener {
	private static final String TAG = " PrintSharedPref ";
	/**
	 * Built once by connectToGoogleDrive while null and set back to null in onDestroy, so a later
	 * instance of this activity builds a new client bound to itself.
	 */
	private static GoogleApiClient mGoogleApiClient;
	/**
	 * Only results carrying this code are read as sign-in results; any other request code resets
	 * the connection flags in onActivityResult.
	 */
	private static final int RC_SIGN_IN = 7;
	/**
	 * Only a successful handleSignInResult sets this true; suspension, connection failure,
	 * sign-out, a failed sign-in and any non-sign-in activity result set it false.
	 */
	private static boolean googleDriveConnected = false;

	private static final int REQUEST_CODE_CREATOR = 2;
	/**
	 * Result of the resolution screen comes back through onActivityResult and falls into its
	 * non-sign-in branch.
	 */
	private static final int REQUEST_CODE_RESOLUTION = 3;
	/**
	 * Set from Drive metadata sizes; downloadFromGoogleDrive and dismissDownloadProgressBar reset
	 * it to 0.
	 */
	static long fileLength = 0;

	/**
	 * Busy guard: uploadToGoogleDrive and downloadFromGoogleDrive do nothing while it is true. It
	 * is set when an upload copy succeeds or a backup file is opened, and cleared by
	 * dismissDownloadProgressBar, checkCounter and the completion callbacks.
	 */
	public static boolean taskAssigned = false;
	private Foreground.Binding listenerBinding;
	/**
	 * Static so the static isActivityVisible can report it without an instance.
	 */
	private static boolean activityVisible = false;

	private static Toolbar mToolbar;

	private static RelativeLayout baseLayout;
	private static LinearLayout listLayout;
	private static LinearLayout adViewFooterLayout;
	/**
	 * While this layout is visible, the profile popup and its logout action do nothing;
	 * showProgressLayout toggles it together with the buttons.
	 */
	public static RelativeLayout replaceProgressLayout;
	private static TextView txt_backup;
	private static TextView txt_restore;
	/**
	 * At most one progress dialog exists: initDownloadProgressBar dismisses the previous one and
	 * dismissDownloadProgressBar clears the reference.
	 */
	private static ProgressDialog pDialog;
	String personPhotoUrl, googleEmail, googlePersonName;
	/**
	 * Static reference used by the static ad helpers, which have no instance of their own.
	 */
	private static Activity activity;
	ImageView googleProfilePic;
	/**
	 * Set true when an upload or download progress dialog starts; checkCounter reads it to decide
	 * whether to clear the busy guard.
	 */
	public static boolean isAnyDialogOpened = false;
	/**
	 * onCreate starts this at 5, so the very first click already passes the threshold in
	 * checkCounter.
	 */
	int clickCounter = 0;
	PopupWindow popupWindow;
	/**
	 * Device Google account names that look like email addresses, refilled by insertGmailAccounts
	 * on each connection attempt.
	 */
	ArrayList<String> possibleEmails = new ArrayList<String>();
	private boolean alreadyAskForNewAccountDialog = false;
	/**
	 * Keeps askForAccountLogin from launching the sign-in screen a second time; set when the
	 * screen is launched or a sign-in succeeds, cleared when a sign-in fails or another activity
	 * result arrives.
	 */
	private boolean alreadyAskForAccountSelectionDialog = false;
	/**
	 * The latest restore query task, cancelled before a new one starts.
	 */
	FileCheckAsyncTask fileCheckAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backres_googledrive_layout);
		activityVisible = true;
		activity =this;
		// Toolbar setup is wrapped so that a failure here still lets the rest of onCreate wire up
		// the buttons.
		try{
			mToolbar = findViewById(R.id.mToolbar);

			// The default navigation icon, logo and title are cleared so the inflated custom view
			// below is the only toolbar content.
			mToolbar.setNavigationIcon(null);
			mToolbar.setLogo(null);
			mToolbar.setTitle("");
			View toolbarView = getLayoutInflater().inflate(R.layout.toolbar_logo_google, null);
			Drawable backImg = ContextCompat.getDrawable(getApplicationContext(),R.drawable.icon_settings_black);
			Utils.resetToolBar(getApplicationContext(),toolbarView,backImg);
			TextView toolbarTitle =  toolbarView.findViewById(R.id.toolbarNavTitle);
			LinearLayout backContainer =  toolbarView.findViewById(R.id.backContainer);
			googleProfilePic =  toolbarView.findViewById(R.id.googleProfilePic);
			// The profile picture stays hidden until updateUI(true) runs after a successful
			// sign-in.
			googleProfilePic.setVisibility(View.GONE);
			toolbarTitle.setText(getString(R.string.br_title_google));
			backContainer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onBackPressed();
				}
			});
			googleProfilePic.setOnClickListener(googleProfilePicClickListener);


			mToolbar.addView(toolbarView);
			mToolbar.setContentInsetsAbsolute(0, 0);
			setSupportActionBar(mToolbar);
		} catch(Exception e){
		}
		baseLayout = findViewById(R.id.baseLayoutGoogleDrive);
		listLayout = findViewById(R.id.listLayout);
		adViewFooterLayout = findViewById(R.id.footer);
		replaceProgressLayout = findViewById(R.id.replaceProgressLayout);
		txt_backup = findViewById(R.id.txt_backup);
		txt_restore = findViewById(R.id.txt_restore);

		// The binding is released in onDestroy before super.onDestroy.
		listenerBinding = Foreground.get(this.getApplication()).addListener(this);

		setEnableBackButton();

		clickCounter = 5;
		taskAssigned = false;
		// Prepares BackupUtil.baseDownload and baseTempDownload; the download task falls back to
		// paths under getFilesDir() if they are still null.
		BackupUtil.initBaseAndBaseTemp(getAppContext().getApplicationContext());
		txt_backup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activityVisible = true;

				checkCounter();
				// Connected: upload under a separate title, so the existing backup is only
				// replaced after the new file has been created. Not connected: the buttons stay
				// enabled and the sign-in flow starts, so the user clicks again once signed in.
				if (googleDriveConnected) {
					checkDriveConnection();
					File dbJsonFile = BackupUtil.getCurrentDbJsonFile(getAppContext().getApplicationContext());
					disableButtons(true);
					uploadToGoogleDrive("HoursTracking_new.json", dbJsonFile,
							"application/json");
				} else {
					disableButtons(false);
					connectToGoogleDrive();
				}
			}
		});

		txt_restore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activityVisible = true;

				checkCounter();
				if (googleDriveConnected) {
					checkDriveConnection();
					// No restore starts while BackupUtil reports its replace dialog as showing.
					if (!BackupUtil.googleReplaceDialogShowing) {
						disableButtons(true);
						downloadFromGoogleDrive();
					}
				} else {
					disableButtons(false);
					dismissDownloadProgressBar();
					connectToGoogleDrive();
				}
			}
		});
		// Initial state: both buttons enabled and the replace progress layout hidden.
		disableButtons(false);
		showProgressLayout(false);
	}

	/**
	 * Opens a drop-down under the profile picture with the account name, email and a logout
	 * action; it does nothing while the replace progress layout is visible.
	 */
	OnClickListener googleProfilePicClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				if (replaceProgressLayout.getVisibility() == View.GONE) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View popupView = inflater.inflate(R.layout.google_popup_filter_layout, null);
					TextView txtGoolePersonName = popupView.findViewById(R.id.txtGoolePersonName);
					TextView txtGoolePersonEmail = popupView.findViewById(R.id.txtGoolePersonEmail);
					TextView txtGooleLogout = popupView.findViewById(R.id.txtGooleLogout);
					// Starts a reconnect when the client exists but is disconnected; connect() is
					// asynchronous, so the popup does not wait for it.
					checkDriveConnection();
					if (googlePersonName != null) {
						if (!googlePersonName.equalsIgnoreCase("")) {
							txtGoolePersonName.setText(googlePersonName);
							txtGoolePersonName.setVisibility(View.VISIBLE);
						} else {
							txtGoolePersonName.setVisibility(View.GONE);
						}
					} else {
						txtGoolePersonName.setVisibility(View.GONE);
					}
					if (googleEmail != null) {
						if (!googleEmail.equalsIgnoreCase("")) {
							txtGoolePersonEmail.setText(googleEmail);
							txtGoolePersonEmail.setVisibility(View.VISIBLE);
						} else {
							txtGoolePersonEmail.setVisibility(View.GONE);
						}
					} else {
						txtGoolePersonEmail.setVisibility(View.GONE);
					}
					// When the display name equals the email, ignoring case, only the email is
					// shown.
					if (googleEmail != null && googlePersonName != null) {
						if (googleEmail.equalsIgnoreCase(googlePersonName)) {
							txtGoolePersonName.setVisibility(View.GONE);
						} else {
							txtGoolePersonName.setVisibility(View.VISIBLE);
						}
					}

					txtGooleLogout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (replaceProgressLayout.getVisibility() == View.GONE) {
								if (popupWindow != null) {
									popupWindow.dismiss();
								}
								if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
									// The callback clears googleDriveConnected whatever the
									// status; only a successful sign-out hides the picture and
									// leaves the screen via onBackPressed.
									Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
											new ResultCallback<Status>() {
												@Override
												public void onResult(Status status) {
													googleDriveConnected = false;
													if (status.isSuccess()) {
														if (googleProfilePic != null) {
															googleProfilePic.setVisibility(View.GONE);
														}
														BackupRestoreGoogleActivity.this.onBackPressed();
													}
												}
											});
								}
							}
						}
					});

					// Sized to its content; outside touches dismiss it.
					popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
					popupWindow.setOutsideTouchable(true);

					popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
						}
					});
					// Shown only while the activity is not finishing, anchored below the profile
					// picture.
					if (googleProfilePic != null) {
						if (!BackupRestoreGoogleActivity.this.isFinishing()) {
							popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(BackupRestoreGoogleActivity.this, R.drawable.shadowpopup));
							popupWindow.showAsDropDown(googleProfilePic);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Worked count: after onCreate sets 5, the first click makes 6, which is over 4; if a progress
	 * dialog has been opened, the counter drops to 0 and the busy guard is cleared. Then clicks
	 * bring it to 1 through 4, and the fifth one exceeds 4 again.
	 */
	private void checkCounter() {
		clickCounter++;
		if (clickCounter > 4) {
			if (isAnyDialogOpened) {
				clickCounter = 0;
				taskAssigned = false;

			}
		}
	}


	/**
	 * Only a client that exists but is disconnected is reconnected; exceptions are swallowed, so
	 * callers get no feedback.
	 */
	private void checkDriveConnection() {
		try {
			if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
				mGoogleApiClient.connect();
			}
		} catch (Exception ex) {

		}
	}


	/**
	 * Each connection requests a Drive sync, so later queries reflect the server side. The chain
	 * runs syncCallback, then a title query, then metadataCallback.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			Drive.DriveApi.requestSync(mGoogleApiClient)
					.setResultCallback(syncCallback);
		}
	}

	/**
	 * Silently stops on a failed sync; otherwise queries for the backup title, provided the client
	 * is still connected.
	 */
	private final ResultCallback<Status> syncCallback = new
			ResultCallback<Status>() {
				@Override
				public void onResult(Status status) {
					if (!status.isSuccess()) {
						return;
					}
					Query query = new Query.Builder()
							.addFilter(Filters.eq(SearchableField.TITLE, "HoursTracking.json"))
							.build();

					if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
						Drive.DriveApi.query(mGoogleApiClient, query)
								.setResultCallback(metadataCallback);
					}
				}
			};

	/**
	 * Only releases the returned buffer, which must be released to free its resources; the result
	 * itself is not used.
	 */
	private final ResultCallback<DriveApi.MetadataBufferResult> metadataCallback = new
			ResultCallback<DriveApi.MetadataBufferResult>() {
				@Override
				public void onResult(DriveApi.MetadataBufferResult result) {
					if (!result.getStatus().isSuccess()) {
						return;
					}
					MetadataBuffer buffer = result.getMetadataBuffer();
					buffer.release();
				}
			};

	/**
	 * A suspended connection counts as signed out until the next successful sign-in.
	 */
	@Override
	public void onConnectionSuspended(int i) {
		googleDriveConnected = false;
		Toast.makeText(getAppContext(), getString(R.string.br_text_common_googledrive_connectionfailed), Toast.LENGTH_LONG).show();
	}

	/**
	 * Without a resolution, Google Play services shows its own error dialog (request code 0). With
	 * one, the resolution screen starts under REQUEST_CODE_RESOLUTION. The casts work because
	 * getAppContext returns this activity.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		googleDriveConnected = false;
		if (!connectionResult.hasResolution()) {
			GoogleApiAvailability.getInstance().getErrorDialog((Activity) getAppContext(), connectionResult.getErrorCode(), 0).show();
			return;
		}
		try {
			connectionResult.startResolutionForResult((Activity) getAppContext(), REQUEST_CODE_RESOLUTION);
		} catch (IntentSender.SendIntentException e) {

		}
	}

	/**
	 * Any result other than a sign-in, including the resolution result, resets both connection
	 * flags.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleSignInResult(result);
		} else {
			alreadyAskForAccountSelectionDialog = false;
			googleDriveConnected = false;
		}
	}

	/**
	 * On success, name, photo URL and email are copied only when non-null, so earlier values
	 * survive missing fields. The photo loads through Glide into the toolbar picture, or a default
	 * image is used when the URL is null or empty. The picture is shown and a Drive sync is
	 * requested. On failure, the flags are reset and the picture is hidden.
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		if (result.isSuccess()) {
			try {
				// Marking the selection as already asked stops askForAccountLogin from launching
				// another sign-in screen after this success.
				alreadyAskForAccountSelectionDialog = true;
				googleDriveConnected = true;
				GoogleSignInAccount acct = result.getSignInAccount();
				if (acct != null) {
					if (acct.getDisplayName() != null) {
						googlePersonName = acct.getDisplayName();
					}
					if (acct.getPhotoUrl() != null) {
						personPhotoUrl = acct.getPhotoUrl().toString();
					}
					if (acct.getEmail() != null) {
						googleEmail = acct.getEmail();
					}
					if (personPhotoUrl != null) {
						if (!personPhotoUrl.equalsIgnoreCase("")) {
							Glide.with(BackupRestoreGoogleActivity.this.getApplicationContext()).load(personPhotoUrl)
								 .thumbnail(1.0f)
								 .dontAnimate()
								 .diskCacheStrategy(DiskCacheStrategy.ALL)
								 .into(googleProfilePic);
						} else {
							googleProfilePic.setImageDrawable(ContextCompat.getDrawable(BackupRestoreGoogleActivity.this, R.drawable.googledefaultpic));
						}
					} else {
						googleProfilePic.setImageDrawable(ContextCompat.getDrawable(BackupRestoreGoogleActivity.this, R.drawable.googledefaultpic));
					}
				}
				updateUI(true);
				if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
					Drive.DriveApi.requestSync(mGoogleApiClient).setResultCallback(syncCallback);
				}
			} catch (Exception e) {
			}
		} else {
			alreadyAskForAccountSelectionDialog = false;
			googleDriveConnected = false;
			updateUI(false);
		}
	}

	/**
	 * Requests profile, drive.file and drive.appdata scopes plus profile and email. The client is
	 * built only once and auto-managed by this activity. Decision trace: no Google account on the
	 * device leads to a sign-out, then either finish() if a signed-in picture is showing or the
	 * sign-in screen. With accounts and a disconnected client, a silent sign-in that completes at
	 * once with an email found in possibleEmails is handled directly; every other case falls to
	 * askForAccountLogin.
	 */
	private void connectToGoogleDrive() {
		try {
			GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestScopes(new Scope("profile"))
					.requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
					.requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
					.requestProfile()
					.requestEmail()
					.build();

			if (mGoogleApiClient == null) {
				mGoogleApiClient = new GoogleApiClient.Builder(getAppContext())
						.enableAutoManage(BackupRestoreGoogleActivity.this, this)
						.addApi(Drive.API)
						.addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this)
						.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
						.build();
			}
			insertGmailAccounts();
			// An empty list also results when reading the accounts threw, since
			// insertGmailAccounts clears the list first.
			if (possibleEmails.size() == 0) {
				try {
					if (Auth.GoogleSignInApi != null) {
						Auth.GoogleSignInApi.signOut(mGoogleApiClient);
					}
				} catch (Exception e) {
				}
				alreadyAskForNewAccountDialog = true;
				// Already signed in with the picture showing, but no device accounts remain: the
				// flags are reset and the screen closes.
				if (googleDriveConnected && alreadyAskForAccountSelectionDialog && googleProfilePic != null && googleProfilePic.getVisibility() == View.VISIBLE) {
					googleDriveConnected = false;
					alreadyAskForAccountSelectionDialog = false;
					BackupRestoreGoogleActivity.this.finish();
				} else if (!googleDriveConnected && !alreadyAskForAccountSelectionDialog) {
					askForAccountLogin();
				}
			} else {
				if (mGoogleApiClient != null) {
					if (!mGoogleApiClient.isConnected()) {
						mGoogleApiClient.connect();
						// Only a result that is already done is used; a pending silent sign-in is
						// not awaited and goes to the interactive sign-in instead.
						OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
						if (opr.isDone()) {
							GoogleSignInResult result = opr.get();
							GoogleSignInAccount acct = result.getSignInAccount();
							if (acct != null) {
								if (acct.getEmail() != null) {
									// A cached sign-in is accepted only for an account that is
									// still on the device.
									if (possibleEmails.contains(acct.getEmail())) {
										handleSignInResult(result);
									} else {
										askForAccountLogin();
									}
								} else {
									askForAccountLogin();
								}
							} else {
								askForAccountLogin();
							}
						} else {
							askForAccountLogin();
						}
					} else {
						askForAccountLogin();
					}
				} else {
					askForAccountLogin();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Keeps the names of accounts of type "com.google" that match Patterns.EMAIL_ADDRESS, each
	 * once. Any exception leaves the list as far as it was filled, at least cleared.
	 */
	private void insertGmailAccounts() {
		try {
			final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			possibleEmails.clear();
			Account[] accounts = AccountManager.get(BackupRestoreGoogleActivity.this).getAccountsByType("com.google");
			for (Account account : accounts) {
				if (emailPattern.matcher(account.name).matches()) {
					if (!possibleEmails.contains(account.name)) {
						possibleEmails.add(account.name);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Launches the sign-in screen only while not connected and not already asked; the flag is set
	 * before launching, so repeated calls start it at most once until a result resets it. The
	 * result returns under RC_SIGN_IN.
	 */
	private void askForAccountLogin() {
		try {
			if (!googleDriveConnected && !alreadyAskForAccountSelectionDialog) {
				alreadyAskForAccountSelectionDialog = true;
				if (mGoogleApiClient != null) {
					Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
					signInIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(signInIntent, RC_SIGN_IN);
				}
			}
		} catch (Exception e) {
		}
	}

	private void updateUI(boolean signedIn) {
		if (signedIn) {
			googleProfilePic.setVisibility(View.VISIBLE);
		} else {
			googleProfilePic.setVisibility(View.GONE);
		}
	}

	/**
	 * The client is disconnected on every pause. onStart reconnects through connectToGoogleDrive
	 * when the activity comes back after being stopped.
	 */
	@Override
	public void onPause() {
		super.onPause();
		activityVisible = false;

		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		reloadAds();
		connectToGoogleDrive();
	}

	@Override
	public void onResume() {
		super.onResume();
		activityVisible = true;

		// Each resume also dismisses any progress dialog, which clears the busy guard and
		// fileLength.
		checkAds();
		dismissDownloadProgressBar();
	}

	/**
	 * Nulling the static client lets the next instance build one bound to its own lifecycle.
	 */
	@Override
	protected void onDestroy() {

		listenerBinding.unbind();
		super.onDestroy();
		try {
			if (mGoogleApiClient != null) {
				mGoogleApiClient.disconnect();
				mGoogleApiClient = null;
			}
		} catch (Exception e) {
		}
		activityVisible = false;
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
	 * Only for inappPlan values below 1. After 200 ms, the shared ad view is detached from any
	 * previous parent, since a view can have only one parent, and added to this footer. The footer
	 * visibility is then set by network state, both right away and after the delay.
	 */
	public static void checkAds() {
		try {
			if (SystemPreference.inappPlan <1) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						reloadAds();
						if (AdMobAdView.adView != null) {
							if (adViewFooterLayout != null) {
								if (AdMobAdView.adView.getParent() != null) {
									((ViewGroup) AdMobAdView.adView.getParent()).removeView(AdMobAdView.adView);
									adViewFooterLayout.setVisibility(View.GONE);
								}
								adViewFooterLayout.addView(AdMobAdView.adView);
								adViewFooterLayout.setVisibility(View.VISIBLE);
								displayAdFooterOnNetworkAvailable();
							}
						}
					}
				}, 200);
			}
			displayAdFooterOnNetworkAvailable();
		} catch (Exception e) {
		}
	}
	/**
	 * Creates the shared ad view once per process, and only once an activity reference exists.
	 */
	private static void reloadAds() {
		try {

			if (AdMobAdView.adView == null && activity!=null) {
				AdMobAdView.init(activity);
			}
		}  catch (Exception e) {
		}
	}

	/**
	 * Footer shown only while a network is available; a null activity throws and is swallowed,
	 * leaving visibility unchanged.
	 */
	private static void displayAdFooterOnNetworkAvailable() {
		try{
			if(!activity.isFinishing()){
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

		} catch(Exception e){
		}
	}

	/**
	 * Uses the static layouts, so it must run after onCreate has assigned them.
	 */
	public static void resetView(){
		// Footer at the bottom, list between the toolbar and the footer
		RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		adViewFooterLayout.setY(0);
		adViewFooterLayout.setLayoutParams(footerParams);

		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		listParams.addRule(RelativeLayout.BELOW, R.id.mToolbar);
		listParams.addRule(RelativeLayout.ABOVE, R.id.footer);
		listLayout.setLayoutParams(listParams);
	}

	/**
	 * Detaches the shared ad view but keeps the instance, so checkAds can reattach it later.
	 */
	public static void removeAds(){
		try{
			if (AdMobAdView.adView != null) {
				if (adViewFooterLayout != null) {
					if (AdMobAdView.adView.getParent() != null) {
						((ViewGroup) AdMobAdView.adView.getParent()).removeView(AdMobAdView.adView);
						adViewFooterLayout.setVisibility(View.GONE);
					}
				}
			}
		} catch(Exception e){
		}
	}

	/**
	 * Restores only when idle and connected. It builds an exact-title query and hands it to a new
	 * FileCheckAsyncTask after cancelling any earlier one. Failures re-enable the buttons and
	 * dismiss the progress dialog. The final line re-enables the buttons as soon as the task has
	 * been started, before the query finishes.
	 */
	void downloadFromGoogleDrive() {
		fileLength = 0;
		if (!taskAssigned) {
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
				try {
					DriveId folderDriveId = Drive.DriveApi.getAppFolder(mGoogleApiClient)
							.getDriveId();

					if (folderDriveId != null) {

						Query query = new Query.Builder()
								.addFilter(Filters.eq(SearchableField.TITLE, "HoursTracking.json"))
								.build();
						if (query != null) {
							cancelFileCheckAsyncTask();
							fileCheckAsyncTask = new FileCheckAsyncTask();
							fileCheckAsyncTask.execute(query);

						} else {
							Toast.makeText(BackupRestoreGoogleActivity.this, getString(R.string.br_text_common_nofilefound), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(BackupRestoreGoogleActivity.this, getString(R.string.br_text_common_nofilefound), Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					disableButtons(false);
					dismissDownloadProgressBar();
					taskAssigned = false;
				}
			} else {
				disableButtons(false);
				dismissDownloadProgressBar();
				taskAssigned = false;
			}
		}
		disableButtons(false);
	}

	/**
	 * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a superseded query never
	 * opens a file.
	 */
	private void cancelFileCheckAsyncTask() {
		if (fileCheckAsyncTask != null && !fileCheckAsyncTask.isCancelled()) {
			fileCheckAsyncTask.cancel(true);
			fileCheckAsyncTask = null;
		}
	}

	public static boolean isActivityVisible() {
		return activityVisible;
	}

	/**
	 * Flow: deleteAllOldFiles is started, then new Drive contents are requested; the local file is
	 * copied into them, a progress dialog opens, and the file is created in the app folder with
	 * the given title and MIME type. Success continues in deleteOldFileAndRenameNewone. Both
	 * branches of the creation result dismiss the dialog and re-enable the buttons.
	 */
	void uploadToGoogleDrive(final String fileName, final File inputFile, final String mimeType) {
		if (!taskAssigned) {
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && fileName != null && inputFile != null) {
				try {

					deleteAllOldFiles();
					Drive.DriveApi.newDriveContents(mGoogleApiClient)
							.setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {

								@Override final public void onResult(DriveApi.DriveContentsResult result) {
									if (!result.getStatus().isSuccess()) {
										taskAssigned = false;
										Toast.makeText(getAppContext(), getString(R.string.br_text_common_fileupload), Toast.LENGTH_LONG).show();
										return;
									}
									final DriveContents driveContents = result.getDriveContents();
									if (driveContents != null) {
										// The copy closes the contents' output stream, which must
										// happen before the contents are passed to createFile.
										boolean isCopied = copyFileToOutputStream(driveContents.getOutputStream(), inputFile);
										if (isCopied) {
											taskAssigned = true;
											isAnyDialogOpened = true;
											initDownloadProgressBar("Uploading...");
											MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
													.setTitle(fileName)
													.setMimeType(mimeType)
													.build();
											DriveFolder appFolder = Drive.DriveApi.getAppFolder(mGoogleApiClient);
											appFolder.createFile(mGoogleApiClient, metadataChangeSet, driveContents)
													 .setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {

														 @Override public void onResult(DriveFolder.DriveFileResult result) {
															 if (result.getStatus().isSuccess()) {
																 deleteOldFileAndRenameNewone(mimeType);
																 disableButtons(false);
																 dismissDownloadProgressBar();
																 taskAssigned = false;
															 } else {
																 disableButtons(false);
																 dismissDownloadProgressBar();
																 taskAssigned = false;
																 Toast.makeText(getAppContext(), getString(R.string.br_text_common_fileupload2), Toast.LENGTH_LONG).show();
															 }
														 }
													 });
										}
									}
									taskAssigned = false;
								}
							});
					taskAssigned = false;
				} catch (Exception e) {
					disableButtons(false);
					dismissDownloadProgressBar();
					taskAssigned = false;
				}
			} else {
				disableButtons(false);
				dismissDownloadProgressBar();
				taskAssigned = false;
			}
		}
		disableButtons(false);
	}

	/**
	 * Runs an unfiltered query and, for each result, fetches fresh metadata. Files whose title
	 * starts with "HoursTracking" and that have a non-empty alternate link are deleted. These
	 * callbacks run after the buffer has been released, which works because each one captures its
	 * DriveFile rather than the buffer entry.
	 */
	private void deleteAllOldFiles() {
		try {
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
				DriveId folderDriveId = Drive.DriveApi.getAppFolder(mGoogleApiClient).getDriveId();
				if (folderDriveId != null) {
					Query query = new Query.Builder().build();
					Drive.DriveApi.query(mGoogleApiClient, query)
							.setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
								@Override
								public void onResult(DriveApi.MetadataBufferResult result) {
									MetadataBuffer buffer = result.getMetadataBuffer();
									for (final Metadata metadata : buffer) {
										final DriveFile file = metadata.getDriveId().asDriveFile();
										file.getMetadata(mGoogleApiClient).setResultCallback(new ResultCallback<DriveResource.MetadataResult>() {
											@Override
											public void onResult(@NonNull DriveResource.MetadataResult result) {
												if (result.getStatus().isSuccess()) {
													String title = result.getMetadata().getTitle();
													if (title.startsWith("HoursTracking")) {
														String link = result.getMetadata().getAlternateLink();
														fileLength = result.getMetadata().getFileSize();
														if (link != null && !link.equalsIgnoreCase("") && mGoogleApiClient != null && mGoogleApiClient.isConnected() && file != null) {
															file.delete(mGoogleApiClient);
														}
													}
												}
											}
										});
									}
									buffer.release();
								}
							});
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Starts two independent queries whose callbacks can arrive in either order. One deletes every
	 * exact-title HoursTracking.json not in renamedIds; the other renames each
	 * HoursTracking_new.json to HoursTracking.json. Example: one old backup and one fresh upload
	 * give one deletion and one rename, leaving a single HoursTracking.json.
	 */
	private void deleteOldFileAndRenameNewone(final String mimeType) {
		try {
			// The new backups renamed below. The delete query may run after a rename and then
			// find the renamed backup, which must stay.
			final ArrayList<DriveId> renamedIds = new ArrayList<DriveId>();
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
				DriveId folderDriveId = Drive.DriveApi.getAppFolder(mGoogleApiClient).getDriveId();
				if (folderDriveId != null) {
					Query oldBackupQuery = new Query.Builder()
							.addFilter(Filters.eq(SearchableField.TITLE, "HoursTracking.json"))
							.build();

					Drive.DriveApi.query(mGoogleApiClient, oldBackupQuery)
							.setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
								@Override
								public void onResult(DriveApi.MetadataBufferResult result) {
									MetadataBuffer buffer = result.getMetadataBuffer();
									for (final Metadata metadata : buffer) {
										final DriveFile file = metadata.getDriveId().asDriveFile();
										file.getMetadata(mGoogleApiClient)
												.setResultCallback(new ResultCallback<DriveResource.MetadataResult>() {
													@Override
													public void onResult(@NonNull DriveResource.MetadataResult result) {
														if (result.getStatus().isSuccess()) {
															// The query above already filters on the exact title
															// HoursTracking.json. The prefix test therefore only
															// deletes files that the query returned, so the file
															// titled HoursTracking_new.json is never removed
															// here, nor is it once renamed.
															if (!renamedIds.contains(result.getMetadata().getDriveId()) &&
																	(result.getMetadata().getTitle().startsWith("HoursTracking") ||
																	result.getMetadata().getTitle().equalsIgnoreCase("HoursTracking.json"))) {
																file.delete(mGoogleApiClient);
															}
														}
													}
												});
									}
									buffer.release();
								}
							});
				}

				if (folderDriveId != null) {
					Query newBackupQuery = new Query.Builder()
							.addFilter(Filters.eq(SearchableField.TITLE, "HoursTracking_new.json"))
							.build();

					Drive.DriveApi.query(mGoogleApiClient, newBackupQuery)
							.setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
								@Override
								public void onResult(DriveApi.MetadataBufferResult result) {
									MetadataBuffer buffer = result.getMetadataBuffer();
									for (final Metadata metadata : buffer) {
										final DriveFile file = metadata.getDriveId().asDriveFile();
										file.getMetadata(mGoogleApiClient)
												.setResultCallback(new ResultCallback<DriveResource.MetadataResult>() {
													@Override
													public void onResult(@NonNull DriveResource.MetadataResult result) {
														if (result.getStatus().isSuccess()) {
															if (result.getMetadata().getTitle().equalsIgnoreCase("HoursTracking_new.json")) {
																MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
																		.setTitle("HoursTracking.json") // Set the title back
																		.setMimeType(mimeType)
																		.build();
																// The id is recorded before the rename is sent, so a
																// delete callback that arrives later skips this
																// file.
																renamedIds.add(result.getMetadata().getDriveId());
																file.updateMetadata(mGoogleApiClient, metadataChangeSet);
																taskAssigned = false;
																// One success toast per renamed file, so two
																// leftover new-title files would show it twice.
																Toast.makeText(getAppContext(), getString(R.string.br_text_common_googledrive_upload_success), Toast.LENGTH_SHORT).show();
															}
														}
													}
												});
									}
									buffer.release();
								}
							});
				}
			}
		} catch (Exception e) {
			dismissDownloadProgressBar();
		}
	}

	/**
	 * Copies in 4096-byte chunks. A 10000-byte file is written as 4096, 4096 and 1808 bytes, then
	 * read returns -1. The output stream is flushed and closed in every case; true comes back only
	 * if the loop ended without an exception. A null file or stream returns false without closing
	 * anything.
	 */
	static boolean copyFileToOutputStream(OutputStream outputStream, File file) {
		boolean isCopied = false;
		if (file != null && outputStream != null) {
			InputStream inStream = null;
			try {
				int read;
				byte[] buffers = new byte[4096];
				inStream = new FileInputStream(file);
				while ((read = inStream.read(buffers, 0, 4096)) > 0) {
					outputStream.write(buffers, 0, read);
				}
				isCopied = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					outputStream.flush();
					outputStream.close();
					if (inStream != null) {
						inStream.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return isCopied;
	}

	/**
	 * Non-cancelable and shown only if the activity is not finishing; any previous dialog is
	 * dismissed first.
	 */
	private void initDownloadProgressBar(String msg) {
		if (pDialog != null) {
			pDialog.dismiss();
		}
		pDialog = new ProgressDialog(getAppContext());
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setMessage(msg);
		if (!((Activity) getAppContext()).isFinishing()) {
			pDialog.show();
		}
	}

	/**
	 * Static so other code can end the progress state; besides the dialog, it clears the busy
	 * guard and fileLength.
	 */
	public static void dismissDownloadProgressBar() {
		fileLength = 0;
		if (pDialog != null) {
			pDialog.dismiss();
		}
		pDialog = null;
		taskAssigned = false;
	}

	/**
	 * Returns the activity itself, which is why the casts to Activity elsewhere succeed.
	 */
	public Context getAppContext() {
		return BackupRestoreGoogleActivity.this;
	}

	/**
	 * Runs the restore query with a blocking await(), which has to stay off the main thread. A
	 * null result means no query was made; an empty one shows the no-file toast. Otherwise a
	 * second, asynchronous query for the same title opens one matching file and starts
	 * DownloadFileFromURL on its contents.
	 */
	class FileCheckAsyncTask extends AsyncTask<Query, Void, DriveApi.MetadataBufferResult> {

		@Override
		protected DriveApi.MetadataBufferResult doInBackground(Query... params) {
			DriveApi.MetadataBufferResult queryResult = null;
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
				queryResult = Drive.DriveApi.query(mGoogleApiClient, params[0]).await();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(DriveApi.MetadataBufferResult result) {
			// The client was not connected, so no query was made
			if (result == null) {
				return;
			}
			if (result.getMetadataBuffer().getCount() == 0) {
				Toast.makeText(BackupRestoreGoogleActivity.this, getString(R.string.br_text_common_nofilefound), Toast.LENGTH_SHORT).show();
			} else {
				DriveFolder folder = Drive.DriveApi.getAppFolder(mGoogleApiClient).getDriveId().asDriveFolder();
				// A one-element array, so the anonymous callbacks can change a flag captured from
				// this method.
				final boolean[] isDriveOpened = new boolean[]{false};
				Query backupQuery = new Query.Builder()
						.addFilter(Filters.eq(SearchableField.TITLE, "HoursTracking.json"))
						.build();

				Drive.DriveApi.query(mGoogleApiClient, backupQuery)
						.setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
							@Override
							public void onResult(DriveApi.MetadataBufferResult result) {
								MetadataBuffer buffer = result.getMetadataBuffer();
								for (final Metadata metadata : buffer) {
									if (!isDriveOpened[0]) {
										final DriveFile file = metadata.getDriveId().asDriveFile();
										file.getMetadata(mGoogleApiClient)
												.setResultCallback(new ResultCallback<DriveResource.MetadataResult>() {
													@Override
													public void onResult(@NonNull DriveResource.MetadataResult result) {
														if (result.getStatus().isSuccess()) {
															if (result.getMetadata().getTitle().equalsIgnoreCase("HoursTracking.json")) {
																fileLength = result.getMetadata().getFileSize();
																if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && file != null) {
																	// Example: two files titled HoursTracking.json. Both
																	// metadata requests go out; the first successful
																	// callback sets the flag and opens its file, and the
																	// second sees the flag and does nothing.
																	if (!isDriveOpened[0]) {
																		isDriveOpened[0] = true;
																		taskAssigned = true;
																		isAnyDialogOpened = true;
																		initDownloadProgressBar("Downloading...");
																		file.open(mGoogleApiClient, DriveFile.MODE_READ_ONLY, null)
																				.setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
																					@Override
																					public void onResult(DriveApi.DriveContentsResult result) {
																						if (result != null) {
																							if (result.getStatus().isSuccess()) {
																								new DownloadFileFromURL().execute(result);
																							} else {
																								dismissDownloadProgressBar();
																								Toast.makeText(getAppContext(), getString(R.string.br_text_common_fileupload2), Toast.LENGTH_LONG).show();
																							}
																						}
																					}
																				});
																	}
																}
															}
														}
													}
												});
									} else {
										break;
									}

								}
								buffer.release();
							}
						});
			}
			// Releases the buffer from the blocking query; the second query's buffer is released
			// in its own callback.
			result.getMetadataBuffer().release();
		}
	}

	/**
	 * Writes the opened Drive contents to a temporary file in the background, then on the main
	 * thread moves it to the final path and hands it to BackupUtil.doBackupRestoreTask.
	 */
	class DownloadFileFromURL extends AsyncTask<DriveApi.DriveContentsResult, Integer, String> {

		File dbJsonTempFile = null;
		File dbJsonFile = null;
		byte[] buffer = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(DriveApi.DriveContentsResult... results) {
			// Stays null unless the whole backup reached the temporary file.
			String tempFilePath = null;
			try {
				DriveContents content = results[0].getDriveContents();
				InputStream inStream = new BufferedInputStream(content.getInputStream());
				byte data[] = new byte[1024];
				// Temp path: inside BackupUtil.baseTempDownload when set, otherwise under
				// getFilesDir() in BackupUtil.tempDir. Any existing temp file is deleted and
				// recreated so no earlier data remains.
				if (BackupUtil.baseTempDownload != null) {
					dbJsonTempFile = new File(BackupUtil.baseTempDownload.getAbsolutePath() + File.separator + "HoursTracking.json");
				} else {
					dbJsonTempFile = new File(getAppContext().getFilesDir() + File.separator + BackupUtil.tempDir + File.separator + "HoursTracking.json");
				}
				if (dbJsonTempFile.exists()) {
					dbJsonTempFile.delete();
				}
				dbJsonTempFile.createNewFile();

				int count;
				try {
					FileOutputStream output = new FileOutputStream(dbJsonTempFile);
					while ((count = inStream.read(data)) != -1) {
						output.write(data, 0, count);
					}
					output.flush();
					inStream.close();
					// close open connections
					output.close();
					tempFilePath = dbJsonTempFile.getAbsolutePath();
				} catch (Exception ex) {
				}
				// Discard releases the read-only contents without committing anything back to
				// Drive.
				if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
					content.discard(mGoogleApiClient); // close the file
				}
			} catch (Exception ex) {
			}
			return tempFilePath;
		}

		@Override
		protected void onPostExecute(String tempFilePath) {
			// A failed download leaves the local file alone and restores nothing.
			if (tempFilePath == null) {
				dismissDownloadProgressBar();
				Toast.makeText(getAppContext(), getString(R.string.br_text_common_fileupload2), Toast.LENGTH_LONG).show();
				return;
			}

			// Final path: inside BackupUtil.baseDownload when set, otherwise directly under
			// getFilesDir(). It is emptied and recreated before the temp file is moved onto it.
			if (BackupUtil.baseDownload != null) {
				dbJsonFile = new File(BackupUtil.baseDownload.getAbsolutePath() + File.separator + "HoursTracking.json");
			} else {
				dbJsonFile = new File(getAppContext().getFilesDir() + File.separator + "HoursTracking.json");
			}
			try {
				if (dbJsonFile.exists()) {
					dbJsonFile.delete();
				}
				dbJsonFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			BackupUtil.moveFile(dbJsonTempFile.getParent(), "HoursTracking.json", dbJsonFile.getAbsolutePath());
			// The restore runs only while the activity is not finishing; the move above happens
			// either way.
			if (!isFinishing()) {
				BackupUtil.doBackupRestoreTask(dbJsonFile, 0, getAppContext(), "");
			}

			taskAssigned = false;
		}
	}

	/**
	 * true disables both buttons and false enables them. Null checks cover calls made before
	 * onCreate has assigned the static views.
	 */
	public static void disableButtons(boolean isReplaceLayout) {
		try {
			if (txt_backup != null) {
				txt_backup.setEnabled(!isReplaceLayout);
			}

			if (txt_restore != null) {
				txt_restore.setEnabled(!isReplaceLayout);
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Showing the replace layout also disables both buttons, and hiding it re-enables them; while
	 * it is visible, the profile popup and logout stay inactive.
	 */
	public static void showProgressLayout(boolean isReplace) {
		try {
			if (replaceProgressLayout != null) {
				if (isReplace) {
					disableButtons(true);
					replaceProgressLayout.setVisibility(View.VISIBLE);
				} else {
					disableButtons(false);
					replaceProgressLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {

		}
	}
}
