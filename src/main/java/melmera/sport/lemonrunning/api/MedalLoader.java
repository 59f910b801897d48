/*
 * Fetches medal details for an array of ids one at a time. Each index is posted as a message, the
 * handler requests that medal, and the success or error listener posts the next index. Results
 * collect in a list that the listeners add to and getMedals returns.
 */
package melmera.sport.lemonrunning.api;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import melmera.sport.lemonrunning.api.requestbody.MedalDetailRequest;
import melmera.sport.lemonrunning.model.Medal;
import melmera.sport.lemonrunning.model.MedalDetailBeen;

// Loads the medal details one after another, each request posting the next index when done.
public class MedalLoader {

    int[] medalIds;

    List<Medal> medals = new ArrayList<Medal>();
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the loader.
     */
    private Handler handler = new MedalFetchHandler(this);
    private long userId;

    public MedalLoader(int[] medalId, long userId) {
        this.medalIds = medalId;
        this.userId = userId;
        // The list is empty at this point anyway; the first request starts from index 0 through
        // the handler rather than directly.
        medals.clear();
        // With an empty id array, this first message goes straight to the completion notification.
        postIndex(0);
    }

    final void requestMedal(final int index) {
        MedalDetailRequest medalDetailRequest = new MedalDetailRequest(medalIds[index], userId);
        RequestManager.getInstance().executeRequest("MedalRequest", medalDetailRequest, MedalDetailBeen.class, new MedalDetailListener(this, index), new MedalDetailErrorListener(this, index));
    }

    final void postIndex(int i) {
        Message message = new Message();
        message.arg1 = i;
        handler.sendMessage(message);
    }

    /**
     * Returns the live list itself, which keeps growing until the completion message is sent.
     */
    public List<Medal> getMedals() {
        return medals;
    }
}
