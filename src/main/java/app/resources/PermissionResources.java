package app.resources;

/**
 * String resource ids for the permission rows, grouped by kind. The values match the packaged
 * resource table.
 */
public final class PermissionResources {
    public static final class Strings {
        public static int contactsDescription = 2131952874;
        public static int microphoneDescription = 2131952878;
        public static int notificationsDescription = 2131952879;
        public static int storageDescription = 2131952885;
    }
}
