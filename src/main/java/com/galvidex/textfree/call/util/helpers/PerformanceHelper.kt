/*
 * Builds fake conversation items in bulk and stores them for the active account. Both public
 * methods launch work on the IO dispatcher and return at once. Each starts from the given address
 * if it matches the phone pattern, and otherwise from a random number. It switches to a fresh
 * random number every conversationItemsPerAddress items, so the items spread over several
 * addresses. The built items go to UpdateOrInsertConversationItemsUseCase with the active account,
 * and the optional Callback then fires on the background thread.
 */
package com.galvidex.textfree.call.util.helpers

import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.conversation.domain.usecases.UpdateOrInsertConversationItemsUseCase
import com.galvidex.utilities.phonenumber.PhoneNumberUtils
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import communications.ConversationThreadDao
import account.api.AccountRepository
import java.util.Random
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Inserts dummy conversation data.
 */
@Singleton
class PerformanceHelper @Inject constructor(
    private val phoneNumberUtils: PhoneNumberUtils,
    private val updateOrInsertConversationItemsUseCase: UpdateOrInsertConversationItemsUseCase,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val conversationThreadRepository: ConversationThreadDao,
    private val accountRepository: AccountRepository,
) {

    /**
     * Shared source for word lengths, letters, sentence lengths and media picks.
     */
    private val random = Random()

    /**
     * Called once after all inserts finish, from the IO coroutine, so callers touching UI must
     * switch threads; never called when there is no active account.
     */
    fun interface Callback {
        fun onComplete()
    }

    private fun buildRandomPhoneNumber(): String =
        with(Random()) {
            "(${nextInt(7) + 1}${nextInt(8)}${nextInt(8)}) ${nextInt(343) + 300}-${nextInt(8999) + 1000}"
        }

    /**
     * Each word gets 0..19 letters, so empty words give double spaces; the result always ends with
     * a space, and a length of 0 yields "".
     */
    private fun generateSentence(sentenceLength: Int): String {
        val builder = StringBuilder()
        for (i in 0 until sentenceLength) {
            builder.append(generateWord(random.nextInt(20))).append(" ")
        }
        return builder.toString()
    }

    /**
     * Each letter is drawn uniformly from the 26 lowercase letters.
     */
    private fun generateWord(length: Int): String {
        val alphabet = "abcdefghijklmnopqrstuvwxyz"
        val builder = StringBuilder(length)
        for (i in 0 until length) {
            builder.append(alphabet[random.nextInt(alphabet.length)])
        }
        return builder.toString()
    }

    /**
     * Inserts conversationItemsCount times conversationItemsPerAddress items, mixing text, video
     * and audio items, with optional future timestamps.
     */
    fun insertDummyConversationItems(
        callback: Callback?,
        conversationItemsCount: Int,
        conversationItemsPerAddress: Int,
        messageState: Byte,
        includeFutureDates: Boolean,
        displayNameOrAddress: String?,
    ) {
        // A new scope per call, not tied to any lifecycle; nothing is inserted yet when this
        // method returns.
        CoroutineScope(Dispatchers.IO).launch {
            var defaultPhoneNumber = if (displayNameOrAddress.isNullOrEmpty() || !phoneNumberValidator.matchesPhonePattern(displayNameOrAddress)) {
                buildRandomPhoneNumber()
            } else {
                displayNameOrAddress
            }
            var itemTime: Long
            // Without an active account the coroutine ends before inserting and the callback is
            // skipped.
            val userAccount = accountRepository.getActiveAccount() ?: return@launch
            conversationThreadRepository.getUnreadCountForAccount(userAccount.id)
            // If either count is zero, the range is empty: nothing is inserted, but the callback
            // still runs.
            val range = 0 until (conversationItemsCount * conversationItemsPerAddress)
            // Sends at most 10000 items per use-case call, e.g. 25000 items become calls of 10000,
            // 10000 and 5000. The index i stays global, so address switching and the type cycle
            // carry across chunks.
            range.chunked(10000).forEach { intRange ->
                val conversationItemsList = mutableListOf<ConversationItem>()
                intRange.forEach { i ->
                    itemTime = if (Math.random() < 0.10) { // allowing for 10% of items to be 5 days old
                        // 5 * 24 * 60 * 60 * 1000 = 432,000,000 ms, which fits in Int before
                        // widening to Long.
                        System.currentTimeMillis() - 5 * 24 * 60 * 60 * 1000
                    } else {
                        System.currentTimeMillis()
                    }
                    // When enabled, about half the items move forward by 0..100,000,000 ms (up to
                    // roughly 27.8 hours), added after the 5-day choice.
                    val randomFutureTimeIncrement = if (includeFutureDates && Math.random() >= 0.5) {
                        Math.round(Math.random() * 100000000)
                    } else {
                        0L
                    }
                    itemTime += randomFutureTimeIncrement
                    // With 4 items per address, i = 4 and i = 8 get new numbers, while i = 0..3
                    // keep the starting number.
                    if (i != 0 && i % conversationItemsPerAddress == 0) {
                        defaultPhoneNumber = buildRandomPhoneNumber()
                    }
                    // Cycles by index: 0, 1 and 2 build text items, 3 a video item and 4 an audio
                    // item, so three in five are text. The null branch is never reached, because i
                    // is never negative.
                    val conversationItem = when (i % 5) {
                        0, 1, 2 -> {
                            ConversationItem(
                                phoneNumberUtils.getCachedNumber(defaultPhoneNumber),
                                5,
                                (if (i % 2 != 0) 1 else 2).toByte(),
                                generateSentence(random.nextInt(20)),
                                1,
                                itemTime,
                                0L,
                                false,
                                messageState,
                                1,
                            )
                        }

                        // Empty body, with a random entry from videoUrls; for i = 3 the byte
                        // argument is 2, because 3 is odd.
                        3 -> {
                            ConversationItem(
                                phoneNumberUtils.getCachedNumber(defaultPhoneNumber),
                                1,
                                6,
                                (if (i % 2 == 0) 1 else 2).toByte(),
                                "",
                                itemTime,
                                videoUrls[random.nextInt(videoUrls.size)],
                                messageState,
                            )
                        }

                        // nextInt(3) matches the three entries in audioUrls; for i = 4 the byte
                        // argument is 1.
                        4 -> {
                            ConversationItem(
                                phoneNumberUtils.getCachedNumber(defaultPhoneNumber),
                                1,
                                4,
                                (if (i % 2 == 0) 1 else 2).toByte(),
                                "",
                                itemTime,
                                audioUrls[random.nextInt(3)],
                                messageState,
                            )
                        }

                        else -> {
                            null
                        }
                    }
                    conversationItem?.let {
                        conversationItemsList.add(it)
                    }
                }
                // Inserts each chunk with shouldPerformUpdate = false.
                updateOrInsertConversationItemsUseCase.invoke(conversationItemsList, shouldPerformUpdate = false, account = userAccount)
            }
            callback?.onComplete()
        }
    }

    /**
     * Inserts text items numbered per address with evenly spaced descending timestamps, in a
     * single use-case call.
     */
    fun insertDummyIndexedConversationItems(
        callback: Callback?,
        conversationItemsCount: Int,
        conversationItemsPerAddress: Int,
        messageState: Byte,
        displayNameOrAddress: String?,
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            var defaultPhoneNumber = if (displayNameOrAddress.isNullOrEmpty() || !phoneNumberValidator.matchesPhonePattern(displayNameOrAddress)) {
                buildRandomPhoneNumber()
            } else {
                displayNameOrAddress
            }

            val itemList = mutableListOf<ConversationItem>()
            var counter = 1
            val currentTimeMillis = System.currentTimeMillis()
            // Builds the whole list in memory before inserting; unlike the other method, there is
            // no chunking.
            for (i in 0 until conversationItemsCount * conversationItemsPerAddress) {
                // Times step back 500 ms per item from one captured instant, e.g. i = 0 is now and
                // i = 2 is 1000 ms earlier.
                val itemTime = currentTimeMillis - i * 500
                // Resets the numbering along with the address, so each address gets bodies "1 -
                // ...", "2 - ..." and so on.
                if (i != 0 && i % conversationItemsPerAddress == 0) {
                    counter = 1
                    defaultPhoneNumber = buildRandomPhoneNumber()
                }
                val contactPhone = phoneNumberUtils.getCachedNumber(defaultPhoneNumber)
                // The byte argument is 1 for every fifth item (i % 5 == 0) and 2 otherwise; bodies
                // have 0..4 random words after the number.
                val conversationItem = ConversationItem(
                    contactPhone,
                    5,
                    (if (i % 5 != 0) 2 else 1).toByte(),
                    "${counter++} - ${generateSentence(random.nextInt(5))}",
                    1,
                    itemTime,
                    0L,
                    false,
                    messageState,
                    1,
                )
                itemList.add(conversationItem)
            }
            // The account is checked only after the list is built, so the work is discarded
            // without a callback if there is none.
            val userAccount = accountRepository.getActiveAccount() ?: return@launch
            conversationThreadRepository.getUnreadCountForAccount(userAccount.id)
            // Inserts with shouldPerformUpdate = true.
            updateOrInsertConversationItemsUseCase.invoke(itemList, shouldPerformUpdate = true, account = userAccount)
            callback?.onComplete()
        }
    }

    companion object {
        /**
         * Media addresses drawn at random for the video items.
         */
        private val videoUrls = arrayOf(
            "http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/BigBuckBunny.mp4",
            "https://media.giphy.com/media/L3YsYUt9DiHyo/giphy.gif",
            "https://www.templates.com/wp-content/uploads/2010/02/Skiing-Wallpaper.jpg",
            "https://images.pexels.com/photos/1108099/pexels-photo-1108099.jpeg?cs=srgb&dl=two-yellow-labrador-retriever-puppies-1108099.jpg",
            "https://media.giphy.com/media/QAIB3wwvcS5RvmwZI4/giphy.gif",
            "https://blacktomato.com/wp-content/uploads/2009/02/ski_content_resized.jpg",
        )

        /**
         * Exactly three entries, matching the fixed bound used for audio picks.
         */
        private val audioUrls = arrayOf(
            "http://www.netshark.us/valve/sound/sleighbells3.wav",
            "http://audio-samples.example/Sons/new/13_BAD.WAV",
            "http://har-bal.com/reference/brass/C_trumpet_F4.wav",
        )

        @Suppress("UnusedPrivateMember")
        private val imageUrls = arrayOf(
            "http://images.alphacoders.com/462/462944.jpg",
            "http://www.hdwallpapersnew.net/wp-content/uploads/2015/11/skater-snow-skiing-desktop-background-wide-high-resolution-wallpaper-free.jpg",
            "http://www.hdwallpapersnew.net/wp-content/uploads/2015/11/extremism-skiing-wide-high-definition-wallpaper-for-deskop-background-download-skiing-free.jpg",
            "http://wallpaper.pickywallpapers.com/1920x1080/skiing.jpg",
        )
    }
}
