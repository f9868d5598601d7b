package ru.syvitro.online.utils.spotify.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** A page of a longer list; it reads as the list of the page's items. */
abstract class PagingObjectBase<T> : AbstractList<T>()

/** A page as Spotify sends it. Null items (entries Spotify no longer has) are left out. */
@Serializable
class PagingObject<T>(@SerialName("items") private val rawItems: List<T?> = listOf()) : PagingObjectBase<T>() {
    @Transient
    private val items = rawItems.filterNotNull()
    override val size get() = items.size
    override fun get(index: Int) = items[index]
}
