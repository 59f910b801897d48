/*
 * Error callback for the address-book friend request. Failures are ignored: the list stays as it
 * was and no message is shown.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AddressBookErrorListener implements Response.ErrorListener {

    final MessageAddressBookActivity activity;

    AddressBookErrorListener(MessageAddressBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
