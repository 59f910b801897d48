// Stand-in for the Hyphenate chat SDK's EMGroupChangeListener: group events pushed by the chat server.
package com.hyphenate;

public interface EMGroupChangeListener {

    void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

    void onApplicationReceived(String groupId, String groupName, String applicant, String reason);

    void onApplicationAccept(String groupId, String groupName, String accepter);

    void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);

    void onInvitationAccpted(String groupId, String invitee, String reason);

    void onInvitationDeclined(String groupId, String invitee, String reason);

    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroy(String groupId, String groupName);

    void onAutoAcceptInvitationFromGroup(String groupId, String groupName, String inviter);
}
