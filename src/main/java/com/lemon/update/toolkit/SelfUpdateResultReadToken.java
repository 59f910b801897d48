/*
 * Captures SelfUpdateResult as a Gson Type for reading stored JSON.
 */
package com.lemon.update.toolkit;

import com.google.gson.reflect.TypeToken;

final class SelfUpdateResultReadToken extends TypeToken<SelfUpdateResult> { }
