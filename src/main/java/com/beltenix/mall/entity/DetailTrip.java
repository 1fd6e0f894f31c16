/*
 * Bean pairing a text body with a list of pictures, where each picture is a map of string keys to
 * string values; toString prints both parts.
 */
package com.beltenix.mall.entity;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailTrip {
    private String content;
    private ArrayList<HashMap<String, String>> picList;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The accessors are named getList and setList although the field is picList; the stored list
     * is handed back as is, so changes made by a caller show up in this object.
     */
    public ArrayList<HashMap<String, String>> getList() {
        return picList;
    }

    public void setList(ArrayList<HashMap<String, String>> list) {
        this.picList = list;
    }

    @Override
    public String toString() {
        return "[content=" + content + ", picList=" + picList + "]";
    }

}
