/*
 * Wraps Sugar ORM calls on the MessageRecord table: counting, saving, listing newest first,
 * finding the oldest row and clearing the table.
 */
package com.galvolin.free.model;

import java.util.List;

public class MessageRecordHelper {

    public long countMessages(){
        // Stays -1 when the count query throws; MessagesBusiness.insert treats that as room for
        // another row.
        long count = -1;
        try {
            count = MessageRecord.count(MessageRecord.class,null,null);
        } catch ( Exception ex){
            //nothing to do, -1 will be returned
        }
        return count;

    }

    public void insert(MessageRecord record){
        // Sugar's save inserts a record that has no id and updates one that has an id, so insert
        // and update behave the same for a given record.
        record.save();
    }

    public void update(MessageRecord record){
        record.save();
    }


    public List<MessageRecord> findMessages(){
        // The ORM stores messageDate in the message_date column, and descending order puts the
        // newest message first.
        List<MessageRecord> records = MessageRecord.find(MessageRecord.class, null, null, null, "message_date DESC", null);
        return records;
    }

    public MessageRecord findOldestMessage(){
        MessageRecord lastMessage = null;
        // Ascending order with limit "1" yields the single oldest row; the method returns null
        // when the table is empty.
        List<MessageRecord> records = MessageRecord.find(MessageRecord.class, null, null, null, "message_date ASC", "1");
        if(records != null &&  records.size() > 0){
            lastMessage = records.get(0);
        }
        return lastMessage;
    }

    public void deleteAll(){
        try {
            MessageRecord.deleteAll(MessageRecord.class);
        } catch ( Exception ex){
            //nothing to do
        }
    }

}
