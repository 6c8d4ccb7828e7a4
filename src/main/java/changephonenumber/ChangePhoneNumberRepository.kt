package changephonenumber

/**
 * Asks whether the signed-in account may change its phone number.
 */
interface ChangePhoneNumberRepository {

    /**
     * @throws ChangePhoneNumberException when the answer could not be had
     */
    @Throws(ChangePhoneNumberException::class)
    suspend fun isChangeAllowed(): Boolean
}
