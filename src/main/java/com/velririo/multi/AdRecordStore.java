package com.velririo.multi;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps ad records as one JSON object holding an array, compressed to Base64 and stored under a
 * single preference key. New entries go to the end of the array.
 */
public class AdRecordStore {
    
    private final String storageKey = StringCipher.decrypt("cMOlqewep4+Mjym+bIT+1Gw/M2NXow==eqVbdVORd6GTArow8U77HS6M");

    private final String recordsKey = StringCipher.decrypt("JFh0hFzIBmuYXvNl37ZYR4BjAn2ldQ==uoaacsgak1RlTWcpcwUQGIVA");

    private final String adIdKey = StringCipher.decrypt("Rpax8o5nHT3lZjgrPrg=lWjnbdMoJAYxRJ01U3tkavVa");

    private final String titleKey = StringCipher.decrypt("BvIL2lPQjyfjc94NiCc=3qyA6xZDG53jG7gea8zkPh69");

    private final String descKey = StringCipher.decrypt("LDsvPoe0l8Q9stOAHSCojMalVeXrfQ==9aiAu0wEyK7n5NxbpcCNREqJ");

    private final String placementKey = StringCipher.decrypt("2V0LfongFze8jSawY78=XPa7my49fH0Z345m5X9VuzlW");

    private final String iconKey = StringCipher.decrypt("Uqnd7zqVXI5SPLG7KRm45ggh5sPveQ==NOB5WaO1GDH380tW7HmGPa3R");

    private final String impressionKey = StringCipher.decrypt("xkJ5TQ1ahFCoMJYuJNftNvg1yVvt5g==q6Uw46lKu0A04a0h3Beqnrcv");

    private final String clickKey = StringCipher.decrypt("lwzijcfzo6mVvDxR9iPsw9Q+d0Drvg==kL3ZKFPRV0Z1ZrUO6TAW9WAO");

    private final String priorityKey = StringCipher.decrypt("NPj5mfAVZsTsoKDwd0U=d8Ms0yuzEvOPZqzUGNRFlgT9");

    private final String timeKey = StringCipher.decrypt("Hri4hHeGZ8AhsxPGzk8TnAm9d5TsOA==iusRSPKl8YxZdPP96wNmzNF2");

    private final String typeKey = StringCipher.decrypt("QjeA0UAQaLEEG8uOki9wwbd2fmRl8w==SAn5vgePCu6Mny6OAXKPIYmp");

    private final String weightKey = StringCipher.decrypt("3w6GtI1ctuymbwxnZwc=AxFtCVJxPwfsKJDrzn39lStX");

    private final String urlKey = StringCipher.decrypt("zGlbE4QiRbFFfekSUXV0AfLhIvllbw==9AC43OV2cQRevmFPdWQYKtL1");

    private final String extraKey = StringCipher.decrypt("0mPz0TDzrcCX9rja2oVZ2rECA5DRew==ylOZqJ0MUozFM5C2c85oq3GL");

    private final int typeSlot1 = 1;

    private final int typeSlot2 = 2;

    private final int typeSlot3 = 3;

    private final int typeSlot4 = 4;

    private String cachedJson = null;

    private Context context;

    /**
     * Holds the first Context it is given; later calls to getInstance ignore their argument.
     */
    private static AdRecordStore instance = null;

    private AdRecordStore(Context context) {
        this.context = context;
    }

