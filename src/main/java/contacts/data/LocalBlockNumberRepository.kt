package contacts.data

/**
 * Where the blocked state of phone numbers is kept on this device.
 */
interface LocalBlockNumberRepository
