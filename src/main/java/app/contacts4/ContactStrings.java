/*
 * Exposes this package's string resource ids as static int fields, so other code can refer to
 * contact-screen texts through one class. Each field is copied from the R class of this same
 * package when the class is initialised.
 */
package app.contacts4;

/**
 * The fields are neither final nor compile-time constants, so any code can reassign one and they
 * cannot serve as case labels in a switch.
 */
public final class ContactStrings {
  public static int block = R.string.block;
  public static int block_success = R.string.block_success;
  public static int cannot_block_yourself = R.string.cannot_block_yourself;
  public static int cannot_call_yourself = R.string.cannot_call_yourself;
  public static int confirm_block_contact = R.string.confirm_block_contact;
  public static int contact_details = R.string.contact_details;
  public static int content_description_call_number = R.string.content_description_call_number;
  public static int content_description_remove_favorite =
      R.string.content_description_remove_favorite;
  public static int content_description_send_email_to = R.string.content_description_send_email_to;
  public static int content_description_send_message_to =
      R.string.content_description_send_message_to;
  public static int content_description_set_number_as_favorite =
      R.string.content_description_set_number_as_favorite;
  public static int edit_contact = R.string.edit_contact;
  public static int emergency_calling_message = R.string.emergency_calling_message;
  public static int error_blocking_contact_without_internet =
      R.string.error_blocking_contact_without_internet;
  public static int error_unblocking_contact_without_internet =
      R.string.error_unblocking_contact_without_internet;
  public static int issue_contact_details = R.string.issue_contact_details;
  public static int label_email = R.string.label_email;
  public static int search_contacts = R.string.search_contacts;
  public static int sectioned_contacts_on_device = R.string.sectioned_contacts_on_device;
  public static int select_phone = R.string.select_phone;
  public static int subscribe = R.string.subscribe;
  public static int unblock = R.string.unblock;
  public static int unblock_success = R.string.unblock_success;
  public static int undo = R.string.undo;
  /**
   * Like the rest, this holds a resource id; the authority text itself has to be loaded from
   * resources, for example with Context.getString.
   */
  public static int utilities_file_provider_authority = R.string.utilities_file_provider_authority;
  public static int verification_code_selected_message =
      R.string.verification_code_selected_message;
}
