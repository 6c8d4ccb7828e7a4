/*
 * Contract for one RecyclerView view type: matches selects it per position, createViewHolder
 * builds holders, bind fills them with payloads.
 */
package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class AdapterDelegate<T> {
    abstract fun matches(item: T, position: Int): Boolean

    abstract fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun bind(item: T, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any?>)
}
