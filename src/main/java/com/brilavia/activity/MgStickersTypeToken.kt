/*
 * Captures the generic type ArrayList<MGSTICKERS> so Gson can deserialize JSON into a typed list
 * rather than an erased one.
 */
package com.brilavia.activity

import com.google.gson.reflect.TypeToken
import com.brilavia.model.MGSTICKERS

class MgStickersTypeToken : TypeToken<java.util.ArrayList<MGSTICKERS>>()
