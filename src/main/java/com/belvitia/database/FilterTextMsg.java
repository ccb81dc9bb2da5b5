/*
 * Sugar ORM record holding one text string, read back through getTextString; the empty constructor
 * serves loading.
 */
package com.belvitia.database;

import com.orm.SugarRecord;

public class FilterTextMsg extends SugarRecord<FilterTextMsg> {

    public String text;

    public FilterTextMsg(){}

    public FilterTextMsg(String text){
        this.text = text;
    }

    public String getTextString(){
        return text;
    }
}
