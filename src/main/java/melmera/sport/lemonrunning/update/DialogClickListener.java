/*
 * Click handler passed to the update confirm dialog; each click it receives opens the progress
 * dialog without forcing the update, through showDialog(false).
 */
package melmera.sport.lemonrunning.update;

import android.view.View;

class DialogClickListener implements View.OnClickListener
{
    final UpdateNotification notification;

    DialogClickListener(UpdateNotification checker)
    {
        this.notification = checker;
    }

    @Override
    public void onClick(View v)
    {
        notification.showDialog(false);
    }

}
