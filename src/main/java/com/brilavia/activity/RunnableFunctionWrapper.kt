/*
 * Adapts a no-argument Kotlin lambda to Runnable, and run invokes it on each call.
 */
package com.brilavia.activity

class RunnableFunctionWrapper(val function: () -> Unit) : Runnable {
    override fun run() {
        function.invoke()
    }
}
