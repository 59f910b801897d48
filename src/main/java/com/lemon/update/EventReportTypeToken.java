/*
 * Supplies Gson with the EventReportProtocol type when UpdateManager.reportEvent serialises an
 * event report.
 */
package com.lemon.update;

import com.google.gson.reflect.TypeToken;
import com.lemon.update.protocol.EventReportProtocol;

class EventReportTypeToken extends TypeToken<EventReportProtocol> {

    final UpdateManager owner;

    EventReportTypeToken(UpdateManager owner) {
        this.owner = owner;
    }
}
