/*
 * Turns JSON responses into the app's music info objects. The online catalogue is read as three
 * nested "contents" arrays: parseCategories builds groups, parseSubCategories builds the lists
 * inside each group, and parseSongs hands each song to parseSong. parseSong also checks the
 * MusicDataManager singleton for a matching local file and registers the finished song there.
 * parseModuleInfo and parseAbTestConfig read the datas.infos.cfgs array. parseTrack, parseAlbum
 * and parseArtist return an empty object when the response carries an "error" key and choose image
 * URLs by their size names. parseArtistMatches and parseAlbumMatches collect photo candidates from
 * search results.
 */
package com.evrotia.go.music.parser;

import android.text.TextUtils;

import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.AbstractMusicInfo;
import com.evrotia.go.music.info.MusicABTestConfig;
import com.evrotia.go.music.info.MusicAlbumInfo;
import com.evrotia.go.music.info.MusicArtistInfo;
import com.evrotia.go.music.info.MusicDetailInfo;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicIndexInfo;
import com.evrotia.go.music.info.MusicLyricInfo;
import com.evrotia.go.music.info.MusicOnLineGroupInfo;
import com.evrotia.go.music.info.MusicOnLineInfo;
import com.evrotia.go.music.info.MusicOnLineListInfo;
import com.evrotia.go.music.info.MusicTagInfo;
import com.evrotia.go.music.pickphoto.PhotoCandidate;
import com.evrotia.go.music.utils.AppUtils;
import com.evrotia.go.music.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析器
 */
public class MusicJsonParser {

