package app.fetch

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.result.Contact
import app.result.DataResult
import app.result.ErrorException
import app.result.FetchPolicy
import app.result.FetchSource
import app.result.handleFailure
import app.result.isFailure
import app.result.logDebug
import app.result.logWarning

class FeUserRepositoryImpl(
   private val feUserApi: FeUserApi,
   private val contacts: ContactCache
) {

   /**
    * The flow is cold, so each collection repeats the fetch. Depending on policy it emits one
    * value or two.
    */
   suspend fun getById(contactId: String, emailOrPhone: String, fetchPolicy: FetchPolicy): Flow<DataResult<Contact>> = flow {
      val tag = "getById"
      logDebug("FetchUtils", "$tag - starting fetch with policy '$fetchPolicy' ...")
      when (fetchPolicy) {
         FetchPolicy.DEFAULT -> {
            // Read before the network call so a hit can be shown early and merged with the network
            // result later.
            val cached = withContext(Dispatchers.IO) { contacts.read(tag) }
            if (isCacheHit(cached)) {
               logDebug("FetchUtils", "$tag - cache hit")
               emit(DataResult.Success(cached, FetchSource.CACHE))
               if (FlowControl.CONTINUE == FlowControl.STOP) return@flow
            } else {
               logDebug("FetchUtils", "$tag - no cache")
            }
            val unconfirmed = UnconfirmedHandling.HANDLE_UNCONFIRMED
            val networkResult: DataResult<Contact> = try {
               val response = withContext(Dispatchers.IO) { feUserApi.getById(contactId, emailOrPhone) }
               // The network response is written to the cache, and the result of that save becomes
               // the network result.
               withContext(Dispatchers.IO) { contacts.saveResponse(response, tag, unconfirmed) }
            } catch (e: CancellationException) {
               throw e
            } catch (e: ErrorException) {
               e.toResult()
            } catch (e: Exception) {
               DataResult.Error.Thrown(e)
            }
            // network result is combined with what was found in the cache
            emit(mergeWithCache(cached, networkResult).handleFailure { })
         }

         FetchPolicy.PREFER_NETWORK -> {
            val unconfirmed = UnconfirmedHandling.HANDLE_UNCONFIRMED
            val networkResult: DataResult<Contact> = try {
               val response = withContext(Dispatchers.IO) { feUserApi.getById(contactId, emailOrPhone) }
               withContext(Dispatchers.IO) { contacts.saveResponse(response, tag, unconfirmed) }
            } catch (e: CancellationException) {
               throw e
            } catch (e: ErrorException) {
               e.toResult()
            } catch (e: Exception) {
               DataResult.Error.Thrown(e)
            }
            val result = networkResult.handleFailure { }
            emit(result)
            // Only a failed network result goes on to read the cache, so a success ends with one
            // emission.
            if (FlowControl.CONTINUE == FlowControl.STOP || !result.isFailure()) return@flow
            logWarning("FetchUtils", "$tag - network failed \u2013 falling back to cache")
            logWarning("FetchUtils", "error: $result")
            val cached = withContext(Dispatchers.IO) { contacts.read(tag) }
            if (isCacheHit(cached)) {
               logDebug("FetchUtils", "$tag - cache hit")
               emit(DataResult.Success(cached, FetchSource.CACHE))
            } else {
               logDebug("FetchUtils", "$tag - no cache")
            }
         }

         FetchPolicy.ONLY_CACHE -> {
            // Never calls the network and skips the hit check, so whatever the read returns is
            // emitted as a cache success.
            val cached = withContext(Dispatchers.IO) { contacts.read() }
            emit(DataResult.Success(cached, FetchSource.CACHE))
         }

         FetchPolicy.NO_CACHE -> {
            // Skips the cache read, but the response is still saved.
            val unconfirmed = UnconfirmedHandling.HANDLE_UNCONFIRMED
            val networkResult: DataResult<Contact> = try {
               val response = withContext(Dispatchers.IO) { feUserApi.getById(contactId, emailOrPhone) }
               withContext(Dispatchers.IO) { contacts.saveResponse(response, tag, unconfirmed) }
            } catch (e: CancellationException) {
               throw e
            } catch (e: ErrorException) {
               e.toResult()
            } catch (e: Exception) {
               DataResult.Error.Thrown(e)
            }
            emit(networkResult.handleFailure { })
         }
      }
   }
}
