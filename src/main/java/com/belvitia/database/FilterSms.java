/*
 * Sugar ORM record holding one phone number, read back through getPhoneNumber; the empty
 * constructor serves loading.
 */
package com.belvitia.database;

import com.orm.SugarRecord;

public class FilterSms extends SugarRecord<FilterSms> {

    public String phone;

    public FilterSms(){}

    public FilterSms(String phone){
        this.phone = phone;
    }

    public String getPhoneNumber(){
        return phone;
    }
}
