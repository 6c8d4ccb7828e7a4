package ad.fetch2

import ads.AdResponse

/**
 * Utility class helping to iterate over the provided [realTimeAuctionAdsList] in batches
 */
class AdBatchIterator(
    private val maxBatchSize: Int,
    private val realTimeAuctionAdsList: List<AdResponse>,
) {
    var batchIndex: Int = 0
        private set

    /**
     * Retrieves the next batch of ads in the [realTimeAuctionAdsList]
     */
    fun nextBatch(): List<AdResponse> {
        // A size of zero or less means no batching. The whole list comes back on every call, and
        // hasNextBatch is always false.
        if (maxBatchSize <= 0) {
            return realTimeAuctionAdsList
        }

        val currentPosition = batchIndex * maxBatchSize
        // Example: size 3 over 7 ads gives index ranges 0..2, then 3..5, then 6..6.
        val nextPosition = (currentPosition + maxBatchSize).coerceAtMost(realTimeAuctionAdsList.size) - 1

        batchIndex++

        return realTimeAuctionAdsList.filterIndexed { index, _ ->
            index in currentPosition..nextPosition
        }
    }

    /**
     * Tells whether there is more batches of [AdResponse] to return
     */
    fun hasNextBatch(): Boolean = maxBatchSize > 0 && batchIndex * maxBatchSize < realTimeAuctionAdsList.size
}
