// Stand-in for the Hyphenate chat SDK's EMContactManager: invitations, acceptance, deletion and the contact list through the chat relay.
package com.hyphenate.chat;

import android.util.Log;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call is one blocking request to the chat relay in the client's current session, throwing
 * HyphenateException with USER_NOT_LOGIN when there is none; invitations may be accepted at once
 * per the options, and other contact events go to the single listener.
 */
public class EMContactManager {

    private final EMClient client;
    private volatile EMContactListener listener;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    /** The listener is called on the SDK's poll thread. */
    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    void reset() {
        listener = null;
    }

    /** Sends a contact invitation; blocks until the relay answers. */
    public void addContact(String username, String reason) throws HyphenateException {
        client.relay("/chat/contacts/invite", ChatRelay.body("user", username, "reason", reason));
    }

    public void acceptInvitation(String username) throws HyphenateException {
        client.relay("/chat/contacts/accept", ChatRelay.body("user", username));
    }

    public void deleteContact(String username) throws HyphenateException {
        client.relay("/chat/contacts/delete", ChatRelay.body("user", username));
    }

    public List<String> getAllContactsFromServer() throws HyphenateException {
        JSONObject reply = client.relay("/chat/contacts", null);
        List<String> contacts = new ArrayList<>();
        JSONArray array = reply.optJSONArray("contacts");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                contacts.add(array.optString(i));
            }
        }
        return contacts;
    }

    /** contact_* events of the poll. */
    void onRelayEvent(String kind, JSONObject event) {
        String user = event.optString("user");
        if ("contact_invited".equals(kind) && client.options().getAcceptInvitationAlways()) {
            // accepted at once; both sides then get contact_added
            try {
                acceptInvitation(user);
            } catch (HyphenateException e) {
                Log.w("EMContactManager", "accepting " + user + " failed: " + e.getMessage());
            }
            return;
        }
        EMContactListener current = listener;
        if (current == null) {
            return;
        }
        if ("contact_invited".equals(kind)) {
            current.onContactInvited(user, event.optString("reason"));
        } else if ("contact_agreed".equals(kind)) {
            current.onContactAgreed(user);
        } else if ("contact_refused".equals(kind)) {
            current.onContactRefused(user);
        } else if ("contact_added".equals(kind)) {
            current.onContactAdded(user);
        } else if ("contact_deleted".equals(kind)) {
            current.onContactDeleted(user);
        }
    }
}
