/*
 * Tests of Conversation built from a JSON array of message objects. They cover which entries
 * become messages and how title, first and last message and status follow from them. They also
 * cover how conversations order by their last message's date, and how index access treats indexes
 * out of range.
 */
package com.dramenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.json.JSONArray;
import org.junit.Test;

public class ConversationTest {

    private static Conversation conversation(String json) throws Exception {
        return new Conversation(new JSONArray(json));
    }

    @Test
    public void theFirstMessageTitlesItAndEntriesWithoutContentAreSkipped() throws Exception {
        // The entry with no content and the bare 7 are both skipped, leaving Hi and Bye. A missing
        // state gives null, and date is read as epoch milliseconds.
        Conversation c = conversation("[{\"content\":\"Hi\",\"state\":\"OK\",\"date\":1000},"
                + "{\"state\":\"OK\"}, 7, {\"content\":\"Bye\",\"date\":2000}]");

        assertEquals(2, c.messages.size());
        assertEquals("Hi", c.title);
        assertEquals(SendState.OK, c.firstMessage.state);
        assertEquals("Bye", c.lastMessage.content);
        assertNull(c.lastMessage.state);
        assertEquals(2000, c.lastMessage.date.getTime());
        assertEquals(ConversationStatus.Normal, c.status);
    }

    @Test
    public void statusFollowsTheSendStates() throws Exception {
        // Only Sending gives PureSending and only Fail gives PureFail. OK plus Fail gives HasFail,
        // while Sending with Resending falls back to Normal.
        assertEquals(ConversationStatus.PureSending,
                conversation("[{\"content\":\"a\",\"state\":\"Sending\"}]").status);
        assertEquals(ConversationStatus.PureFail,
                conversation("[{\"content\":\"a\",\"state\":\"Fail\"}]").status);
        assertEquals(ConversationStatus.HasFail, conversation(
                "[{\"content\":\"a\",\"state\":\"OK\"},{\"content\":\"b\",\"state\":\"Fail\"}]").status);
        assertEquals(ConversationStatus.Normal, conversation(
                "[{\"content\":\"a\",\"state\":\"Sending\"},{\"content\":\"b\",\"state\":\"Resending\"}]").status);
    }

    @Test
    public void theNewestLastMessageSortsFirst() throws Exception {
        Conversation older = conversation("[{\"content\":\"a\",\"date\":1000}]");
        Conversation newer = conversation("[{\"content\":\"b\",\"date\":5000}]");
        Conversation undated = conversation("[{\"content\":\"c\"}]");

        // A newer last date compares as less, so an ascending sort puts the newest first. Equal
        // dates, a missing date or no messages at all give 0 in either direction.
        assertEquals(-1, newer.compareTo(older));
        assertEquals(1, older.compareTo(newer));
        assertEquals(0, older.compareTo(conversation("[{\"content\":\"d\",\"date\":1000}]")));
        assertEquals(0, undated.compareTo(older));
        Conversation empty = conversation("[]");
        assertEquals(0, empty.compareTo(older));
        assertEquals(0, older.compareTo(empty));
    }

    @Test
    public void getMessageAndRemoveMessageIgnoreIndexesOutOfRange() throws Exception {
        Conversation c = conversation("[{\"content\":\"a\"},{\"content\":\"b\"}]");

        // Indexes below 0 or at the size give null here, and removeMessage leaves the list as it
        // is for them.
        assertNull(c.getMessage(-1));
        assertNull(c.getMessage(2));
        assertSame(c.messages.get(1), c.getMessage(1));
        c.removeMessage(2);
        c.removeMessage(-1);
        assertEquals(2, c.messages.size());
        // Removing index 0 shifts b down to index 0.
        c.removeMessage(0);
        assertEquals("b", c.getMessage(0).content);
    }
}
