/*
 * Forwards a location-points reply to the Handler given to
 * OutsideRecordPresenter.loadLocationPoints. It first dismisses the current IconTipDialog. Then,
 * for a non-null reply, it sends the reply as message.obj with what 4; a null reply sends no
 * message.
 */
package melmera.sport.lemonrunning.presenter;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;

import melmera.sport.lemonrunning.model.LocationPoints;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;

class LocationPointsListener implements Response.Listener<LocationPoints> {

    final OutsideRecordPresenter presenter;
    final Handler handler;

    LocationPointsListener(OutsideRecordPresenter presenter, Handler handler) {
        this.presenter = presenter;
        this.handler = handler;
    }

    @Override
    public void onResponse(LocationPoints obj) {
        IconTipDialog.dismissCurrent();
        if (obj != null) {
            Message message = handler.obtainMessage();
            message.what = 4;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

}
