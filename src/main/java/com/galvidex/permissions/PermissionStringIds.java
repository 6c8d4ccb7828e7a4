package com.galvidex.permissions;

/**
 * String resource ids. Fields are static but not final, so callers read the value at run time;
 * each value matches the id that the packaged resource table gives the name.
 */
public final class PermissionStringIds {
    public static int contacts_group_permission_rationale = 2131952045;
}
