/*
 * Contract to load Greeting lists wrapped in a Result, save one at a position, and clear a cache.
 */
package greetings

import app.result.Result
import com.galvidex.base.util.OperationResult
import com.galvidex.textfree.call.beans.Greeting

interface GreetingRepository {
    suspend fun loadGreetings(): Result<List<Greeting>>
    fun clearCache()
    suspend fun saveGreeting(greeting: Greeting, position: Int): OperationResult<Unit>
}