	/**
	 * 在线音乐分类。
	 */
	public static List<MusicOnLineGroupInfo> parseCategories(JSONObject obj) throws Exception {
		// Returns an empty list, never null, when obj is null or has no non-empty "contents"
		// array; a non-object element makes getJSONObject throw, which aborts the whole parse.
		List<MusicOnLineGroupInfo> list = new ArrayList<MusicOnLineGroupInfo>();
		if (obj != null) {
			JSONArray array = obj.optJSONArray("contents");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					MusicOnLineGroupInfo musicOnLineGroupInfo = new MusicOnLineGroupInfo();
					// The group and its sub-lists all go through parseBannerInfo, so every level
					// uses the same key-to-field mapping from AbstractMusicInfo.
					parseBannerInfo(musicOnLineGroupInfo, o);
					parseSubCategories(o, musicOnLineGroupInfo);
					list.add(musicOnLineGroupInfo);
				}
			}
		}
		return list;
	}

	/**
	 * Each entry of the group's "contents" becomes one MusicOnLineListInfo, appended to
	 * categroy.getGroups() in JSON order.
	 */
	private static void parseSubCategories(JSONObject obj, MusicOnLineGroupInfo categroy) throws Exception {
		if (obj != null) {
			JSONArray array = obj.optJSONArray("contents");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					MusicOnLineListInfo list = new MusicOnLineListInfo();
					JSONObject o = array.getJSONObject(i);
					parseBannerInfo(list, o);
					parseSongs(o, list);
					categroy.getGroups().add(list);
				}
			}
		}
	}

	/**
	 * Songs are appended to list.getItems() in the order of this level's "contents" array.
	 */
	private static void parseSongs(JSONObject obj, MusicOnLineListInfo list) throws Exception {
		if (obj != null) {
			JSONArray array = obj.optJSONArray("contents");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.optJSONObject(i);
					MusicOnLineInfo parseSong = parseSong(o);
					list.getItems().add(parseSong);
				}
			}
		}
	}

	/**
	 * Missing keys fall back to defaults through the opt* getters: an empty string for text and 0
	 * for numbers, or "<unknow>" for the singer.
	 */
	public static MusicOnLineInfo parseSong(JSONObject obj) throws Exception {
		MusicOnLineInfo o = new MusicOnLineInfo();
		o.setMusicName(obj.optString("song_name", ""));
		// Both the remote image path and the local image path are read from the same
		// "album_local_images" key.
		o.setMusicImagePath(obj.optString("album_local_images", ""));
		o.setMusicServerPath(obj.optString("song_download_url"));
		o.setCopyRightLink(obj.optString("license_url"));
		o.setUpdateTime(obj.optLong("update_time_in_mills"));
		o.setMusicImageLocalPath(obj.optString("album_local_images", ""));
		o.setId(obj.optLong("id", 0));
		o.setProgress(0);
		o.setMusicExtras(obj.optString("extra", ""));
		o.setMusicSourceId(obj.optInt("source_id", 0));
		// The duration is converted only when "song_play_time" is non-empty; otherwise it keeps
		// the object's default.
		String mmss = obj.optString("song_play_time");
		if (!TextUtils.isEmpty(mmss)) {
			o.setMusicDuration(AppUtils.parseDurationMillis(mmss));
		}
		MusicAlbumInfo album = new MusicAlbumInfo();
		album.setAlbumName(obj.optString("album_name"));
		// The album id and the artist id are keys built from the song name paired with the album
		// name or the singer. A matching local song can replace them further down.
		String albumId = MusicDataManager.getInstance().buildOnlineKey(obj.optString("song_name", ""), obj.optString("album_name"));
		album.setAlbumId(albumId);

		MusicArtistInfo artist = new MusicArtistInfo();
		// The same "<unknow>" fallback feeds both the artist name and its key, so the two stay
		// consistent when "singer" is absent.
		artist.setArtistName(obj.optString("singer", "<unknow>"));
		String artistId = MusicDataManager.getInstance().buildOnlineKey(obj.optString("song_name", ""), obj.optString("singer", "<unknow>"));
		artist.setArtistId(artistId);

		o.setAlbumInfo(album);
		o.setArtistInfo(artist);

		// check local if exist the same audio
		if (MusicDataManager.getInstance().hasLocalSong(o)) {
			o.setState(4);
			MusicFileInfo findLocalSongFor = MusicDataManager.getInstance().getLocalSong(o);
			o.setMusicFilePath(findLocalSongFor.getMusicPath());
			if (!TextUtils.isEmpty(findLocalSongFor.getArtistID())) {
				artist.setArtistId(findLocalSongFor.getArtistID());
			}
			if (!TextUtils.isEmpty(findLocalSongFor.getAlbumID())) {
				album.setAlbumId(findLocalSongFor.getAlbumID());
			}
		} else {
			o.setState(1);
			o.setMusicFilePath(o.getMusicServerPath());
		}
		// Registration comes last, so the manager receives the final state, path and ids. It runs
		// for every song parsed, including songs reached through parseCategories.
		MusicDataManager.getInstance().putOnlineSong(o);
		return o;
	}

	/**
	 * Maps the shared banner keys onto the generic fields: "style" goes through setArtist,
	 * "data_type" through setDuration and "type" through setCount. Absent keys give "" or 0.
	 */
	private static void parseBannerInfo(AbstractMusicInfo p, JSONObject obj) {
		if (obj != null) {
			p.setUrl(obj.optString("banner"));
			p.setPath(obj.optString("icon"));
			p.setPosition(obj.optInt("id"));
			p.setName(obj.optString("name"));
			p.setArtist(obj.optString("style"));
			p.setDuration(obj.optInt("data_type"));
			p.setCount(obj.optInt("type"));
		}
	}

	/**
	 * 解析模块ID配置，无数据时返回null。
	 */
	public static MusicIndexInfo parseModuleInfo(JSONObject obj) {
		// The result is returned only when cfgs has at least one entry. A null obj, an empty
		// array, or any missing key or wrong type (the exception is caught below) yields null.
		MusicIndexInfo info = new MusicIndexInfo();
		if (obj != null) {
			try {
				JSONObject datas = obj.getJSONObject("datas");
				JSONObject infos = datas.getJSONObject("infos");
				JSONArray cfgs = infos.getJSONArray("cfgs");
				if (cfgs != null) {
					if (cfgs.length() > 0) {
						// Only the first cfg entry is read; its "moduleid" becomes the index.
						JSONObject json = cfgs.getJSONObject(0);
						int moduleid = json.getInt("moduleid");
						info.setIndex(moduleid);
						return info;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * AB测试数据解析
	 */
	public static MusicABTestConfig parseAbTestConfig(JSONObject obj) {
		// Unlike parseModuleInfo, this always returns an object; on null input or a JSON error its
		// fields stay unset.
		MusicABTestConfig mMusicABTestConfig = new MusicABTestConfig();
		if (obj != null) {
			try {
				JSONObject datas = obj.getJSONObject("datas");
				JSONObject infos = datas.getJSONObject("infos");
				if (infos != null) {
					JSONArray jsonArray = infos.getJSONArray("cfgs");
					if (jsonArray != null) {
						if (jsonArray.length() > 0) {
							JSONObject json = null;
							StringBuffer configId = new StringBuffer("");
							StringBuffer schemecfg = new StringBuffer("");
							// Joins all entries with spaces. For example, cfgs [{cfg_id:3,
							// schemecfg:"a"}, {cfg_id:7, schemecfg:"b"}] gives configId "3 7" and
							// schemecfg "a b". A JSONException partway through leaves both fields
							// unset, because the setters run only after the loop.
							for (int i = 0; i < jsonArray.length(); i++) {
								json = jsonArray.getJSONObject(i);
								if (json != null) {
									configId.append(json.getInt("cfg_id") + " ");
									schemecfg.append(json.getString("schemecfg") + " ");
								}
							}
							mMusicABTestConfig.setConfigId(configId.toString().trim());
							mMusicABTestConfig.setSchemecfg(schemecfg.toString().trim());
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mMusicABTestConfig;
	}

	public static MusicLyricInfo parseTrack(JSONObject obj) throws Exception {
		MusicLyricInfo info = new MusicLyricInfo();
		// An "error" key short-circuits to an empty info; any other missing required key makes a
		// get* call throw to the caller.
		if (obj.has("error")) {
			return info;
		}
		if (obj.has("track")) {
			JSONObject track = obj.getJSONObject("track");
			// Fields map as follows: the track name goes to title, duration to artist, artist.name
			// to album, album.title to url, the last image's "#text" to lyrics and album
			// "@attr".position to coverUrl.
			info.setTitle(track.getString("name"));
			info.setArtist(track.getString("duration"));
			if (track.has("artist"))
				info.setAlbum(track.getJSONObject("artist").getString("name"));
			if (track.has("album")) {
				JSONObject album = track.getJSONObject("album");
				info.setUrl(album.getString("title"));
				JSONArray array = album.getJSONArray("image");
				// The last element of "image" is taken; an empty array gives index -1, and
				// getJSONObject throws.
				info.setLyrics(array.getJSONObject(array.length() - 1).getString("#text"));
				info.setCoverUrl(album.getJSONObject("@attr").getString("position"));
			}
		}

		return info;
	}

	public static MusicTagInfo parseAlbum(JSONObject obj) throws Exception {
		MusicTagInfo info = new MusicTagInfo();
		if (obj.has("error")) {
			return info;
		}
		if (obj.has("album")) {
			JSONObject album = obj.getJSONObject("album");
			info.setArtist(album.getString("artist"));
			info.setTitle(album.getString("name"));
			if (album.has("image")) {
				JSONArray images = album.getJSONArray("image");
				// Keyed by size, so a repeated size keeps the later URL.
				Map<String, String> urls = new HashMap<String, String>();
				for (int i = 0; i < images.length(); i++) {
					JSONObject image = images.getJSONObject(i);
					urls.put(image.getString("size"), image.getString("#text"));
				}
				// The genre takes the largest image available ("mega", then "extralarge"), and the
				// album takes "large", then "medium", then "small". If no large size exists, the
				// genre falls back to the album URL. For example, with only "medium" present, both
				// fields get the medium URL.
				if (urls.containsKey("mega")) {
					info.setGenre(urls.get("mega"));
				} else if (urls.containsKey("extralarge")) {
					info.setGenre(urls.get("extralarge"));
				}
				if (urls.containsKey("large")) {
					info.setAlbum(urls.get("large"));
				} else if (urls.containsKey("medium")) {
					info.setAlbum(urls.get("medium"));
				} else if (urls.containsKey("small")) {
					info.setAlbum(urls.get("small"));
				}
				if (TextUtils.isEmpty(info.getGenre()) && !TextUtils.isEmpty(info.getAlbum())) {
					info.setGenre(info.getAlbum());
				}
			}
			// Track names become the tags in array order; tags stay unset when "tracks" has no
			// "track" array.
			if (album.has("tracks")) {
				JSONObject tracks = album.getJSONObject("tracks");
				if (tracks.has("track")) {
					JSONArray datas = tracks.getJSONArray("track");
					List<String> tags = new ArrayList<String>();
					for (int i = 0; i < datas.length(); i++) {
						JSONObject track = datas.getJSONObject(i);
						tags.add(track.getString("name"));
					}
					info.setTags(tags);
				}
			}
		}
		return info;
	}

	public static MusicDetailInfo parseArtist(JSONObject obj) throws Exception {
		MusicDetailInfo info = new MusicDetailInfo();
		if (obj.has("error")) {
			return info;
		}
		if (obj.has("artist")) {
			JSONObject artist = obj.getJSONObject("artist");
			info.setName(artist.getString("name"));
			if (artist.has("image")) {
				JSONArray images = artist.getJSONArray("image");
				Map<String, String> urls = new HashMap<String, String>();
				for (int i = 0; i < images.length(); i++) {
					JSONObject image = images.getJSONObject(i);
					urls.put(image.getString("size"), image.getString("#text"));
				}
				// Follows the same size preference as parseAlbum: the description takes "mega" or
				// "extralarge", the summary takes "large", "medium" or "small", and the
				// description falls back to the summary.
				if (urls.containsKey("mega")) {
					info.setDescription(urls.get("mega"));
				} else if (urls.containsKey("extralarge")) {
					info.setDescription(urls.get("extralarge"));
				}
				if (urls.containsKey("large")) {
					info.setSummary(urls.get("large"));
				} else if (urls.containsKey("medium")) {
					info.setSummary(urls.get("medium"));
				} else if (urls.containsKey("small")) {
					info.setSummary(urls.get("small"));
				}
				if (TextUtils.isEmpty(info.getDescription()) && !TextUtils.isEmpty(info.getSummary())) {
					info.setDescription(info.getSummary());
				}
			}
		}
		return info;
	}

	public static List<PhotoCandidate> parseArtistMatches(JSONObject data) {
		List<PhotoCandidate> photos = new ArrayList<PhotoCandidate>();
		try {
			// A missing results path makes this throw; the exception is caught, and the list
			// returned is empty.
			JSONArray matches = data.getJSONObject("results").getJSONObject("artistmatches")
					.getJSONArray("artist");
			for (int i = 0; i < matches.length(); i++) {
				JSONArray images = matches.getJSONObject(i).getJSONArray("image");
				String thumbImge = null, bigImage = null;
				// Sizes other than "extralarge" and "mega" skip the logging; if a size repeats,
				// the later URL wins.
				for (int j = 0; j < images.length(); j++) {
					JSONObject image = images.getJSONObject(j);
					if (image.getString("size").equals("extralarge")) {
						bigImage = image.optString("#text");
					} else if (image.getString("size").equals("mega")) {
						thumbImge = image.optString("#text");
					} else {
						continue;
					}
					DebugLog.debugLog("pickphoto", image.optString("#text"));
					DebugLog.debugLog("pickphoto", image.optString("size"));
				}

				// A match is kept when either URL is non-empty, so one side of a candidate may be
				// null.
				if (!TextUtils.isEmpty(bigImage) || !TextUtils.isEmpty(thumbImge)) {
					photos.add(new PhotoCandidate(bigImage, thumbImge));
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return photos;
	}

	public static List<PhotoCandidate> parseAlbumMatches(JSONObject data) {
		List<PhotoCandidate> photos = new ArrayList<PhotoCandidate>();
		try {
			// Works like parseArtistMatches but reads results.albummatches.album; candidates are
			// added under the same non-empty rule.
			JSONArray matches = data.getJSONObject("results").getJSONObject("albummatches")
					.getJSONArray("album");
			for (int i = 0; i < matches.length(); i++) {
				JSONArray images = matches.getJSONObject(i).getJSONArray("image");
				String thumbImge = null, bigImage = null;
				for (int j = 0; j < images.length(); j++) {
					JSONObject image = images.getJSONObject(j);
					if (image.getString("size").equals("extralarge")) {
						bigImage = image.optString("#text");
					} else if (image.getString("size").equals("mega")) {
						thumbImge = image.optString("#text");
					} else {
						continue;
					}
					DebugLog.debugLog("pickphoto", image.optString("#text"));
					DebugLog.debugLog("pickphoto", image.optString("size"));
				}

				if (!TextUtils.isEmpty(bigImage) || !TextUtils.isEmpty(thumbImge)) {
					photos.add(new PhotoCandidate(bigImage, thumbImge));
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return photos;
	}
}
