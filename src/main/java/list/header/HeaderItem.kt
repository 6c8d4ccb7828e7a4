/*
 * Header item built from fixed SectionHeader arguments, given an id from createId during init.
 */
package list.header

class HeaderItem() : SectionHeader(0, "HEADER") {
    init {
        setId(createId())
    }
}
