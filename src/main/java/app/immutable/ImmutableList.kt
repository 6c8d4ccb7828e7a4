/*
 * Read-only list type whose default subList returns a view over the list instead of a copy; nested
 * views always point at the first source list.
 */
package app.immutable

import app.immutable.internal.ListChecks

public interface ImmutableList<out E> : List<E>, ImmutableCollection<E> {
    public override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
        return SubList(this, fromIndex, toIndex)
    }

    // View over a range of [source] without copying its elements.
    private class SubList<E>(private val source: ImmutableList<E>, private val fromIndex: Int, private val toIndex: Int) :
        AbstractList<E>(), ImmutableList<E> {
        /**
         * Fixed at construction as toIndex minus fromIndex, so a view of 2 until 5 has size 3.
         */
        private var _size: Int

        init {
            ListChecks.checkRangeIndexes(fromIndex, toIndex, source.size)
            _size = toIndex - fromIndex
        }

        public override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
            ListChecks.checkRangeIndexes(fromIndex, toIndex, _size)
            // Offsets are added to this view's start, so views never nest: subList(1, 3) of a view
            // starting at 2 reads source indexes 3 and 4.
            return SubList(this.source, this.fromIndex + fromIndex, this.fromIndex + toIndex)
        }

        public override fun get(index: Int): E {
            ListChecks.checkElementIndex(index, _size)
            return source[fromIndex + index]
        }

        override val size: Int
            get() = _size
    }
}
