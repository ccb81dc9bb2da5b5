/*
 * Sugar ORM record pairing a URL with a category string. Only the category has a getter here.
 */
package com.belvitia.database;

import com.orm.SugarRecord;

/**
 * Both fields are package-private and are persisted as columns.
 */
public class WebSignatures extends SugarRecord<WebSignatures> {
    String url;
    String category;

    public WebSignatures(){}

    public WebSignatures(String url, String category){
        this.url = url;
        this.category = category;
    }

    public String getCategory(){
        return category;
    }
}
