package com.galvidex.textfree.call.db.textfree;

public interface GroupsProjection {

    /**
     * Unqualified, so the same names also select from the grouped subquery over groups. Readers
     * take the id at index 0 and the group address at index 1.
     */
    String[] groupsProjection = new String[] {
            GroupsTableColumn.ID.getColumnName(),
            GroupsTableColumn.GROUP_ADDRESS.getColumnName(),
    };
}
