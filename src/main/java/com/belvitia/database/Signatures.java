/*
 * One signature row stored by Sugar ORM: a sign string and the name that goes with it.
 */
package com.belvitia.database;

import com.orm.SugarRecord;

public class Signatures extends SugarRecord<Signatures> {
    public String sign;
    public String name;

    public Signatures(){}

    public Signatures(String sign, String name){
        this.sign = sign;
        this.name = name;
    }

    public String getName(){
        return name;
    }
}
