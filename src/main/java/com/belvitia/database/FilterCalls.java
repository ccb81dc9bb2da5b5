/*
 * Sugar ORM record for one phone number's call rule: the number, whether calls are blocked,
 * whether an automatic reply is sent, and its text.
 */
package com.belvitia.database;

import com.orm.SugarRecord;

public class FilterCalls extends SugarRecord<FilterCalls> {

    public String phone;
    public boolean block;
    public boolean autoReply;
    public String autoMessage;

    /**
     * The empty constructor lets Sugar ORM create instances when it loads rows.
     */
    public FilterCalls(){}

    /**
     * Arguments go straight into the fields without checks, so phone and autoMessage may be null.
     */
    public FilterCalls(String phone, boolean block, boolean autoReply, String autoMessage){
        this.phone = phone;
        this.block = block;
        this.autoMessage = autoMessage;
        this.autoReply = autoReply;
    }

    public String getPhoneNumber(){
        return phone;
    }

    public String getAutoReplyMessage(){
        return autoMessage;
    }

    public boolean getAutoReply(){
        return autoReply;
    }

    public boolean getIsBlocked(){
        return block;
    }
}
