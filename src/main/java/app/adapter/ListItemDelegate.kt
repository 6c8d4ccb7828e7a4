/*
 * Adapts a delegate to list data by looking up the element at position for both matching and
 * binding.
 */
package app.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class ListItemDelegate<I : T, T : Any, VH : RecyclerView.ViewHolder> : AdapterDelegate<List<T>>() {

    override fun matches(item: List<T>, position: Int): Boolean = matchesItem(item[position], item, position)

    protected abstract fun matchesItem(item: T, items: List<T>, position: Int): Boolean

    protected abstract fun bindItem(item: I, holder: VH, payloads: List<Any?>)

    @Suppress("UNCHECKED_CAST")
    override fun bind(item: List<T>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any?>) {
        bindItem(item[position] as I, holder as VH, payloads)
    }
}
