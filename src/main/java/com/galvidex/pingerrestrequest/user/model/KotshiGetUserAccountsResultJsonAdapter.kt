/*
 * Converts GetUserAccountsResult to and from JSON with Moshi, passing the accounts list through a
 * list adapter that the Moshi instance supplies. Reading matches keys against a fixed options
 * table, skips unknown keys, and fails when accounts ends up null. accountsCanAdd is optional and
 * stays null when it is absent or null. Writing always emits both keys, in the same order as the
 * options table.
 */
package com.galvidex.pingerrestrequest.user.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiGetUserAccountsResultJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GetUserAccountsResult>("KotshiJsonAdapter(GetUserAccountsResult)") {

  /**
   * Built once in the constructor; each list element is parsed by whatever adapter the Moshi
   * instance holds for UserAccount.
   */
  private val accountsAdapter: JsonAdapter<List<UserAccount>> = moshi.adapter(Types.newParameterizedType(List::class.java, UserAccount::class.java), emptySet(), "accounts")

  /**
   * selectName returns positions in this table, 0 for accounts and 1 for accountsCanAdd, so
   * reordering it breaks the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accounts", "accountsCanAdd")

  override fun fromJson(reader: JsonReader): GetUserAccountsResult? {
    // A JSON null gives a null result rather than an error.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<GetUserAccountsResult>()
    var accounts: List<UserAccount>? = null
    var accountsCanAdd: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> accounts = accountsAdapter.fromJson(reader)
        1 -> {
          // An explicit null is consumed and leaves the count null, just as an absent key does.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            accountsCanAdd = reader.nextInt()
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: StringBuilder? = null
    // Only accounts is required; when it is absent it is still null here, which triggers the
    // error.
    if (accounts == null) {
      result = result.appendNullableError("accounts")
    }
    if (result != null) {
      // Appending reader.path makes the message point to where this object sits in the document.
      throw JsonDataException(result.append(" (at path ").append(reader.path).append(')').toString())
    }
    return GetUserAccountsResult(accounts!!, accountsCanAdd)
  }

  override fun toJson(writer: JsonWriter, value: GetUserAccountsResult?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("accounts")
    accountsAdapter.toJson(writer, value.accounts)
    writer.name("accountsCanAdd")
    writer.value(value.accountsCanAdd)
    writer.endObject()
  }
}
