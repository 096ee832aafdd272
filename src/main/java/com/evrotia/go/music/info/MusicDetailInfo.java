/*
 * Holds a title, summary and description for one music entry; the name can only be set, while
 * summary and description can be read and written.
 */
package com.evrotia.go.music.info;

public class MusicDetailInfo {
    //标题
    private String name;
    //摘要
    private String summary;
    private String description;

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
