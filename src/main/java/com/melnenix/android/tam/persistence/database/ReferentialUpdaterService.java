/*
 * Keeps the bundled reference database current from a server. A bound client calls checkForUpdate,
 * which fetches a JSON descriptor, compares its timestamp with the one in SharedPreferences and,
 * when the server's is newer, downloads a zip archive into the cache directory. A finished
 * download sets a ready flag and a pending timestamp. A later applyUpdate call unpacks the archive
 * over the database file on the executor, resets DataAccess and posts a ReferentialUpdaterEvent on
 * the bus. The checking and updating flags stop a new check from starting while one is running,
 * and a shared lock keeps writing and reading of the archive apart.
 */
package com.melnenix.android.tam.persistence.database;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.util.AtomicFile;

import com.melnenix.android.base.async.BackgroundExecutor;
import com.melnenix.android.base.async.BackgroundTask;
import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.injection.Injector;
import com.melnenix.android.base.utils.FileUtils;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.injection.AppModulesProvider;
import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.otto.Bus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;

import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("unused")
public class ReferentialUpdaterService extends Service {

	/**
	 * Posts listener callbacks to the main thread instead of OkHttp's callback thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface Listener {
		void onUpdateAvailable();
	}

	public static class ReferentialUpdaterEvent {
		public final boolean success;
		public final long timestamp;

		public ReferentialUpdaterEvent(boolean success, long timestamp) {
			this.success = success;
			this.timestamp = timestamp;
		}
	}

	public class Binder extends android.os.Binder {
		public ReferentialUpdaterService getService() {
			return ReferentialUpdaterService.this;
		}
	}

	/**
	 * The download writes archiveFile and applyUpdate reads it, each inside this lock, so an
	 * unpack never sees a half-written archive.
	 */
	private final Object lock = new Object();
	/**
	 * checking stays true from the start of a check until its download ends or the check stops
	 * early; updating covers applyUpdate; both block new checks.
	 */
	private boolean checking, updating;
	private AtomicFile archiveFile;
	private Listener listener;

	@Inject SharedPreferences preferences;
	@Inject ConnectivityChecker connectivityChecker;
	@Inject OkHttpClient httpClient;
	@Inject Bus bus;
	@Inject DataAccess dataAccess;
	@Inject BackgroundExecutor executor;

	private Request updateRequest;
	private final Callback checkCallback = new CheckCallback();
	private final Binder binder = new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Drops the client's listener so a check that finishes after unbind doesn't call into it.
		listener = null;
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Injection must come before anything below uses preferences, httpClient or bus.
		Injector.initialize(new AppModulesProvider(getApplication()));
		Injector.get().inject(this);
		// The server base comes from the tam.server system property when it is set; the request is
		// built once and reused for every check.
		updateRequest = new Request.Builder().get().url(System.getProperty("tam.server", "https://mobile-api.transit.example") + "/databases/android/version.json").build();
		archiveFile = new AtomicFile(new File(getCacheDir(), "db_update.zip"));

