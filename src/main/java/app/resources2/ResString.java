/*
 * Publishes named int values through public static fields that are not final. The static
 * initializer assigns every one of them the first time the class is touched, and because none is a
 * compile-time constant, callers read the current number at run time. Fields are declared and
 * assigned in the same order.
 */
package app.resources2;

public final class ResString {
    public static int action_mode_done_description;
    public static int add_tags_hint;
    public static int app_name;
    public static int attachment;
    public static int attachment_pdf;
    public static int base_action_delete;
    public static int base_action_edit;
    public static int base_action_locked;
    public static int base_action_select;
    public static int base_continue;
    public static int base_required;
    public static int button_ok;
    public static int cancel;
    public static int cd_about;
    public static int cd_back;
    public static int cd_close;
    public static int cd_discard;
    public static int cd_more;
    public static int chip_edit_label;
    public static int content_description_remove_row;
    public static int delete;
    public static int deleting;
    public static int discard;
    public static int error_generic;
    public static int generic_legal_text;
    public static int info_message;
    public static int label_name;
    public static int list_load_error;
    public static int list_load_retry;
    public static int loading;
    public static int loading_without_ellipsis;
    public static int no_connection;
    public static int no_connection_message;
    public static int permission_missing_instruction;
    public static int privacy_policy;
    public static int privacy_policy_link;
    public static int save;
    public static int saving;
    public static int search_clear_content_desc;
    public static int search_content_desc;
    public static int settings;
    public static int submit;
    public static int sync_channel_description;
    public static int sync_channel_name;
    public static int terms_of_service;
    public static int terms_of_service_link;
    static {
        // Values ascend strictly, from 2131951665 for action_mode_done_description to 2131953287
        // for terms_of_service_link.
        ResString.action_mode_done_description = 2131951665;
        ResString.add_tags_hint = 2131951686;
        ResString.app_name = 2131951761;
        ResString.attachment = 2131951808;
        ResString.attachment_pdf = 2131951809;
        // The six base entries are consecutive, 2131951828 for base_action_delete through
        // 2131951833 for base_required.
        ResString.base_action_delete = 2131951828;
        ResString.base_action_edit = 2131951829;
        ResString.base_action_locked = 2131951830;
        ResString.base_action_select = 2131951831;
        ResString.base_continue = 2131951832;
        ResString.base_required = 2131951833;
        ResString.button_ok = 2131951866;
        ResString.cancel = 2131951928;
        // cd_about to cd_discard run from 2131951947 to 2131951950, but cd_more jumps to
        // 2131951958, so the cd entries are not one block.
        ResString.cd_about = 2131951947;
        ResString.cd_back = 2131951948;
        ResString.cd_close = 2131951949;
        ResString.cd_discard = 2131951950;
        ResString.cd_more = 2131951958;
        ResString.chip_edit_label = 2131951975;
        ResString.content_description_remove_row = 2131952054;
        ResString.delete = 2131952118;
        ResString.deleting = 2131952143;
        ResString.discard = 2131952163;
        ResString.error_generic = 2131952232;
        ResString.generic_legal_text = 2131952394;
        ResString.info_message = 2131952455;
        ResString.label_name = 2131952473;
        // list_load_error, list_load_retry, loading and loading_without_ellipsis share the
        // unbroken run 2131952487 to 2131952490.
        ResString.list_load_error = 2131952487;
        ResString.list_load_retry = 2131952488;
        ResString.loading = 2131952489;
        ResString.loading_without_ellipsis = 2131952490;
        // Several names come in adjacent pairs one apart: no_connection and no_connection_message
        // here, and later privacy_policy with privacy_policy_link, sync_channel_description with
        // sync_channel_name, and terms_of_service with terms_of_service_link.
        ResString.no_connection = 2131952747;
        ResString.no_connection_message = 2131952748;
        ResString.permission_missing_instruction = 2131952828;
        ResString.privacy_policy = 2131952982;
        ResString.privacy_policy_link = 2131952983;
        // save at 2131953099 and saving at 2131953107 differ by eight, so alphabetical neighbours
        // need not be close in value.
        ResString.save = 2131953099;
        ResString.saving = 2131953107;
        ResString.search_clear_content_desc = 2131953109;
        ResString.search_content_desc = 2131953111;
        ResString.settings = 2131953152;
        ResString.submit = 2131953227;
        ResString.sync_channel_description = 2131953261;
        ResString.sync_channel_name = 2131953262;
        ResString.terms_of_service = 2131953286;
        ResString.terms_of_service_link = 2131953287;
    }
}
