/*
 * Lists in a fixed order the plain column names of a conversation item. They cover id and address,
 * method and direction, text and media, sync and message state, error details, server id, type,
 * team-member fields, spam info and group link.
 */
package com.galvidex.textfree.call.db.textfree;

public interface MessageColumns {

    /**
     * These are getColumnName values, not absolute names, so they suit a query over the
     * conversation item table alone. In a join, any name shared with another table would be
     * ambiguous.
     */
    String[] messageColumns = new String[] {
            ConversationItemColumn.ID.getColumnName(),
            ConversationItemColumn.ADDRESS.getColumnName(),
            ConversationItemColumn.METHOD.getColumnName(),
            ConversationItemColumn.DIRECTION.getColumnName(),
            ConversationItemColumn.MESSAGE_TEXT.getColumnName(),
            ConversationItemColumn.SYNC_STATE.getColumnName(),
            ConversationItemColumn.TIMESTAMP.getColumnName(),
            ConversationItemColumn.DURATION.getColumnName(),
            ConversationItemColumn.CONNECTED.getColumnName(),
            ConversationItemColumn.MEDIA_URL.getColumnName(),
            ConversationItemColumn.MESSAGE_STATE.getColumnName(),
            ConversationItemColumn.ERROR_CODE.getColumnName(),
            ConversationItemColumn.ERROR_MESSAGE.getColumnName(),
            ConversationItemColumn.SERVER_EXTERNAL_ID.getColumnName(),
            ConversationItemColumn.MESSAGE_TYPE.getColumnName(),
            ConversationItemColumn.LOCAL_MEDIA_PATH.getColumnName(),
            ConversationItemColumn.TEAM_MEMBER_REGISTER_PHONE_NUMBER.getColumnName(),
            ConversationItemColumn.TEAM_MEMBER_NAME.getColumnName(),
            ConversationItemColumn.SPAM_INFO.getColumnName(),
            ConversationItemColumn.GROUP_LOCAL_ID.getColumnName()
    };
}
