/*
 * Maps the app's 22 data binding layouts to their binding classes. A static block fills two
 * tables: one from resource id to a small internal id, and one from root tag to resource id.
 * getDataBinder turns a resource id into the internal id, checks that the view's root tag is
 * exactly the one its layout uses, and builds the matching binding. getLayoutId runs the other
 * way, from a tag to a resource id. The binding class names do not follow the layout names, so the
 * switch, not the names, gives each pairing.
 */
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.galvidex.textfree.R;

import java.util.HashMap;

import app.binding.AbTestItemBindingImpl;
import app.binding.AbTestOptionsBindingImpl;
import app.binding.AbstractContactsBindingImpl;
import app.binding.AbstractFormFieldBindingImpl;
import app.binding.AbstractNotificationBindingImpl;
import app.binding.AbstractVoicemailGreetingBindingImpl;
import app.binding.AreaCodeBindingImpl;
import app.binding.CallEndedBindingImpl;
import app.binding.ContactSearchBindingImpl;
import app.binding.CustomReplyBindingImpl;
import app.binding.IconTextBindingImpl;
import app.binding.LocationPermissionBindingImpl;
import app.binding.MyAccountBindingImpl;
import app.binding.NumberShareBindingImpl;
import app.binding.PermissionDialogBindingImpl;
import app.binding.RecyclerViewBindingImpl;
import app.binding.SaveLogoutButtonsBindingImpl;
import app.binding.SearchNumbersBindingImpl;
import app.binding.SubscriptionBindingImpl;

import databinding.CloseAccountDetailsFragmentBindingImpl;
import databinding.CloseAccountReasonsFragmentBindingImpl;
import databinding.CloseAccountSubscriptionReminderFragmentBindingImpl;

