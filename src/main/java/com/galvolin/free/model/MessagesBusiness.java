/*
 * Stores, searches and lists Message objects through MessageRecordHelper. It converts between
 * Message dates and epoch milliseconds using the default time zone read at construction. insert
 * keeps the store at no more than 100 rows by overwriting the oldest row once the cap is reached.
 * A search loads every row newest first and keeps those whose address, body, subject or formatted
 * date text contains the filter, ignoring case; a blank filter returns every row.
 */
package com.galvolin.free.model;

import android.content.Context;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class MessagesBusiness {

    /**
     * Once countMessages reaches this value, insert reuses the oldest row instead of adding one; a
     * count of -1 from a failed query still allows an insert.
     */
    private final int MAX_NUMBER_OF_MESSAGES = 100;

    private MessageRecordHelper messageRecordHelper;
    /**
     * Used in both directions of date conversion, so a date that is saved and read back lands on
     * the same instant.
     */
    private TimeZone timezone;

    public MessagesBusiness(){
        messageRecordHelper = new MessageRecordHelper();
        timezone = TimeZone.getDefault();
    }

    public ArrayList<Message> findMessagesMatching(String filter, Context context, String timeFormat) {
        ArrayList<Message> messages = new ArrayList<>();
        // Null, empty and whitespace-only filters skip matching entirely.
        if(StringHelper.isNotEmpty(filter)) {
            // One helper is shared by every record in the loop.
            DateTimeHelper dateTimeHelper = new DateTimeHelper();

            List<MessageRecord> messagesReceived = messageRecordHelper.findMessages();

            for (MessageRecord record : messagesReceived) {
                 if(matches(record, filter, context, timeFormat, dateTimeHelper)) {
                     Message message = convertRecordToMessage(record);
                     messages.add(message);
                 }
            }

        } else {
            messages = findMessages();
        }
        return messages;
    }


    private ArrayList<Message> findMessages(){
        ArrayList<Message> messages = new ArrayList<>();
        List<MessageRecord> messagesReceived = messageRecordHelper.findMessages();
        for(int i = 0; i < messagesReceived.size(); i++){
            Message message = convertRecordToMessage(messagesReceived.get(i));
            messages.add(message);
        }
        return messages;
    }

    public long countMessages(){
        return messageRecordHelper.countMessages();
    }

    public void deleteAllMessages(){
        messageRecordHelper.deleteAll();
    }

    public void insert(Message messageToInsert){
        // Any failure, including a Message whose date is null, drops the message silently.
        try {
            MessageRecord messageRecord = convertMessageToRecord(messageToInsert);

            // Example: with 99 rows the record is added, making 100; with 100 rows the oldest row
            // takes the new values and the count stays at 100.
            if(countMessages() < MAX_NUMBER_OF_MESSAGES){
                messageRecordHelper.insert(messageRecord);
            } else{
                // The new values go onto the existing row instead of into messageRecord, so the
                // row keeps its id and save updates it.
                MessageRecord lastMessage = messageRecordHelper.findOldestMessage();
                if(lastMessage != null){
                    lastMessage.messageDate = messageToInsert.getDate().getMilliseconds(timezone);
                    lastMessage.subject = messageToInsert.getSubject();
                    lastMessage.body = messageToInsert.getBody();
                    lastMessage.address = messageToInsert.getAddress();
                    messageRecordHelper.update(lastMessage);
                }
            }

        } catch ( Exception ex){
            //nothing to do
        }
    }

    private MessageRecord convertMessageToRecord(Message messageToConvert){
        MessageRecord messageRecord = new MessageRecord();
        messageRecord.address = messageToConvert.getAddress();
        messageRecord.subject = messageToConvert.getSubject();
        messageRecord.body = messageToConvert.getBody();
        messageRecord.messageDate = messageToConvert.getDate().getMilliseconds(timezone);

        return messageRecord;
    }

    private Message convertRecordToMessage(MessageRecord messageRecord){
        Message message = new Message();
        message.setAddress(messageRecord.address);
        message.setBody(messageRecord.body);
        message.setSubject(messageRecord.subject);
        message.setDate(DateTime.forInstant(messageRecord.messageDate, timezone));

        return message;
    }


    /**
     * Checks the address, the body, the subject and then the date text, stopping at the first hit,
     * so the date is formatted only when all the text fields miss; null or blank fields never
     * match.
     */
    private boolean matches(MessageRecord record, String match, Context context, String timeFormat, DateTimeHelper dateTimeHelper){
        boolean matches = false;
        if(StringHelper.wordMatches(record.address, match)){
            matches = true;
        }

        if(!matches && StringHelper.wordMatches(record.body, match)){
            matches = true;
        }

        if(!matches &&  StringHelper.wordMatches(record.subject, match)){
            matches = true;
        }

        if(!matches) {
            // The filter is compared with the same text that calculateDateText produces for this
            // time format.
            String time = dateTimeHelper.calculateDateText(context, record.messageDate, timeFormat);
            if(StringHelper.wordMatches(time, match)){
                matches = true;
            }
        }

        return matches;
    }
}
