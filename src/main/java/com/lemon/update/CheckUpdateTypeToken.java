/*
 * Supplies Gson with the CheckUpdateProtocol type when UpdateManager.checkUpdate serialises the
 * check request.
 */
package com.lemon.update;

import com.google.gson.reflect.TypeToken;
import com.lemon.update.protocol.CheckUpdateProtocol;

class CheckUpdateTypeToken extends TypeToken<CheckUpdateProtocol> {

    final UpdateManager owner;

    CheckUpdateTypeToken(UpdateManager owner) {
        this.owner = owner;
    }
}