    public static AdRecordStore getInstance(Context context) {
        if (instance == null) {
            synchronized (AdRecordStore.class) {
                if (instance == null) {
                    instance = new AdRecordStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * A missing time field makes getLong throw. The catch then returns a partly filled record,
     * never null, so fields after the time stay at their defaults.
     */
    private ReportRecord parseRecord(JSONObject json) {
        ReportRecord reportRecord = null;
        try {
            reportRecord = new ReportRecord();
            reportRecord.adId = json.optString(adIdKey);
            reportRecord.title = json.optString(titleKey);
            reportRecord.desc = json.optString(descKey);
            reportRecord.placement = json.optString(placementKey);
            reportRecord.icon = json.optString(iconKey);
            reportRecord.impression = json.optLong(impressionKey);
            reportRecord.click = json.optLong(clickKey);
            reportRecord.priority = json.optInt(priorityKey);
            reportRecord.time = json.getLong(timeKey);
            reportRecord.type = json.optInt(typeKey);
            reportRecord.weight = json.optInt(weightKey);
            reportRecord.url = json.optString(urlKey);
            reportRecord.extra = json.optString(extraKey);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return reportRecord;
    }

    // Searches from the newest entry; only the lookup by priority collects every match
    private List<ReportRecord> findRecords(String value, int typeValue) {
        List<ReportRecord> records = null;
        try {
            String jsonStore = readJson();
            if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(jsonStore)) {
                JSONObject jsonStoreObj = new JSONObject(jsonStore);
                JSONArray jsonArray = jsonStoreObj.getJSONArray(recordsKey);
                if (jsonArray != null && jsonArray.length() > 0) {
                    records = new ArrayList<ReportRecord>();
                    int size = jsonArray.length() - 1;
                    for (int i = size; i >= 0; i--) {
                        JSONObject itemObj = jsonArray.optJSONObject(i);
                        String typeKey = null;
                        switch (typeValue) {
                            case typeSlot1:
                                typeKey = itemObj.optString(descKey);
                                break;
                            case typeSlot2:
                                typeKey = itemObj.optString(titleKey);
                                break;
                            case typeSlot3:
                                typeKey = itemObj.optString(placementKey);
                                break;
                            case typeSlot4:
                                // optString turns the stored int into its decimal text, so
                                // priority 4 matches the string "4".
                                typeKey = itemObj.optString(priorityKey);
                                break;
                        }
                        if (typeKey.equals(value)) {
                            records.add(parseRecord(itemObj));
                            if (typeValue != typeSlot4) {
                                return records;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return records;
    }

    /**
     * The time field is always set to the current clock, not to record.time.
     */
    private void fillJson(ReportRecord record, JSONObject json) {
        try {
            json.put(adIdKey, record.adId);
            json.put(titleKey, record.title);
            json.put(descKey, record.desc);
            json.put(placementKey, record.placement);
            json.put(iconKey, record.icon);
            json.put(impressionKey, record.impression);
            json.put(clickKey, record.click);
            json.put(priorityKey, record.priority);
            json.put(timeKey, System.currentTimeMillis());
            json.put(typeKey, record.type);
            json.put(weightKey, record.weight);
            json.put(urlKey, record.url);
            json.put(extraKey, record.extra);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The compressed text is cached after the first read, and an empty string is cached too. Later
     * reads therefore skip the preferences until saveJson stores new text.
     */
    private String readJson() {
        String jsonString = null;
        try {
            cachedJson = (cachedJson != null) ? cachedJson : PrefsHelper.getString(context, storageKey, "");
            if (!TextUtils.isEmpty(cachedJson)) {
                jsonString = Decompressor.inflateFromBase64(cachedJson);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return jsonString;
    }

    /**
     * Updates the in-memory copy and the preference in the same step so that readJson does not
     * return stale data.
     */
    private void saveJson(JSONObject jsonObj) {
        try {
            String jsonStr = jsonObj.toString();
            cachedJson = Compressor.compressToBase64(jsonStr);
            PrefsHelper.putString(context, storageKey, cachedJson);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public final ReportRecord getRecordByPlacement(String placement) {
        try {
            List<ReportRecord> records = findRecords(placement, typeSlot3);
            if (records != null && records.size() > 0) {
                return records.get(0);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Each label is the title, a fixed separator and the stored time, taken from records whose
     * priority is 4, newest first.
     */
    public final List<String> getRecordLabels() {
        List<String> labels = null;
        try {
            List<ReportRecord> records = findRecords(Integer.toString(typeSlot4), typeSlot4);
            if (records != null && records.size() > 0) {
                labels = new ArrayList<String>();
                for (int i = 0; i < records.size(); i++) {
                    ReportRecord record = records.get(i);
                    labels.add(record.title + StringCipher.decrypt("opFOGQy9m9+nv6kfbZg=QFyRewfuqEqXQmfLUZ1NojTK") + record.time);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return labels;
    }

    /**
     * A record whose placement is already stored is left unchanged. Use updateRecord to replace
     * it.
     */
    public final void addRecord(ReportRecord record) {
        JSONObject resultObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject itemJson = new JSONObject();
        if (record != null) {
            try {
                try {
                    List<ReportRecord> records = findRecords(record.placement, typeSlot3);
                    if (records != null && records.size() > 0) {
                        return;
                    }
                    fillJson(record, itemJson);
                    String jsonStr = readJson();
                    if (TextUtils.isEmpty(jsonStr)) {
                        // With an empty store the record starts a new array.
                        jsonArray.put(0, itemJson);
                    } else {
                        JSONObject cachedObj = new JSONObject(jsonStr);
                        jsonArray = cachedObj.getJSONArray(recordsKey);
                        jsonArray.put(jsonArray.length(), itemJson);
                    }
                    resultObj.put(recordsKey, jsonArray);
                    saveJson(resultObj);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    public final ReportRecord getRecordByTitle(String title) {
        try {
            List<ReportRecord> records = findRecords(title, typeSlot2);
            if (records != null && records.size() > 0) {
                return records.get(0);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    // Rebuilds the list without the matching entry and appends the given record at the end
    public final void updateRecord(ReportRecord record) {
        if (record != null) {
            try {
                String placement = record.placement;
                List<ReportRecord> records = findRecords(record.placement, typeSlot3);
                if (records == null || records.isEmpty()) {
                    addRecord(record);
                } else if (!TextUtils.isEmpty(placement)) {
                    JSONObject recordsObj = new JSONObject();
                    JSONArray newArray = new JSONArray();
                    String jsonStr = readJson();
                    JSONObject cachedObj = new JSONObject(jsonStr);
                    JSONArray jsonArray = cachedObj.getJSONArray(recordsKey);
                    int matchIndex = -1;
                    ReportRecord matchedRecord = null;
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObj = new JSONObject();
                            JSONObject existingItem = jsonArray.optJSONObject(i);
                            String existingPlacement = existingItem.optString(placementKey);
                            if (!existingPlacement.equals(placement)) {
                                itemObj = existingItem;
                            } else {
                                matchedRecord = record;
                                matchIndex = i;
                            }
                            // Entries after the match are placed one index lower, so the new array
                            // has no gap. For example, with a match at index 1 of 3, the entry at
                            // index 2 is stored at index 1.
                            if (i != matchIndex) {
                                if (matchIndex == -1) {
                                    newArray.put(i, itemObj);
                                } else {
                                    newArray.put(i - 1, itemObj);
                                }
                            }
                        }
                    }
                    // If no stored entry has this placement, the array is rewritten without the
                    // given record.
                    if (matchedRecord != null) {
                        JSONObject updatedItem = new JSONObject();
                        fillJson(matchedRecord, updatedItem);
                        newArray.put(newArray.length(), updatedItem);
                    }
                    recordsObj.put(recordsKey, newArray);
                    saveJson(recordsObj);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }
}
