package com.norvalio.smkpro.nfc

class ItemKeyLookup(
    private val items: List<String>,
) : Function1<Int, Any?> {
    // Content type of a row: the item is read, but no type is given.
    override fun invoke(index: Int): Any? {
        // Still throws for an index outside items.
        items[index]
        return null
    }
}
