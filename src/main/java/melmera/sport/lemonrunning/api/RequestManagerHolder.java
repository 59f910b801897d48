/*
 * Builds the shared RequestManager from the application context when this class is first
 * initialized.
 */
package melmera.sport.lemonrunning.api;

import melmera.sport.lemonrunning.LemonApplication;

class RequestManagerHolder {

    static final RequestManager instance = new RequestManager(LemonApplication.getAppContext());

}
