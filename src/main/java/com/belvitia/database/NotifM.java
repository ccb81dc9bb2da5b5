/*
 * Sugar ORM record holding one package name in field p, read back through getPackage.
 */
package com.belvitia.database;

import com.orm.SugarRecord;

public class NotifM extends SugarRecord<NotifM> {
    String p;

    public NotifM(){}

    public NotifM(String p){
        this.p = p;
    }

    public String getPackage(){
        return p;
    }
}
