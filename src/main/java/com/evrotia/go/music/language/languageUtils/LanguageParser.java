/*
 * Turns the server's JSON language list into LanguageBeans, and splits language codes into their
 * language and country parts. parseLanguageList keeps the list order and keys each bean by its
 * normalised code, so a later entry with the same code replaces an earlier one. Parsing errors are
 * printed, and the beans read before the error are returned.
 */
package com.evrotia.go.music.language.languageUtils;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageParser {

  public static LinkedHashMap<String, LanguageBean> parseLanguageList(Context context,
      String data) {
    LinkedHashMap<String, LanguageBean> languageBeanMap = new LinkedHashMap<String, LanguageBean>();
    try {
      JSONArray jsonArr = new JSONArray(data);
      int len = jsonArr.length();
      for (int i = 0; i < len; i++) {
        // optJSONObject returns null for an element that is not an object, and parseLanguageBean
        // then returns no bean, so the element is skipped.
        LanguageBean bean = parseLanguageBean(context, jsonArr.optJSONObject(i));
        if (bean != null) {
          languageBeanMap.put(bean.getCode(), bean);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return languageBeanMap;
  }

  /**
   * Needs a non-empty "lang" field; "name", "url" and "token" default to empty strings when
   * absent. The installed flag shows whether the pack file already exists.
   */
  private static LanguageBean parseLanguageBean(Context context, JSONObject jsonObj) {
    LanguageBean bean = null;
    if (jsonObj != null) {
      String lang = jsonObj.optString("lang");
      if (!TextUtils.isEmpty(lang)) {
        bean = new LanguageBean();
        String[] temp = splitLanguageCode(lang);
        bean.setLanguageCode(temp[0]);
        bean.setCountryCode(temp[1]);
        bean.setInternal(false);
        boolean isInstalled = LanguageFiles.isLanguageResExists(context, bean.getCode());
        bean.setInstalled(isInstalled);
        bean.setDisplayName(jsonObj.optString("name"));
        bean.setDownloadUrl(jsonObj.optString("url"));
        bean.setMd5(jsonObj.optString("token"));
      }
    }
    return bean;
  }

  public static String[] splitLanguageCode(String languageCode) {
    // The result always has two elements. "pt-BR" or "pt_br" gives {"pt", "BR"} and "fr" gives
    // {"fr", ""}. A code with two underscores, such as "zh_Hant_TW", leaves both elements null.
    String[] result = new String[2];
    // #切割语言逻辑
    String temp = languageCode.replaceFirst("-", "_");
    if (temp.contains("_")) {
      String[] info = null;
      try {
        info = temp.split("_");
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (info != null && info.length == 2) {
        result[0] = info[0];
        result[1] = info[1].toUpperCase(Locale.US);
      }
    } else {
      result[0] = temp;
      result[1] = "";
    }
    return result;
  }
}