		bus.register(this);
		Logger.d("Service created");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bus.unregister(this);
		Logger.d("Service destroyed");
	}

	/**
	 * Stores the listener even when no check starts; a check starts only when online, when nothing
	 * is in flight and when no downloaded archive is waiting.
	 */
	public void checkForUpdate(Listener listener) {
		this.listener = listener;
		if (connectivityChecker.isConnected() && !updating && !checking && !isUpdateReady()) {
			Logger.v("Check for new version...");
			checking = true;
			httpClient.newCall(updateRequest).enqueue(checkCallback);
		}
	}

	public boolean isUpdateReady() {
		// Both the flag and the archive file are required, so a flag left set after the file is
		// gone counts as not ready and lets a new check run.
		return preferences.getBoolean("PREF_DATABASE_READY_TO_UPDATE", false) && archiveFile.getBaseFile().exists();
	}

	public void applyUpdate() {
		// Callers should check isUpdateReady first; without an archive, opening it fails and only
		// an unsuccessful event is posted.
		updating = true;
		new BackgroundTask<Long>() {
			@Override
			public Long call() throws Exception {
				return unpackArchive();
			}

			public Long unpackArchive() throws Exception {
				Logger.d("Updating database from archive...");
				synchronized (lock) {
					ZipInputStream zipStream = new ZipInputStream(archiveFile.openRead());
					// Only the first zip entry is used, and its bytes become the whole database
					// file.
					if (zipStream.getNextEntry() == null) {
						zipStream.close();
						throw new RuntimeException("Database archive is empty!");
					}

					FileOutputStream out = null;
					AtomicFile mainFile = new AtomicFile(getDatabasePath("referential_android.sqlite"));
					try {
						// AtomicFile writes to a separate file and swaps it in only on
						// finishWrite, so a failed copy leaves the old database in place.
						out = mainFile.startWrite();
						byte[] buffer = new byte[8192];
						int read;
						while ((read = zipStream.read(buffer)) > 0) {
							out.write(buffer, 0, read);
						}
						mainFile.finishWrite(out);
					}
					catch (Exception ex) {
						mainFile.failWrite(out);
						throw ex;
					}
					finally {
						zipStream.close();
					}
					archiveFile.delete();
					// Closing makes the next query reopen the replaced file, and clearing drops
					// entities read from the old one.
					dataAccess.close();
					dataAccess.clearCaches();
				}
				// Promotes the pending timestamp to current and clears the ready flag, so
				// isUpdateReady turns false.
				long newTimestamp = preferences.getLong("PREF_DATABASE_PENDING_TIMESTAMP", 0);
				preferences.edit()
						.putLong("PREF_DATABASE_TIMESTAMP", newTimestamp)
						.putLong("PREF_DATABASE_PENDING_TIMESTAMP", 0)
						.putBoolean("PREF_DATABASE_READY_TO_UPDATE", false)
						.apply();
				return newTimestamp;
			}
		}.submit(executor, new TaskCompletionListener<Long>() {
			@Override
			public void onSuccess(Long timestamp) {
				updating = false;
				// The stored value is multiplied by 1000 for the event, so 1000 becomes 1000000.
				long timestampMilli = timestamp * 1000;
				bus.post(new ReferentialUpdaterEvent(true, timestampMilli));
				Logger.i("Database updated to %s", timestamp);
			}

			@Override
			public void onError(Throwable error) {
				updating = false;
				Logger.e("Database update failed", error);
				bus.post(new ReferentialUpdaterEvent(false, 0));
			}
		});
	}

	private class CheckCallback implements Callback {
		@Override
		public void onFailure(Request request, IOException error) {
			Logger.e("Unable to check database update with %s", request.urlString(), error);
			checking = false;
		}

		@Override
		public void onResponse(Response response) throws IOException {
			if (response.isSuccessful()) {
				long hostTimestamp;
				String archiveUrl;
				try {
					String body = response.body().string();
					JSONObject descriptor = (JSONObject) new JSONTokener(body).nextValue();
					// Only the database entry keyed "2" is read; its version is compared with the
					// stored timestamp below.
					JSONObject updateDescriptor = descriptor.getJSONObject("databaseUpdates").getJSONObject(String.valueOf(2));
					hostTimestamp = updateDescriptor.getLong("version");
					archiveUrl = updateDescriptor.getString("url");

					// Compare the Play Store version code to tell the user about a newer app version
					int playVersionCode = descriptor.getInt("currentAppVersionCode");
					boolean update;
					// Only a server app version code above the installed one triggers
					// onUpdateAvailable.
					if (playVersionCode > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
						update = true;
					}
					else {
						update = false;
					}
					Logger.v("Latest Play Store versionCode %d -> update: %s", playVersionCode, update);
					if (listener != null && update) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								// The client may have unbound since the update was found.
								if (listener != null)
									listener.onUpdateAvailable();
							}
						});
					}
				}
				catch (Exception e) {
					Logger.e("Unable to parse version.json", e);
					// Any parse or lookup failure ends the check without downloading anything.
					checking = false;
					return;
				}

				// With no stored timestamp a fixed default is used, so a first check downloads
				// only when the server's value is larger.
				if (hostTimestamp > preferences.getLong("PREF_DATABASE_TIMESTAMP", 1672758694L)) {
					Logger.d("New version available: %s", hostTimestamp);
					Request downloadRequest = new Request.Builder().get().url(archiveUrl).build();
					httpClient.newCall(downloadRequest).enqueue(new DownloadCallback(hostTimestamp));
				}
				else {
					Logger.v("Database is up-to-date");
					checking = false;
				}
			}
			else {
				Logger.e("Unable to check database update with %s -> %d", response.request().urlString(), response.code());
				// Closing the unread body releases the connection.
				response.body().close();
				checking = false;
			}
		}
	}

	private class DownloadCallback implements Callback {

		private final long versionTimestamp;
		private final NotificationManager notificationManager;
		private final NotificationCompat.Builder notificationBuilder;
		/**
		 * A value of -1 means no progress notification has been shown yet, so the first call
		 * always posts one.
		 */
		int lastPercent = -1;

		public DownloadCallback(long versionTimestamp) {
			this.versionTimestamp = versionTimestamp;
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationBuilder = new NotificationCompat.Builder(ReferentialUpdaterService.this)
					.setSmallIcon(R.drawable.ic_notification)
					.setContentTitle(getString(R.string.updateService_downloadDatabaseUpdate_progressTitle))
					.setContentText(getString(R.string.updateService_downloadDatabaseUpdate_progressDescription))
					.setPriority(NotificationCompat.PRIORITY_LOW)
					.setOngoing(true)
					.setOnlyAlertOnce(true);
		}

		@Override
		public void onFailure(Request request, IOException error) {
			Logger.e("Unable to download database update with %s", request.urlString(), error);
			checking = false;
		}

		@Override
		public void onResponse(Response response) throws IOException {
			Logger.d("Updating database %s...", versionTimestamp);
			if (response.isSuccessful()) {
				// Write database archive in cache
				ResponseBody body = response.body();
				long size = body.contentLength();
				InputStream in = body.byteStream();
				try {
					FileOutputStream out = null;
					try {
						updateProgress(0, size);
						synchronized (lock) {
							out = archiveFile.startWrite();
							byte[] buffer = new byte[8192];
							int read;
							long progress = 0;
							while ((read = in.read(buffer)) > 0) {
								out.write(buffer, 0, read);
								progress += read;
								updateProgress(progress, size);
							}
							archiveFile.finishWrite(out);
						}
						// Preferences are written only after finishWrite succeeds, so a failed
						// download never marks an archive as ready.
						preferences.edit()
								.putLong("PREF_DATABASE_PENDING_TIMESTAMP", versionTimestamp)
								.putBoolean("PREF_DATABASE_READY_TO_UPDATE", true)
								.apply();
						Logger.d("Database update %s ready", versionTimestamp);
					}
					catch (Exception ex) {
						Logger.e("Failed to download new database", ex);
						// out is null when startWrite itself threw, and then there is no partial
						// write to roll back.
						if (out != null) {
							archiveFile.failWrite(out);
						}
					}
				}
				finally {
					FileUtils.closeQuietly(in);
					// The progress notification is removed whether the download succeeded or not.
					cancelNotification();
				}
			}
			else {
				Logger.e("Unable to download database update with %s -> %d", response.request().urlString(), response.code());
				response.body().close();
			}
			// Reached on both branches; it ends the check that checkForUpdate started.
			checking = false;
		}

		private void updateProgress(long progress, long size) {
			// For 30000 of 100000 bytes the percent is 30; a new notification is posted only when
			// the percent rises more than 2 past the last one shown, for example from 30 to 33. A
			// contentLength of -1 means the length is unknown, and the bar is then shown as
			// indeterminate.
			int percent = Math.round(((float) progress / (float) size) * 100f);
			if (lastPercent == -1 || percent - lastPercent > 2) {
				lastPercent = percent;
				notificationBuilder.setProgress(100, percent, size == -1);
				// Reusing the same id replaces the previous notification, and cancelNotification
				// removes it by that id.
				notificationManager.notify(4223, notificationBuilder.build());
			}
		}

		private void cancelNotification() {
			notificationManager.cancel(4223);
		}
	}

}
