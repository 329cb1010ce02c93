package com.melrenex.parent.listener;

/**
 * Receives the relation type of the card whose invite was tapped.
 */
public interface InviteFolkFocusBabyListener {
    public void inviteFolksToFocus(int type);
}
