/*
 * Supplies the SelfUpdateResult Type to Gson when writing JSON.
 */
package com.lemon.update.toolkit;

import com.google.gson.reflect.TypeToken;

final class SelfUpdateResultWriteToken extends TypeToken<SelfUpdateResult> { }
