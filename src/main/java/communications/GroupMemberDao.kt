package communications

interface GroupMemberDao {
    /**
     * Get or create a global member ID
     */
    suspend fun getOrCreateMemberId(address: String): Long

    /**
     * Insert global members
     */
    suspend fun insertMembers(membersAddresses: List<String>): Long

    /**
     * Takes addresses, not member ids; getOrCreateMemberId maps an address to an id.
     */
    suspend fun setGroupMembers(groupId: Long, membersAddresses: List<String>)
}
