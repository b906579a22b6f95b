package fensaza

/**
 * Size 3 gives 0..2; an empty collection gives 0..-1, an empty range.
 */
public val Collection<*>.indices: IntRange
    get() = IntRange(0, size - 1)
/**
 * Returns index of the last element in the list or -1 if the list is empty.
 */
public val <T> List<T?>.lastIndex: Int
    get() = this.size - 1

/**
 * Returns a new read-only list consisting of [elements] elements.
 */
public fun <T> listOf(vararg elements: T): List<T> = if (elements.size > 0) elements.asList() else emptyList()

/**
 * Returns a new read-only list consisting of the non-null [elements] elements.
 */
public fun <T: Any> listOfNotNull(vararg elements: T?): List<T> {
    // Null elements are skipped, so (1, null, 2) gives [1, 2].
    val list = ArrayList<T>()
    for (element in elements) {
        if (element != null) {
            list.add(element)
        }
    }
    return list
}

/**
 * Returns an optimized read-only list with the elements of this list.
 */
public fun <T> List<T?>.optimizeReadOnlyList() = when (size) {
    0 -> emptyList()
    // A single element is put in a new one-item list; longer lists come back as the same instance.
    1 -> kotlin.collections.listOf(this[0])
    else -> this
}

/**
 * Throws an [ArithmeticException] when the index overflows.
 */
@PublishedApi
@SinceKotlin("1.3")
internal fun throwIndexOverflow(): Nothing {
    throw ArithmeticException("Index overflow has happened.")
}
