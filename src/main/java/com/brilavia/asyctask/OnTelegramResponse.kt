/*
 * Callback a caller implements to learn when a background sync has finished.
 */
package com.brilavia.asyctask

interface  OnTelegramResponse {
    fun onResponse();
}
