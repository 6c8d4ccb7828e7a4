/*
 * Runs writes to MapPersistentStore and KeyStore instances on a background thread. Each public
 * method wraps its arguments in an insert, update or delete task, hands it to a one-thread
 * executor, and returns at once without waiting. Each task is wrapped in a PrioritizedFuture,
 * whose creation time and shared sequence number set its place in the priority queue. Callers
 * never receive the Future, so a task's result and any exception it throws stay inside it; the
 * MapPersistentStore methods the tasks call already log and swallow their own failures.
 */
package com.galvidex.common.store;

import com.galvidex.common.net.S9;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import core.Key;
import core.KeyStore;
import core.Record;

@S9(value = "kxe7QN3w3y")
public class StoreUpdater<E extends Record<?,E>,I extends Key<I>> {
	
	private static final int DEFAULT_MAX_POOL_SIZE = 3;
	
	public static StoreUpdater instance;
	
	public static StoreUpdater getInstance() {
		if (instance == null) {
			instance = new StoreUpdater();
		}
		
		return instance;
	}

	private PriorityExecutor executor; 
	
	/**
	 * Shared by every future of this instance and atomic because submit may be called from several
	 * threads; it breaks ties between tasks created in the same millisecond.
	 */
	private final AtomicLong sequence = new AtomicLong();
	
	private StoreUpdater() {
		BlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>();
		// A single worker thread runs the tasks one at a time, in the order they were submitted,
		// so an insert and a later update of one record never overlap.
		executor = new PriorityExecutor(1, 1, 0,
				TimeUnit.MILLISECONDS, queue);
	}

	/**
	 * Returns before the write happens, so a read made right after this call may not see the
	 * change yet.
	 */
	public void update(MapPersistentStore<?,E> store, E entity) {
		executor.submit(new UpdateTask(store, entity));
	}
	
	public void insert(MapPersistentStore<?,E> store,  E entity) {
		executor.submit(new InsertTask(store, entity));
	}

	public void delete(MapPersistentStore<?,E> store,  E entity) {
		executor.submit(new DeleteTask(store, entity));
	}

	public void update(MapPersistentStore<?,E> store,  List<E> list) {
		executor.submit(new UpdateTask(store, list));
	}
	
	public void insert(MapPersistentStore<?,E> store,  List<E> list) {
		executor.submit(new InsertTask(store, list));
	}
	
	
	
	/**
	 * KeyStore overloads set keyStore instead of store, and call uses that difference to pick the
	 * target.
	 */
	public void update(KeyStore<I> store,  I key) {
		executor.submit(new UpdateTask(store, key));
	}
	
	public void insert(KeyStore<I> store, I key) {
		executor.submit(new InsertTask(store, key));
	}

	public void delete(KeyStore<I> store, I key) {
		executor.submit(new DeleteTask(store, key));
	}

	public void update(KeyStore<I> store,  List<I> keys) {
		executor.submit(new UpdateTask(store, keys));
	}
	
	public void insert(KeyStore<I> store,  List<I> keys) {
		executor.submit(new InsertTask(store, keys));
	}
	
	
	
	/**
	 * Each task sets only one of store and keyStore, plus either a single item or a list for it;
	 * call reads these fields to choose the operation.
	 */
	abstract class StoreTask implements Callable<Void> {
	
		protected MapPersistentStore<?,E> store;
		protected E entity;
		protected List<E> list;
		protected KeyStore<I> keyStore;
		protected I key;
		protected List<I> keys;
		
		protected StoreTask(MapPersistentStore<?,E> store) {
			this.store = store;
		}

		public StoreTask(MapPersistentStore<?,E> store, E entity) {
			this(store);
			this.entity = entity;
		}
		
		public StoreTask(MapPersistentStore<?,E> store,  List<E> list) {
			this(store);
			this.list = list;
		}

		protected StoreTask(KeyStore<I> store) {
			this.keyStore = store;
		}
		
