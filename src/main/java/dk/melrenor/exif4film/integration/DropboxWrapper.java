package dk.melrenor.exif4film.integration;

import android.content.Context;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.json.JsonReadException;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.util.IOUtil;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.WriteMode;

import dk.melrenor.exif4film.Exif4FilmApplication;
import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.common.SharedPreferencesProxy;
import dk.melrenor.exif4film.log.LogBridge;

import java.io.ByteArrayInputStream;

/**
 * Links a Dropbox account (OAuth 2 with PKCE through the SDK's AuthActivity) and uploads
 * exports into it. The account's credential and display name live in the app's preferences.
 */
public class DropboxWrapper {
	/**
	 * The app key of Exif4Film's Dropbox app: a placeholder until the app is registered with
	 * Dropbox. The manifest's AuthActivity answers the scheme "db-" + APP_KEY.
	 */
	public static final String APP_KEY = "placeholder-app-key";

	public static final String PREF_STRING_DROPBOX_CREDENTIAL = "PREF_STRING_DROPBOX_CREDENTIAL";
	public static final String PREF_STRING_DROPBOX_DISPLAY_NAME = "PREF_STRING_DROPBOX_DISPLAY_NAME";

	static final String CLIENT_IDENTIFIER = "Exif4Film";

	/** How long finishAuthentication waits for the account's name (ms); a later answer is still stored */
	static final long ACCOUNT_LOOKUP_TIMEOUT = 4000;

	/** Carries the requests to Dropbox; null for the SDK's own, which talks to the real service */
	static HttpRequestor httpRequestor;

	public interface DropboxListener {
		void onProgress(int progress);
	}

	/**
	 * Sends the requests to the given requestor instead of the real Dropbox service. Only tests
	 * and runs call this (with a stand-in of the service); null goes back to the real service.
	 */
	public static void setHttpRequestor(HttpRequestor requestor) {
		httpRequestor = requestor;
	}

	/**
	 * @return The linked account's credential (access and refresh token), null when no account is linked
	 */
	public DbxCredential getAccessTokens() {
		String serialized = SharedPreferencesProxy.getStringPreference(PREF_STRING_DROPBOX_CREDENTIAL, null);
		if (serialized == null) {
			return null;
		}
		try {
			return DbxCredential.Reader.readFully(serialized);
		} catch (JsonReadException e) {
			LogBridge.error("Stored Dropbox credential is unreadable.", e);
			return null;
		}
	}

	/**
	 * @return The linked account's display name, null when unknown
	 */
	public String getDisplayName() {
		return SharedPreferencesProxy.getStringPreference(PREF_STRING_DROPBOX_DISPLAY_NAME, null);
	}

	/**
	 * Opens Dropbox's sign-in (the Dropbox app or the browser); finishAuthentication reads the
	 * outcome once the calling activity resumes.
	 */
	public void startAuthentication(Context context) {
		Auth.startOAuth2PKCE(context, APP_KEY, getRequestConfig());
	}

	/**
	 * Stores the credential of the sign-in started by startAuthentication, and the account's name.
	 * @throws Exception (message dropbox_authentication_failed) when the sign-in did not succeed
	 */
	public void finishAuthentication() throws Exception {
		final DbxCredential credential = Auth.getDbxCredential();
		if (credential == null) {
			throw new Exception(Exif4FilmApplication.getAppContext().getString(R.string.dropbox_authentication_failed));
		}
		final String serialized = DbxCredential.Writer.writeToString(credential);
		SharedPreferencesProxy.setStringPreference(PREF_STRING_DROPBOX_CREDENTIAL, serialized);
		SharedPreferencesProxy.setStringPreference(PREF_STRING_DROPBOX_DISPLAY_NAME, null);

		// Android allows no network on the main thread, from which this is called
		Thread accountLookup = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String displayName = new DbxClientV2(getRequestConfig(), credential)
							.users().getCurrentAccount().getName().getDisplayName();
					// unless the account was unlinked or replaced meanwhile
					if (serialized.equals(SharedPreferencesProxy.getStringPreference(PREF_STRING_DROPBOX_CREDENTIAL, null))) {
						SharedPreferencesProxy.setStringPreference(PREF_STRING_DROPBOX_DISPLAY_NAME, displayName);
					}
				} catch (DbxException e) {
					LogBridge.error("Failed reading the linked Dropbox account.", e);
				}
			}
		});
		accountLookup.start();
		accountLookup.join(ACCOUNT_LOOKUP_TIMEOUT);
	}

	/**
	 * Forgets the linked account.
	 */
	public void unlinkAccount() {
		SharedPreferencesProxy.setStringPreference(PREF_STRING_DROPBOX_CREDENTIAL, null);
		SharedPreferencesProxy.setStringPreference(PREF_STRING_DROPBOX_DISPLAY_NAME, null);
	}

	/**
	 * Uploads the file into the linked account's app folder, replacing a file of the same name.
	 * Call it off the main thread.
	 * @param listener told the progress in percent
	 */
	public void uploadFile(String fileName, byte[] contents, final DropboxListener listener) throws Exception {
		DbxCredential credential = getAccessTokens();
		if (credential == null) {
			throw new Exception(Exif4FilmApplication.getAppContext().getString(R.string.pref_dropbox_summary_no_auth_data));
		}
		final long size = contents.length;
		new DbxClientV2(getRequestConfig(), credential).files()
				.uploadBuilder("/" + fileName)
				.withMode(WriteMode.OVERWRITE)
				.uploadAndFinish(new ByteArrayInputStream(contents), new IOUtil.ProgressListener() {
					@Override
					public void onProgress(long bytesWritten) {
						listener.onProgress(size == 0 ? 100 : (int) (bytesWritten * 100 / size));
					}
				});
	}

	private static DbxRequestConfig getRequestConfig() {
		DbxRequestConfig.Builder builder = DbxRequestConfig.newBuilder(CLIENT_IDENTIFIER);
		if (httpRequestor != null) {
			builder.withHttpRequestor(httpRequestor);
		}
		return builder.build();
	}
}
