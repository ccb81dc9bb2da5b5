/*
 * Sugar ORM record holding one package name in field p, read back through getPackage.
 */
package com.belvitia.database;

import com.orm.SugarRecord;

public class AppL extends SugarRecord<AppL> {
    String p;

    public AppL(){}

    public AppL(String p){
        this.p = p;
    }

    public String getPackage(){
        return p;
    }
}
