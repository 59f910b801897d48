// Stand-in for the Hyphenate chat SDK's EMOptions: how the chat client treats invitations, groups and acks.
package com.hyphenate.chat;

public class EMOptions {

    private boolean acceptInvitationAlways = true;
    private boolean deleteMessagesAsExitGroup = true;
    private boolean autoAcceptGroupInvitation = true;
    private boolean requireAck = true;
    private boolean requireDeliveryAck = false;
    private String mipushAppId;
    private String mipushAppKey;

    /** true: contact invitations are accepted at once instead of reaching onContactInvited. */
    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    /** Xiaomi push is not used by the relay; the ids are only kept. */
    public void setMipushConfig(String appId, String appKey) {
        mipushAppId = appId;
        mipushAppKey = appKey;
    }

    /** true: leaving a group, or being removed from it, deletes its conversation. */
    public void setDeleteMessagesAsExitGroup(boolean value) {
        deleteMessagesAsExitGroup = value;
    }

    /** The relay has no group invitations; the setting is only kept. */
    public void setAutoAcceptGroupInvitation(boolean value) {
        autoAcceptGroupInvitation = value;
    }

    /** false: ackMessageRead leaves messages unacked. */
    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    /** The relay sends no delivery acks; the setting is only kept. */
    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    boolean getAcceptInvitationAlways() {
        return acceptInvitationAlways;
    }

    boolean isDeleteMessagesAsExitGroup() {
        return deleteMessagesAsExitGroup;
    }

    boolean getRequireAck() {
        return requireAck;
    }
}
