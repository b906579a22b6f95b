package com.brilavia.activity

/**
 * Adapts a no-argument Kotlin function to Runnable; each run call invokes it once.
 */
class Function0Runnable(val function: Function0<Unit>) : Runnable {
    override fun run() {
        function.invoke()
    }
}
