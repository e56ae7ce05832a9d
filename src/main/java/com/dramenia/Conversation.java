/*
 * Builds a conversation from a JSON array of message objects, keeping the parsed messages in
 * order, the first and last of them, a title taken from the first message's content and a status
 * that sums up their send states. Array items that fail to parse are skipped after their stack
 * trace is printed. compareTo orders conversations newest first by the date of their last message.
 * The index accessors return null or do nothing for an index outside the list, and removing a
 * message leaves the first, last, title and status fields as the constructor set them.
 */
package com.dramenia;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Conversation implements Comparable{
	
    public String tag = Conversation.class.getSimpleName();

    public Message firstMessage;
    public Message lastMessage;

    public String title;
    public ConversationStatus status = ConversationStatus.Normal;

    public List<Message> messages = new ArrayList<Message>();

    public Conversation(JSONArray arr) {

        for(int i = 0; i < arr.length(); i ++){

            try {

                Message m = new Message(arr.getJSONObject(i));

                // 设置Conversation标记
                if(m.state == SendState.Fail)status = ConversationStatus.HasFail;

                messages.add(m);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(messages.isEmpty() == false){

            firstMessage = messages.get(0);
            lastMessage = messages.get(messages.size() - 1);

            // 会话标题
            title = firstMessage.content;

            // Only a one-message conversation can be Pure: a lone Fail gives PureFail, a lone
            // Sending gives PureSending, and a lone OK or Resending stays Normal.
            if(messages.size() == 1){

                if(messages.get(0).state == SendState.Fail)
                    status = ConversationStatus.PureFail;

                else if(messages.get(0).state == SendState.Sending)
                    status = ConversationStatus.PureSending;
            }
        }
    }
    
    /**
     * Returns -1 when this conversation's last date is later, so a sort puts the newest first; a
     * missing last message, a null date or equal dates give 0, and a non-Conversation argument
     * throws ClassCastException from the cast.
     */
    @Override
    public int compareTo(Object another) {
    	
    	final Conversation t = (Conversation)another;

        final Date date1 = lastMessage == null ? null : lastMessage.date;
        final Date date2 = t.lastMessage == null ? null : t.lastMessage.date;

        if(date2 != null &&
           date1 != null &&
          !date1.equals(date2)){

            return date1.after(date2) ?  -1 : 1;

        }else{
            return 0;
        }
    }

    public final Message getMessage(int index){
        // An index of -1 or size() yields null rather than throwing; an empty list yields null for
        // every index.
        return index >= 0 && index <= messages.size() - 1 ? messages.get(index) : null;
    }

    public final void removeMessage(int index){

        if(index >= 0 && index <= messages.size() - 1) {
            messages.remove(index);
        }
    }
}
