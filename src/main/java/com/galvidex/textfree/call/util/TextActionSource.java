/*
 * One type that is both a link result and text-matchable.
 */
package com.galvidex.textfree.call.util;

import com.galvidex.textfree.call.util.helpers.StringToEnumConverter;

public interface TextActionSource extends LinkMaster.LinkResult, StringToEnumConverter.TextMatchable {
}
