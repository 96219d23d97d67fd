/*
 * Runs the kit's one-time setup and reports its progress as a Status that moves from Idle to
 * Initializing to Initialized. connect() claims the Idle state under initializationLock, then
 * posts the rest to the worker handler. That task builds the repositories, the validator,
 * ProductDetailsApiImpl and TransactionTracker, hands them to onDependencyGraphCreated,
 * initializes the store and runs an internal purchase query. Each status change is stored under
 * the lock and delivered to listeners later, on the worker thread.
 */
package app.billing3

import android.os.Handler
import androidx.annotation.AnyThread
import androidx.annotation.GuardedBy
import app.billing4.BillingService
import app.billing4.OperationSource
import activityprovider.ActivityProviderFactory
import billing.validation.ValidatorFactory
import billing.validation.VerifiedTransactionRepositoryProvider
import com.ralvalor.sdk.billingkit.BillingKit.Lifecycle2
import com.ralvalor.sdk.billingkit.BillingKit.Lifecycle2.Status
import com.ralvalor.sdk.billingkit.BillingKit.Lifecycle2.StatusListener
import event.bus.AnyThreadEventListener
import java.util.concurrent.CopyOnWriteArrayList

internal class InitializationApiImpl(
    private val workerHandler: Handler,
    private val storeService: BillingService,
    private val eventBus: AnyThreadEventListener,
    private val transactionValidatorFactory: ValidatorFactory,
    private val productDetailsRepositoryFactory: ActivityProviderFactory,
    private val verifiedTransactionRepositoryFactory: VerifiedTransactionRepositoryProvider,
    private val onDependencyGraphCreated: (DependencyGraph) -> Unit
) : Lifecycle2 {
    /**
     * Copy-on-write makes a running notification loop iterate over a snapshot, even if the list is
     * changed while the loop runs.
     */
    @GuardedBy("initializationLock") private val listeners = CopyOnWriteArrayList<StatusListener>()
    @GuardedBy("initializationLock") @Volatile private var currentStatus: Status = Status.Idle
    override val status: Status
        get() = synchronized(initializationLock) { currentStatus }
    private val initializationLock = Any()
    private fun startInitialization() {
        synchronized(initializationLock) {
            // Only the first connect() goes on; later calls, during or after setup, return without
            // doing anything.
            if (currentStatus != Status.Idle) {
                return
            }
            setStatus(Status.Initializing)
        }
        workerHandler.post {
            val productDetailsRepository = productDetailsRepositoryFactory.create()
            val verifiedTransactionRepository =
                verifiedTransactionRepositoryFactory.repository
            val transactionValidator = transactionValidatorFactory.create(
                verifiedTransactionRepository
            )
            val productDetailsApiImpl = ProductDetailsApiImpl(
                workerHandler,
                storeService,
                productDetailsRepository
            )
            val purchasedProductApiImpl = TransactionTracker(
                storeService,
                workerHandler,
                eventBus,
                transactionValidator,
                verifiedTransactionRepository,
                productDetailsRepository
            ) { productIds ->
                productDetailsApiImpl.queryProductDetailsBlocking(
                    productIds
                )
            }
            // This is called before the store is initialized and before the Initialized status is
            // set, so the proxies already hold their targets once any caller can observe
            // Initialized.
            onDependencyGraphCreated(DependencyGraph(productDetailsApiImpl, purchasedProductApiImpl))
            storeService.initialize()
            val success = purchasedProductApiImpl.processQuery(OperationSource.Internal)
            // The status set here does not depend on the result of the query.
            val newStatus: Status = Status.Initialized(true)
            setStatus(newStatus)
            // Evaluated only once the initialized status has been set.
            success.getRefreshedStatuses()
        }
    }

    @AnyThread
    private fun notifyStatusAsync(status: Status) {
        // Posting keeps notifications in the order the statuses were set and runs them on the
        // worker thread. Listeners are called while the lock is held, so status reads and listener
        // changes on other threads wait until they finish.
        workerHandler.post {
            synchronized(initializationLock) {
                for (listener in listeners) {
                    listener.onStatusChanged(status)
                }
            }
        }
    }

    @AnyThread
    private fun setStatus(status: Status) {
        synchronized(initializationLock) {
            // Setting a status equal to the current one changes nothing and notifies no listener.
            if (currentStatus == status) {
                return
            }
            currentStatus = status
        }
        notifyStatusAsync(status)
    }

    override fun addStatusListener(statusListener: StatusListener) {
        synchronized(initializationLock) {
            // A listener that is already present is not added again, so each listener is notified
            // once per change.
            if (!listeners.contains(statusListener)) {
                listeners.add(statusListener)
            }
        }
    }

    override fun removeStatusListener(statusListener: StatusListener) {
        synchronized(initializationLock) { listeners.remove(statusListener) }
    }

    override fun connect() {
        startInitialization()
    }

    /**
     * Carries the two objects built on the worker thread to onDependencyGraphCreated.
     */
    data class DependencyGraph(
        val productDetailsApiImpl: ProductDetailsApiImpl,
        val purchasedProductApiImpl: TransactionTracker
    )
}