		public StoreTask(KeyStore<I> store, I key) {
			this(store);
			this.key = key;
		}
		
		public StoreTask(KeyStore<I> store,  List<I> keys) {
			this(store);
			this.keys = keys;
		}
	}
	
	class UpdateTask extends StoreTask {

		public UpdateTask(MapPersistentStore<?, E> store, E entity) {
			super(store, entity);
		}

		public UpdateTask(MapPersistentStore<?, E> store, List<E> list) {
			super(store, list);
		}
		
		public UpdateTask(KeyStore<I> store, I key) {
			super(store, key);
		}

		public UpdateTask(KeyStore<I> store,  List<I> keys) {
			super(store, keys);
		}
		
		
		public Void call(){
			// A non-null store means the MapPersistentStore path; a null entity there means the
			// list constructor was used.
			if (store != null) {
				if (entity != null) {
					store.update(entity);
				} else {
					store.update(list);
				}
			} else {
				if (key != null) {
					keyStore.update(key);
				} else {
					keyStore.update(keys);
				}
			}

			return null;
		}
	}
	
	class InsertTask extends StoreTask {

		public InsertTask(MapPersistentStore<?, E> store, E entity) {
			super(store, entity);
		}

		public InsertTask(MapPersistentStore<?, E> store, List<E> list) {
			super(store, list);
		}
		
		public InsertTask(KeyStore<I> store, I key) {
			super(store, key);
		}

		public InsertTask(KeyStore<I> store,  List<I> keys) {
			super(store, keys);
		}
		
		
		public Void call(){
			if (store != null) {
				if (entity != null) {
					store.insert(entity);
				} else {
					store.insert(list);
				}
			} else {
				if (key != null) {
					keyStore.insert(key);
				} else {
					keyStore.insert(keys);
				}
			}

			return null;
		}
	}

	class DeleteTask extends StoreTask{

		public DeleteTask(MapPersistentStore<?, E> store, E entity) {
			super(store, entity);
		}

		public DeleteTask(KeyStore<I> store, I key) {
			super(store, key);
		}


		public Void call(){
			// Tests entity rather than store: a DeleteTask built from a KeyStore has a null entity
			// and so reaches keyStore.delete.
			if(entity != null) {
				store.delete(entity);
			} else {
				keyStore.delete(key);
			}

			return null;
		}
	}

	/**
	 * Needed because PriorityBlockingQueue orders its elements by compareTo, and a plain
	 * FutureTask is not Comparable.
	 */
	@SuppressWarnings("rawtypes")
	class PrioritizedFuture extends FutureTask<Void> implements Comparable{
		
		private long timestamp;
		
		private long order;
		
		public PrioritizedFuture(Callable<Void> callable) {
			super(callable);
			// Taken at construction, which is the moment the task is submitted.
			timestamp = System.currentTimeMillis();
			order = sequence.getAndIncrement();
		}

		public int compareTo(Object o) {
			return compareTimestamp((PrioritizedFuture)o);
		}
		
		/**
		 * return -1, 0 or 1 if this timestamp is before, equal to or after second's
		 */
		public int compareTimestamp(PrioritizedFuture second) {
			// Older tasks sort first. Tasks created in the same millisecond keep their submission
			// order.
			int result = Long.valueOf(this.timestamp).compareTo(second.getTimestamp());
			return result != 0 ? result : Long.valueOf(this.order).compareTo(second.order);
		}

		public long getTimestamp() {
			return timestamp;
		}
	}
	
	class PriorityExecutor extends ThreadPoolExecutor {
		public PriorityExecutor(int corePoolSize, int maximumPoolSize,
				long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		}

		/**
		 * Every Callable passed here must be a StoreTask, or the cast throws ClassCastException;
		 * execute is used so the queue holds the Comparable PrioritizedFuture.
		 */
		public <T> Future<T> submit(Callable<T> task) {
			PrioritizedFuture ftask = new PrioritizedFuture((StoreTask) task);
			execute(ftask);
			return (Future<T>) ftask;
		}
	}
}
