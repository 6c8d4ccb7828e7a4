/*
 * Builds a Toothpick module whose bindings supply the Android context, a main-thread Handler, the
 * concrete classes behind the networking interfaces and two executors told apart only by name.
 * Each executor runs one thread over a PriorityBlockingQueue, so waiting requests are taken in the
 * queue's ranking order rather than submit order. submit hands back the PrioritizedRequestTask it
 * queued as the Future.
 */
package com.galvidex.pingerrestrequest

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.galvidex.pingerrestrequest.request.BaseRequest
import com.galvidex.pingerrestrequest.request.connectors.ClientBuilder
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.connectors.OKHttpClientBuilder
import com.galvidex.pingerrestrequest.request.connectors.OkHttpConnector
import com.galvidex.pingerrestrequest.request.manager.NetworkRequestManager
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.request.secure.manager.DefaultConnectionManager
import com.galvidex.pingerrestrequest.restriction.NetworkBackgroundRestrictor
import app.background.BackgroundRestrictor2
import app.rest.listener.RequestCallback
import app.requestqueue.PrioritizedRequestTask
import toothpick.config.Module
import toothpick.ktp.binding.bind
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class RequestModule(private val context: Context) : Module() {
    init {
        bind<Context>().toInstance(context)
        // Tied to the main looper, so anything posted through this Handler runs on the main
        // thread.
        bind<Handler>().toInstance(Handler(Looper.getMainLooper()))
        bind<BackgroundRestrictor2>().toClass<NetworkBackgroundRestrictor>()
        bind<ClientBuilder>().toClass<OKHttpClientBuilder>()
        bind<HttpConnector>().toClass<OkHttpConnector>()
        // Both executors share the type ExecutorService, so each injection point must ask for one
        // of these exact names, and an unnamed ExecutorService request matches neither.
        bind<ExecutorService>().withName("Single Threaded Executor Service").toInstance(SingleThreadExecutorProvider)
        bind<ExecutorService>().withName("Multi Threaded Executor Service").toInstance(MultiThreadExecutorProvider)
        bind<RequestCallback>().toClass<NetworkRequestManager>()
        bind<ConnectionManager>().toClass<DefaultConnectionManager>()
    }

    private object SingleThreadExecutorProvider: Function0<ExecutorService> {
        override fun invoke(): ExecutorService {
            return SingleThreadExecutor(TimeUnit.MILLISECONDS, PriorityBlockingQueue(10))
        }

        /**
         * Capacity 10 is only the queue's starting size, since PriorityBlockingQueue grows without
         * bound and execute never rejects for a full queue. Core and maximum are both 1, so the
         * zero keep-alive has no effect.
         */
        private class SingleThreadExecutor(timeUnit: TimeUnit, priorityQueue: PriorityBlockingQueue<Runnable>) : ThreadPoolExecutor(1, 1, 0, timeUnit, priorityQueue) {
            override fun submit(task: Runnable): Future<*> {
                // Only BaseRequest runnables are accepted; any other Runnable fails this cast with
                // ClassCastException before anything is queued.
                val requestTask = PrioritizedRequestTask(task as BaseRequest)
                this@SingleThreadExecutor.execute(requestTask)
                return requestTask
            }
        }
    }

    private object MultiThreadExecutorProvider : Function0<ExecutorService> {
        override fun invoke(): ExecutorService {
            return MultiThreadExecutor(TimeUnit.MILLISECONDS, PriorityBlockingQueue(10))
        }

        /**
         * Set up exactly like the single-threaded executor, with one core and one maximum thread,
         * so it also runs one request at a time.
         */
        private class MultiThreadExecutor(timeUnit: TimeUnit, priorityQueue: PriorityBlockingQueue<Runnable>) : ThreadPoolExecutor(1, 1, 0, timeUnit, priorityQueue) {
            override fun submit(task: Runnable): Future<*> {
                val requestTask = PrioritizedRequestTask(task as BaseRequest)
                this@MultiThreadExecutor.execute(requestTask)
                return requestTask
            }
        }
    }
}
