/*
 * A concrete class over LazyBase that adds no members of its own.
 */
package kotlin

import fensaza.LazyBase

class LazyKt : LazyBase()
