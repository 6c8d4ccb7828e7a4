package com.galvidex.textfree.call.spam.dal;

import com.galvidex.textfree.call.beans.ContactAddress;
import com.galvidex.textfree.call.db.textfree.daos.ContactAddressDao;
import com.galvidex.textfree.call.spam.repository.Contact;
import com.galvidex.textfree.call.spam.repository.ContactRepository;

import javax.inject.Inject;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv={1,0,3}, d1={"\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0010\t\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u000f\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0012\u0010\u0005\u001a\u0004\u0018\u00010\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0016J\u0012\u0010\t\u001a\u0004\u0018\u00010\n2\u0006\u0010\u000b\u001a\u00020\bH\u0016J \u0010\f\u001a\u00020\r2\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\u0010\u001a\u00020\rH\u0016R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0011"}, d2={"Lcom/galvidex/textfree/call/spam/dal/LocalContactRepository;", "Lcom/galvidex/textfree/call/spam/repository/ContactRepository;", "contactAddressDao", "Lcom/galvidex/textfree/call/db/textfree/daos/ContactAddressDao;", "(Lcom/galvidex/textfree/call/db/textfree/daos/ContactAddressDao;)V", "getNABContactByPhoneNumber", "Lcom/galvidex/textfree/call/spam/repository/Contact;", "addressE164", "", "getOrInsertContactAddressByAddress", "Lcom/galvidex/textfree/call/beans/ContactAddress;", "address", "markContactFavorite", "", "contactId", "", "isFavorite", "app_textfreeUltraRelease"}, k=1, mv={1,4,0})
public final class LocalContactRepository implements ContactRepository
{
  private final ContactAddressDao contactAddressDao;

  @Inject
  public LocalContactRepository(ContactAddressDao contactAddressDao)
  {
    Intrinsics.checkNotNullParameter(contactAddressDao, "contactAddressDao");
    this.contactAddressDao = contactAddressDao;
  }

  @Override
  public Contact getNABContactByPhoneNumber(String addressE164)
  {
    Intrinsics.checkNotNullParameter(addressE164, "addressE164");
    ContactAddress contact = contactAddressDao.getContactByAddressE164(addressE164);
    boolean hasAddress;
    if (addressE164.length() > 0) {
      hasAddress = true;
    } else {
      hasAddress = false;
    }
    if ((hasAddress) && (contact != null))
    {
      CharSequence displayName = contact.getDisplayName();
      boolean isDisplayNameEmpty;
      if ((displayName != null) && (displayName.length() != 0)) {
        isDisplayNameEmpty = false;
      } else {
        isDisplayNameEmpty = true;
      }
      if (!isDisplayNameEmpty)
      {
        String contactAddressE164 = contact.getAddressE164();
        Intrinsics.checkNotNullExpressionValue(contactAddressE164, "contact.addressE164");
        String contactDisplayName = contact.getDisplayName();
        Intrinsics.checkNotNullExpressionValue(contactDisplayName, "contact.displayName");
        long nativeContactId = contact.getNativeContactId();
        return new Contact(contactAddressE164, contactDisplayName, nativeContactId);
      }
    }
    return null;
  }

  @Override
  public ContactAddress getOrInsertContactAddressByAddress(String address)
  {
    Intrinsics.checkNotNullParameter(address, "address");
    return contactAddressDao.getOrInsertContactAddressByAddress(address);
  }

  @Override
  public boolean markContactFavorite(String addressE164, long contactId, boolean isFavorite)
  {
    Intrinsics.checkNotNullParameter(addressE164, "addressE164");
    return contactAddressDao.markContactFavorite(addressE164, contactId, isFavorite);
  }
}
