package contact

/**
 * Marks a member item whose row cannot be opened; the group details list does not make such a
 * row clickable.
 */
interface DisabledContactItem
