/*
 * Gives each menu resource an int identifier in a static field, listed in name order with values
 * rising along it. Some numbers are skipped, so identifiers must be read by name rather than
 * worked out from a neighbouring field.
 */
package app.resources;

public final class Menus {
    public static int add_contact_menu = 2131689472;
    public static int braze_context_menu = 2131689473;
    public static int contacts_menu = 2131689474;
    public static int context_media = 2131689475;
    public static int context_message = 2131689476;
    public static int conversation_menu = 2131689477;
    /**
     * Code must use this exact spelling. Its value 2131689478 is followed by 2131689480 for
     * group_conversation_menu, one of the skipped numbers noted above.
     */
    public static int coversation_custom_menu = 2131689478;
    public static int group_conversation_menu = 2131689480;
    public static int in_app_purchase_activity_menu = 2131689481;
    public static int main_options = 2131689482;
    public static int menu_ab_test_options = 2131689484;
    public static int menu_autoreply_item_custom = 2131689485;
    public static int menu_autoreply_item_default = 2131689486;
    public static int menu_autoreply_logo_picture = 2131689487;
    public static int menu_contact_details = 2131689488;
    public static int menu_contact_us = 2131689489;
    public static int menu_custom_reply = 2131689490;
    public static int menu_group_picture = 2131689491;
    public static int menu_hyperlink = 2131689492;
    public static int menu_inbox = 2131689493;
    public static int menu_voicemail_greeting = 2131689494;
    public static int my_account_menu = 2131689495;
    public static int search_contacts_menu = 2131689496;
}
