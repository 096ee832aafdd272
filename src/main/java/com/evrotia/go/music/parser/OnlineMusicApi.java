package com.evrotia.go.music.parser;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.info.MusicABTestConfig;
import com.evrotia.go.music.info.MusicIndexInfo;
import com.evrotia.go.music.info.MusicOnLineGroupInfo;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.utils.DebugLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * HTTP client of the online services. Two base URLs come from the settings
 * (R.string.online_api_base_url for the music server, R.string.music_info_api_base_url for album
 * info and image search). The GET helpers return the reply body, or "" when every attempt
 * failed. The requests run on a worker thread and call back there; replies are parsed by
 * MusicJsonParser.
 */
public class OnlineMusicApi {

	private static final String TAG = "OnlineMusicApi";
	private static final int DEFAULT_TIMEOUT = 10000;

	/**
	 * Results of a request. onFailure: no reply; onError: a reply that could not be parsed.
	 */
	public static abstract class ResultCallback<T> {

		public void onSuccess(T result) {
		}

		public void onError(String message) {
		}

		public void onFailure(String message) {
		}
	}

	public static String getServerBaseUrl() {
		return MusicGlobals.getAppContext().getString(R.string.online_api_base_url);
	}

	private static String getInfoBaseUrl() {
		return MusicGlobals.getAppContext().getString(R.string.music_info_api_base_url);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String get(String url) {
		return httpGet(url, 0, DEFAULT_TIMEOUT);
	}

	public static String getWithRetryCount(String url, int retryCount) {
		return httpGet(url, retryCount, DEFAULT_TIMEOUT);
	}

	/**
	 * Tries up to retryCount + 1 times; a reply other than 2xx counts as a failure.
	 */
	public static String httpGet(String url, int retryCount, int timeoutMs) {
		for (int attempt = 0; attempt <= retryCount; attempt++) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(timeoutMs);
				connection.setReadTimeout(timeoutMs);
				connection.setRequestMethod("GET");
				int code = connection.getResponseCode();
				if (code >= 200 && code < 300) {
					return readBody(connection.getInputStream());
				}
				DebugLog.debugLog(TAG, "GET " + url + " -> " + code);
			} catch (IOException e) {
				DebugLog.debugLog(TAG, "GET " + url + " failed: " + e);
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		return "";
	}

	private static String readBody(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * URL of the album info (cover images and track names) of an artist's album.
	 */
	public static String requestAlbumInfo(String artist, String album) {
		return getInfoBaseUrl() + "?method=album.getinfo&artist=" + encode(artist) + "&album="
				+ encode(album) + "&format=json";
	}

	/**
	 * URL of the artist search, whose matches carry images.
	 */
	public static String searchArtist(String key) {
		return getInfoBaseUrl() + "?method=artist.search&artist=" + encode(key) + "&format=json";
	}

	/**
	 * URL of the album search, whose matches carry images.
	 */
	public static String searchAlbum(String key) {
		return getInfoBaseUrl() + "?method=album.search&album=" + encode(key) + "&format=json";
	}

	/**
	 * The online category tree (categories, lists, songs).
	 */
	public static void requestCategories(ResultCallback<List<MusicOnLineGroupInfo>> callback) {
		request(getServerBaseUrl() + "music/categories", new Parser<List<MusicOnLineGroupInfo>>() {
			@Override
			public List<MusicOnLineGroupInfo> parse(JSONObject reply) throws Exception {
				return MusicJsonParser.parseCategories(reply);
			}
		}, callback);
	}

	/**
	 * The A/B test schemes of a module for a business id.
	 */
	public static void requestAbTestConfig(String businessId, int moduleId,
			ResultCallback<MusicABTestConfig> callback) {
		request(getServerBaseUrl() + "abtest/config?business_id=" + encode(businessId)
				+ "&module_id=" + moduleId, new Parser<MusicABTestConfig>() {
			@Override
			public MusicABTestConfig parse(JSONObject reply) {
				return MusicJsonParser.parseAbTestConfig(reply);
			}
		}, callback);
	}

	/**
	 * The ad module for an install channel; null in onSuccess when the reply names none.
	 */
	public static void requestAdModule(String buyChannel, long moduleId,
			ResultCallback<MusicIndexInfo> callback) {
		request(getServerBaseUrl() + "ad/module?buy_channel=" + encode(buyChannel)
				+ "&module_id=" + moduleId, new Parser<MusicIndexInfo>() {
			@Override
			public MusicIndexInfo parse(JSONObject reply) {
				return MusicJsonParser.parseModuleInfo(reply);
			}
		}, callback);
	}

	private interface Parser<T> {
		T parse(JSONObject reply) throws Exception;
	}

	private static <T> void request(final String url, final Parser<T> parser,
			final ResultCallback<T> callback) {
		AsyncThreads.execute(new Runnable() {
			@Override
			public void run() {
				String reply = get(url);
				if (reply.length() == 0) {
					callback.onFailure("no reply from " + url);
					return;
				}
				T result;
				try {
					result = parser.parse(new JSONObject(reply));
				} catch (Exception e) {
					callback.onError(e.toString());
					return;
				}
				callback.onSuccess(result);
			}
		});
	}
}
