package com.draravan.app.custom.mentions2;

/**
 * A mentioned user: the text shown in the message (e.g. "@Ann Lee"), the user's id, and where
 * that text sits in the message.
 */
public class Mention {

    String mention;
    String userId;
    int mentionOffset;
    int mentionLength;

    public void setMention(String mention, String userId) {
        this.mention = mention;
        this.userId = userId;
    }

    public void setMentionOffset(int mentionOffset) {
        this.mentionOffset = mentionOffset;
    }

    public void setMentionLength(int mentionLength) {
        this.mentionLength = mentionLength;
    }
}
