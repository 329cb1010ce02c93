package com.melrenex.parent.listener;

/**
 * Receives the id of the message the invitation refers to.
 */
public interface InviteFolkFocusBabyListener {
    public void inviteFolksToFocus(int messageId);
}