/**
 * The app's data binding mapper, which DataBindingUtil creates by this name: it hands each data
 * binding layout (root tagged "layout/NAME_0") to its binding class in app.binding or databinding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is kept
   * for "not one of these layouts". A new layout needs a new id here, an add call below and a case
   * in getDataBinder.
   */
  private static final int LAYOUT_ABTESTSUPPORTITEM = 1;
  private static final int LAYOUT_ACTIVITYABTESTSUPPORTOPTIONS = 2;
  private static final int LAYOUT_ACTIVITYABTESTSSUPPORT = 3;
  private static final int LAYOUT_AREACODESFRAGMENTLAYOUT = 4;
  private static final int LAYOUT_BASEAUTOREPLYLAYOUT = 5;
  private static final int LAYOUT_CALLSUMMARYLAYOUT = 6;
  private static final int LAYOUT_CONTENTPREFERENCESFRAGMENT = 7;
  private static final int LAYOUT_DENYPERMISSIONFRAGMENTLAYOUT = 8;
  private static final int LAYOUT_INAPPPURCHASEDETAILFRAGMENTLAYOUT = 9;
  private static final int LAYOUT_LOCATIONPERMISSIONFRAGMENT = 10;
  private static final int LAYOUT_MYACCOUNTBUTTONSLAYOUT = 11;
  private static final int LAYOUT_MYACCOUNTFRAGMENTLAYOUT = 12;
  private static final int LAYOUT_NEWMESSAGEFRAGMENTLAYOUT = 13;
  private static final int LAYOUT_NUMBERSEARCHFRAGMENTLAYOUT = 14;
  private static final int LAYOUT_PINGERNUMBERMANAGEMENT = 15;
  private static final int LAYOUT_CUSTOMREPLYLAYOUT = 16;
  private static final int LAYOUT_CUSTOMGREETINGLAYOUT = 17;
  private static final int LAYOUT_CONTACTSFRAGMENTLAYOUT = 18;
  private static final int LAYOUT_CLOSEACCOUNTDETAILSFRAGMENT = 19;
  private static final int LAYOUT_CLOSEACCOUNTREASONSFRAGMENT = 20;
  private static final int LAYOUT_CLOSEACCOUNTSUBSCRIPTIONREMINDERFRAGMENT = 21;
  private static final int LAYOUT_CHARACTERSECTIONHEADER = 22;

  /**
   * Keyed by layout resource id; 22 is only the starting capacity, and the array grows if more
   * entries are put.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(22);

  /**
   * Keyed by the root tag string, for example "layout/contacts_fragment_layout_0", and gives the
   * resource id.
   */
  private static final HashMap<String, Integer> TAG_TO_LAYOUT_ID = new HashMap<>();

  static {
    // Runs once when the class loads, before any lookup; each call fills both tables for one
    // layout.
    add(R.layout.ab_test_support_item, "ab_test_support_item", LAYOUT_ABTESTSUPPORTITEM);
    add(R.layout.activity_ab_test_support_options, "activity_ab_test_support_options", LAYOUT_ACTIVITYABTESTSUPPORTOPTIONS);
    add(R.layout.activity_ab_tests_support, "activity_ab_tests_support", LAYOUT_ACTIVITYABTESTSSUPPORT);
    add(R.layout.area_codes_fragment_layout, "area_codes_fragment_layout", LAYOUT_AREACODESFRAGMENTLAYOUT);
    add(R.layout.base_autoreply_layout, "base_autoreply_layout", LAYOUT_BASEAUTOREPLYLAYOUT);
    add(R.layout.call_summary_layout, "call_summary_layout", LAYOUT_CALLSUMMARYLAYOUT);
    add(R.layout.content_preferences_fragment, "content_preferences_fragment", LAYOUT_CONTENTPREFERENCESFRAGMENT);
    add(R.layout.deny_permission_fragment_layout, "deny_permission_fragment_layout", LAYOUT_DENYPERMISSIONFRAGMENTLAYOUT);
    add(R.layout.in_app_purchase_detail_fragment_layout, "in_app_purchase_detail_fragment_layout", LAYOUT_INAPPPURCHASEDETAILFRAGMENTLAYOUT);
    add(R.layout.location_permission_fragment, "location_permission_fragment", LAYOUT_LOCATIONPERMISSIONFRAGMENT);
    add(R.layout.my_account_buttons_layout, "my_account_buttons_layout", LAYOUT_MYACCOUNTBUTTONSLAYOUT);
    add(R.layout.my_account_fragment_layout, "my_account_fragment_layout", LAYOUT_MYACCOUNTFRAGMENTLAYOUT);
    add(R.layout.new_message_fragment_layout, "new_message_fragment_layout", LAYOUT_NEWMESSAGEFRAGMENTLAYOUT);
    add(R.layout.number_search_fragment_layout, "number_search_fragment_layout", LAYOUT_NUMBERSEARCHFRAGMENTLAYOUT);
    add(R.layout.pinger_number_management, "pinger_number_management", LAYOUT_PINGERNUMBERMANAGEMENT);
    add(R.layout.custom_reply_layout, "custom_reply_layout", LAYOUT_CUSTOMREPLYLAYOUT);
    add(R.layout.custom_greeting_layout, "custom_greeting_layout", LAYOUT_CUSTOMGREETINGLAYOUT);
    add(R.layout.contacts_fragment_layout, "contacts_fragment_layout", LAYOUT_CONTACTSFRAGMENTLAYOUT);
    add(R.layout.close_account_details_fragment, "close_account_details_fragment", LAYOUT_CLOSEACCOUNTDETAILSFRAGMENT);
    add(R.layout.close_account_reasons_fragment, "close_account_reasons_fragment", LAYOUT_CLOSEACCOUNTREASONSFRAGMENT);
    add(R.layout.close_account_subscription_reminder_fragment, "close_account_subscription_reminder_fragment", LAYOUT_CLOSEACCOUNTSUBSCRIPTIONREMINDERFRAGMENT);
    add(R.layout.character_section_header, "character_section_header", LAYOUT_CHARACTERSECTIONHEADER);
  }

  private static void add(int layoutId, String name, int internalId) {
    INTERNAL_LAYOUT_ID_LOOKUP.put(layoutId, internalId);
    // The tag is built as "layout/" + name + "_0", the same string each case in getDataBinder
    // compares against, so name must match those strings exactly.
    TAG_TO_LAYOUT_ID.put("layout/" + name + "_0", layoutId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.call_summary_layout maps to 6. A resource id that was never added
    // gives 0, and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId <= 0) {
      return null;
    }
    Object tag = view.getTag();
    // The tag check comes after the lookup, so views of other layouts never need a tag.
    if (tag == null) {
      // A missing tag throws RuntimeException, while a wrong tag throws IllegalArgumentException
      // in the cases below.
      throw new RuntimeException("view must have a tag");
    }
    switch (localizedLayoutId) {
      // Each case accepts only its exact tag. Any other tag throws the exception from invalidTag
      // rather than returning null, so a layout bound to a differently tagged view fails at once.
      case LAYOUT_ABTESTSUPPORTITEM:
        if ("layout/ab_test_support_item_0".equals(tag)) {
          return new AbTestItemBindingImpl(component, view);
        }
        throw invalidTag("ab_test_support_item", tag);
      case LAYOUT_ACTIVITYABTESTSUPPORTOPTIONS:
        if ("layout/activity_ab_test_support_options_0".equals(tag)) {
          return new AbTestOptionsBindingImpl(component, view);
        }
        throw invalidTag("activity_ab_test_support_options", tag);
      case LAYOUT_ACTIVITYABTESTSSUPPORT:
        // activity_ab_tests_support is bound by RecyclerViewBindingImpl, one of the pairs whose
        // class name differs from the layout name.
        if ("layout/activity_ab_tests_support_0".equals(tag)) {
          return new RecyclerViewBindingImpl(component, view);
        }
        throw invalidTag("activity_ab_tests_support", tag);
      case LAYOUT_AREACODESFRAGMENTLAYOUT:
        if ("layout/area_codes_fragment_layout_0".equals(tag)) {
          return new AreaCodeBindingImpl(component, view);
        }
        throw invalidTag("area_codes_fragment_layout", tag);
      case LAYOUT_BASEAUTOREPLYLAYOUT:
        if ("layout/base_autoreply_layout_0".equals(tag)) {
          return new CustomReplyBindingImpl(component, view);
        }
        throw invalidTag("base_autoreply_layout", tag);
      case LAYOUT_CALLSUMMARYLAYOUT:
        // Traced: call_summary_layout gives internal id 6, then the tag
        // "layout/call_summary_layout_0" matches, and CallEndedBindingImpl is built on the view.
        if ("layout/call_summary_layout_0".equals(tag)) {
          return new CallEndedBindingImpl(component, view);
        }
        throw invalidTag("call_summary_layout", tag);
      case LAYOUT_CONTENTPREFERENCESFRAGMENT:
        if ("layout/content_preferences_fragment_0".equals(tag)) {
          return new AbstractNotificationBindingImpl(component, view);
        }
        throw invalidTag("content_preferences_fragment", tag);
      case LAYOUT_DENYPERMISSIONFRAGMENTLAYOUT:
        if ("layout/deny_permission_fragment_layout_0".equals(tag)) {
          return new PermissionDialogBindingImpl(component, view);
        }
        throw invalidTag("deny_permission_fragment_layout", tag);
      case LAYOUT_INAPPPURCHASEDETAILFRAGMENTLAYOUT:
        if ("layout/in_app_purchase_detail_fragment_layout_0".equals(tag)) {
          return new SubscriptionBindingImpl(component, view);
        }
        throw invalidTag("in_app_purchase_detail_fragment_layout", tag);
      case LAYOUT_LOCATIONPERMISSIONFRAGMENT:
        if ("layout/location_permission_fragment_0".equals(tag)) {
          return new LocationPermissionBindingImpl(component, view);
        }
        throw invalidTag("location_permission_fragment", tag);
      case LAYOUT_MYACCOUNTBUTTONSLAYOUT:
        if ("layout/my_account_buttons_layout_0".equals(tag)) {
          return new SaveLogoutButtonsBindingImpl(component, view);
        }
        throw invalidTag("my_account_buttons_layout", tag);
      case LAYOUT_MYACCOUNTFRAGMENTLAYOUT:
        if ("layout/my_account_fragment_layout_0".equals(tag)) {
          return new MyAccountBindingImpl(component, view);
        }
        throw invalidTag("my_account_fragment_layout", tag);
      case LAYOUT_NEWMESSAGEFRAGMENTLAYOUT:
        if ("layout/new_message_fragment_layout_0".equals(tag)) {
          return new ContactSearchBindingImpl(component, view);
        }
        throw invalidTag("new_message_fragment_layout", tag);
      case LAYOUT_NUMBERSEARCHFRAGMENTLAYOUT:
        if ("layout/number_search_fragment_layout_0".equals(tag)) {
          return new SearchNumbersBindingImpl(component, view);
        }
        throw invalidTag("number_search_fragment_layout", tag);
      case LAYOUT_PINGERNUMBERMANAGEMENT:
        if ("layout/pinger_number_management_0".equals(tag)) {
          return new NumberShareBindingImpl(component, view);
        }
        throw invalidTag("pinger_number_management", tag);
      case LAYOUT_CUSTOMREPLYLAYOUT:
        if ("layout/custom_reply_layout_0".equals(tag)) {
          return new AbstractFormFieldBindingImpl(component, view);
        }
        throw invalidTag("custom_reply_layout", tag);
      case LAYOUT_CUSTOMGREETINGLAYOUT:
        if ("layout/custom_greeting_layout_0".equals(tag)) {
          return new AbstractVoicemailGreetingBindingImpl(component, view);
        }
        throw invalidTag("custom_greeting_layout", tag);
      case LAYOUT_CONTACTSFRAGMENTLAYOUT:
        if ("layout/contacts_fragment_layout_0".equals(tag)) {
          return new AbstractContactsBindingImpl(component, view);
        }
        throw invalidTag("contacts_fragment_layout", tag);
      case LAYOUT_CLOSEACCOUNTDETAILSFRAGMENT:
        if ("layout/close_account_details_fragment_0".equals(tag)) {
          return new CloseAccountDetailsFragmentBindingImpl(component, view);
        }
        throw invalidTag("close_account_details_fragment", tag);
      case LAYOUT_CLOSEACCOUNTREASONSFRAGMENT:
        if ("layout/close_account_reasons_fragment_0".equals(tag)) {
          return new CloseAccountReasonsFragmentBindingImpl(component, view);
        }
        throw invalidTag("close_account_reasons_fragment", tag);
      case LAYOUT_CLOSEACCOUNTSUBSCRIPTIONREMINDERFRAGMENT:
        if ("layout/close_account_subscription_reminder_fragment_0".equals(tag)) {
          return new CloseAccountSubscriptionReminderFragmentBindingImpl(component, view);
        }
        throw invalidTag("close_account_subscription_reminder_fragment", tag);
      case LAYOUT_CHARACTERSECTIONHEADER:
        // Internal id 22, the last entry; the constant, the add call and this case must stay in
        // step.
        if ("layout/character_section_header_0".equals(tag)) {
          return new IconTextBindingImpl(component, view);
        }
        throw invalidTag("character_section_header", tag);
      // Reached only by an internal id without a case; with all 22 ids covered, the earlier 0
      // check has already handled unknown resource ids.
      default:
        return null;
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of the app's binding layouts has a <merge> root.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, the value used for "no layout".
    if (tag == null) {
      return 0;
    }
    Integer layoutId = TAG_TO_LAYOUT_ID.get(tag);
    // For example, "layout/my_account_fragment_layout_0" gives
    // R.layout.my_account_fragment_layout. Unboxing a missing entry would throw, hence the null
    // check.
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The layouts declare no variables, so the only binding id is "_all".
    return localId == 0 ? "_all" : null;
  }

  /**
   * Only builds the exception; each case throws it. Example message: "The tag for
   * call_summary_layout is invalid. Received: layout/foo_0".
   */
  private static IllegalArgumentException invalidTag(String layoutName, Object tag) {
    return new IllegalArgumentException("The tag for " + layoutName + " is invalid. Received: " + tag);
  }
}
