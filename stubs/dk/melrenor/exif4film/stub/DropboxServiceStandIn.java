/*
 * Stand-in for the Dropbox service (its sign-in and its cloud API), which no machine here reaches.
 * It answers in memory the requests that DropboxWrapper makes through the Dropbox SDK:
 * oauth2/token (the sign-in's code exchange), 2/users/get_current_account and 2/files/upload,
 * and keeps the uploaded files. The real service stays the default: only tests and runs switch
 * this on, with DropboxWrapper.setHttpRequestor(new DropboxServiceStandIn(displayName)).
 */
package dk.melrenor.exif4film.stub;

import com.dropbox.core.http.HttpRequestor;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

/**
 * One Dropbox account, signed in by authorize() and reached through this HttpRequestor.
 */
public class DropboxServiceStandIn extends HttpRequestor {
	static final String UID = "418071307";
	static final String ACCOUNT_ID = "dbid:AAD3oUuBcQ-exif4film-stand-in-acct1";

	private final String displayName;
	private final Map<String, byte[]> uploadedFiles = new LinkedHashMap<String, byte[]>();
	private String authorizationCode;
	private String accessToken;

	/**
	 * @param displayName the name of the account that signs in
	 */
	public DropboxServiceStandIn(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Plays the user who signs in on Dropbox's authorize page, which the SDK's AuthActivity opens
	 * in the browser.
	 * @param authorizeUrl the page's URL (the data of the browser intent)
	 * @return The URL by which Dropbox sends the browser back into the app (to AuthActivity's onNewIntent)
	 */
	public synchronized String authorize(String authorizeUrl) {
		Map<String, String> params = parseForm(authorizeUrl.substring(authorizeUrl.indexOf('?') + 1));
		authorizationCode = "code-" + UUID.randomUUID();
		return "db-" + params.get("k") + "://1/connect?oauth_token=" + encode("oauth2code:")
				+ "&oauth_token_secret=" + encode(authorizationCode) + "&uid=" + UID
				+ "&state=" + encode(params.get("state"));
	}

	/**
	 * @return The access token that the sign-in gave out, null before
	 */
	public synchronized String getAccessToken() {
		return accessToken;
	}

	/**
	 * @return The uploaded files' contents by name (the path in the app folder, without its leading "/")
	 */
	public synchronized Map<String, byte[]> getUploadedFiles() {
		return new LinkedHashMap<String, byte[]>(uploadedFiles);
	}

	@Override
	public Response doGet(String url, Iterable<Header> headers) throws IOException {
		throw new IOException("The Dropbox stand-in serves no GET " + url);
	}

	@Override
	public Uploader startPost(String url, Iterable<Header> headers) {
		return new RequestUploader(url, headers);
	}

	@Override
	public Uploader startPut(String url, Iterable<Header> headers) throws IOException {
		throw new IOException("The Dropbox stand-in serves no PUT " + url);
	}

	synchronized Response answer(String url, Map<String, String> headers, byte[] body) throws IOException {
		if (url.endsWith("/oauth2/token")) {
			Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
			if (authorizationCode == null || !authorizationCode.equals(form.get("code"))) {
				return json(400, "{\"error\": \"invalid_grant\"}");
			}
			authorizationCode = null;
			accessToken = "token-" + UUID.randomUUID();
			return json(200, "{\"access_token\": " + quote(accessToken) + ", \"token_type\": \"bearer\", "
					+ "\"expires_in\": 14400, \"refresh_token\": " + quote("refresh-" + UUID.randomUUID()) + ", "
					+ "\"uid\": " + quote(UID) + ", \"account_id\": " + quote(ACCOUNT_ID) + "}");
		}
		if (accessToken == null || !("Bearer " + accessToken).equals(headers.get("Authorization"))) {
			return json(401, "{\"error_summary\": \"invalid_access_token/\", \"error\": {\".tag\": \"invalid_access_token\"}}");
		}
		if (url.endsWith("/2/users/get_current_account")) {
			return json(200, "{\"account_id\": " + quote(ACCOUNT_ID) + ", \"name\": {\"given_name\": " + quote(displayName)
					+ ", \"surname\": \"\", \"familiar_name\": " + quote(displayName) + ", \"display_name\": "
					+ quote(displayName) + ", \"abbreviated_name\": " + quote(displayName.substring(0, 1)) + "}, "
					+ "\"email\": \"stand-in@example.com\", \"email_verified\": true, \"disabled\": false, "
					+ "\"locale\": \"en\", \"referral_link\": \"https://db.tt/stand-in\", \"is_paired\": false, "
					+ "\"account_type\": {\".tag\": \"basic\"}, \"root_info\": {\".tag\": \"user\", "
					+ "\"root_namespace_id\": \"3235641\", \"home_namespace_id\": \"3235641\"}}");
		}
		if (url.endsWith("/2/files/upload")) {
			String path = readPath(headers.get("Dropbox-API-Arg"));
			String name = path.substring(path.lastIndexOf('/') + 1);
			uploadedFiles.put(path.substring(1), body);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			String now = format.format(new Date());
			return json(200, "{\"name\": " + quote(name) + ", \"id\": \"id:" + uploadedFiles.size() + "\", "
					+ "\"client_modified\": \"" + now + "\", \"server_modified\": \"" + now + "\", "
					+ "\"rev\": \"" + String.format("%09x", uploadedFiles.size()) + "\", \"size\": " + body.length + ", "
					+ "\"path_lower\": " + quote(path.toLowerCase(Locale.US)) + ", \"path_display\": " + quote(path) + "}");
		}
		return json(404, "{\"error_summary\": \"not_found/\"}");
	}

	/**
	 * A request whose body is kept in memory and answered by the stand-in when it is finished.
	 */
	class RequestUploader extends Uploader {
		final String url;
		final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		boolean aborted;

		RequestUploader(String url, Iterable<Header> headers) {
			this.url = url;
			for (Header header : headers) {
				this.headers.put(header.getKey(), header.getValue());
			}
		}

		@Override
		public OutputStream getBody() {
			return body;
		}

		@Override
		public void close() {
			// the request holds nothing but memory
		}

		@Override
		public void abort() {
			aborted = true;
		}

		@Override
		public Response finish() throws IOException {
			if (aborted) {
				throw new IOException("Request aborted: " + url);
			}
			return answer(url, headers, body.toByteArray());
		}
	}

	private static Response json(int status, String body) {
		Map<String, List<String>> headers = new HashMap<String, List<String>>();
		headers.put("Content-Type", Collections.singletonList("application/json"));
		return new Response(status, new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)), headers);
	}

	/**
	 * @return The "path" of the JSON argument of a content request
	 */
	private static String readPath(String argument) throws IOException {
		JsonParser parser = new JsonFactory().createParser(argument);
		while (parser.nextToken() != null) {
			if (parser.getCurrentToken() == JsonToken.FIELD_NAME && "path".equals(parser.getCurrentName())) {
				parser.nextToken();
				return parser.getText();
			}
		}
		throw new IOException("No path in " + argument);
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				params.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
			}
		}
		return params;
	}

	private static String quote(String value) {
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
