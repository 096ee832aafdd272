package com.evrotia.go.music.language.languageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a downloaded language pack: a string, or a string array with its items in
 * document order.
 */
public class LanguageResParam {

    public enum LanguageResType {
        STRING, STRING_ARRAY
    }

    public LanguageResType type;
    public String value;
    private final List<String> items = new ArrayList<String>();

    public void addItem(String item) {
        items.add(item);
    }

    public String[] getItems() {
        return items.toArray(new String[items.size()]);
    }
}
