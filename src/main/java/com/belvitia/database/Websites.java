/*
 * Sugar ORM record holding a single category string, with no getter.
 */
package com.belvitia.database;

import com.orm.SugarRecord;

public class Websites extends SugarRecord<Websites> {
    String category;

    public Websites(){}

    public Websites(String category){
        this.category = category;
    }
}
