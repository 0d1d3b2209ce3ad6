/*
 * Row saved by the Sugar ORM base class for one stored message; messageDate holds epoch
 * milliseconds.
 */
package com.galvolin.free.model;

import com.orm.SugarRecord;

public class MessageRecord extends SugarRecord{

    public String address;
    public String subject;
    public String body;
    public long messageDate;

}
