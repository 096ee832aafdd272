/*
 * Compares each language's pack file with the md5 token from the server list and downloads again
 * any pack that differs. It also downloads the saved language's pack when that file is missing.
 * Downloads go through the global LanguageManager.
 */
package com.evrotia.go.music.language.languageUtils;

import android.content.Context;
import android.text.TextUtils;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.language.Md5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LanguageStateSyncer {
  private Context context;

  public LanguageStateSyncer(Context context) {
    this.context = context;
  }

  public void syncLanguageStates(List<LanguageBean> languageList) {
    // The loop runs over a copy of the list taken under the list's lock.
    synchronized (languageList) {
      if (languageList != null) {
        List<LanguageBean> temp = new ArrayList<LanguageBean>();
        temp.addAll(languageList);
        String saveCode = MusicGlobals.getLanguageManager().getSavedLanguageCode();
        for (LanguageBean bean : temp) {
          String lang = bean.getCode();
          File file = LanguageFiles.getLanguageResFile(context, lang);
          if (file.exists()) {
            String md5 = Md5Utils.computeMd5(file);
            // A file whose md5 comes back empty is left alone; a bean with no token always differs
            // and is downloaded again.
            if (!TextUtils.isEmpty(md5) && !md5.equals(bean.getMd5())) {
              MusicGlobals.getLanguageManager()
                  .downloadLanguage(lang, bean.getDownloadUrl());
            }
          } else if (lang.equals(saveCode)) {
            MusicGlobals.getLanguageManager().downloadLanguage(lang,
                bean.getDownloadUrl());
          }
        }
      }
    }
  }
}
