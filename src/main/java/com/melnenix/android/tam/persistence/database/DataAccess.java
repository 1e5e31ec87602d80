/*
 * Runs Cupboard queries against the SQLite helper on a background executor and memoizes their
 * results. getEntity caches single rows by class and id, getEntities caches whole result lists by
 * class and criteria, and rawQuery returns an uncached cursor. Each request returns a Future that
 * register files under the caller's tag, so cancelRequests can cancel them together. purgeFinished
 * drops completed futures after list and raw queries. ReferentialUpdaterService calls close and
 * clearCaches after it replaces the database file, so later queries reopen the file and nothing
 * read from the old one is served.
 */
package com.melnenix.android.tam.persistence.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.collection.LongSparseArray;
import androidx.collection.LruCache;
import androidx.core.util.Pair;

import com.melnenix.android.base.async.BackgroundExecutor;
import com.melnenix.android.base.async.BackgroundTask;
import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.model.Entity;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.persistence.database.criteria.Criteria;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.Future;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.DatabaseCompartment;

public class DataAccess {

	private final Cupboard cupboard;
	private final SQLiteOpenHelper openHelper;
	private final BackgroundExecutor executor;

	/**
	 * Tags are weak keys, so a tag's futures are forgotten once nothing else references the tag.
	 */
	private final WeakHashMap<Object, Collection<Future>> futures;

	/**
	 * Holds up to 50 entity classes, each with its own id-to-entity map; LruCache counts entries
	 * here, so evicting a class drops all of its cached rows at once.
	 */
	private final LruCache<Class, LongSparseArray<Entity>> entityCache;
	/**
	 * Keyed by class plus criteria, so cache hits depend on Criteria's equals and hashCode; holds
	 * up to 100 result lists.
	 */
	private final LruCache<Pair<Class, Criteria>, List<Entity>> criteriaCache;

	public DataAccess(Cupboard cupboard, SQLiteOpenHelper openHelper, BackgroundExecutor executor) {
		this.cupboard = cupboard;
		this.openHelper = openHelper;
		this.executor = executor;
		futures = new WeakHashMap<>();
		entityCache = new LruCache<>(50);
		criteriaCache = new LruCache<>(100);
	}

	public void clearCaches() {
		entityCache.evictAll();
		criteriaCache.evictAll();
	}

	/**
	 * The helper reopens the file on the next getReadableDatabase call, so queries after this read
	 * the current file.
	 */
	void close() {
		openHelper.close();
	}

	public void cancelRequests(Object tag) {
		synchronized (futures) {
			Collection<Future> tagFutures = futures.get(tag);
			if (tagFutures == null)
				return;
			for (Future f : tagFutures)
				f.cancel(true);
		}
	}

	public <T extends Entity> Future<T> getEntity(Object tag, final Class<T> entityClass, final long id, TaskCompletionListener<T> listener) {
		return register(tag, new BackgroundTask<T>() {
			@Override
			public T call() throws Exception {
				// Lowers the executor thread's priority so queries don't compete with the UI
				// thread.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				LongSparseArray<Entity> entities = entityCache.get(entityClass);
				Entity entity = null;
				// A class seen for the first time gets an empty map before the query, so the
				// fetched row has somewhere to be stored.
				if (entities == null) {
					entities = new LongSparseArray<>();
					entityCache.put(entityClass, entities);
				} else {
					entity = entities.get(id);
					if (entity != null)
						return (T) entity;
				}
				// On a miss the row is loaded by id and stored under that id, whatever Cupboard
				// returns.
				entity = cupboard.withDatabase(openHelper.getReadableDatabase()).query(entityClass).byId(id).get();
				entities.put(id, entity);
				return (T) entity;
			}
		}.submit(executor, listener));
	}

	public <T extends Entity> Future<List<T>> getEntities(Object tag, final Class<T> entityClass, final Criteria<T> criteria, TaskCompletionListener<List<T>> listener) {
		return register(tag, new BackgroundTask() {
			@Override
			public List call() throws Exception {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

				Pair<Class, Criteria> key = new Pair<Class, Criteria>(entityClass, criteria);
				List list = criteriaCache.get(key);
				if (list != null) {
					Logger.v("SQL: %s WHERE %s (Cached)", entityClass, criteria);
					return list;
				}

				DatabaseCompartment.QueryBuilder query = cupboard.withDatabase(openHelper.getReadableDatabase()).query(entityClass);
				// With null criteria the query lists the whole table with no filter or order.
				if (criteria != null) {
					if (criteria.isFiltered()) {
						query.withSelection(criteria.getWhereClause(), criteria.getArguments());
					}
					if (criteria.hasOrderBy()) {
						query.orderBy(criteria.getOrderBy());
					}
					Logger.v("SQL: %s WHERE %s", entityClass, criteria);
				}
				list = query.list();
				criteriaCache.put(key, list);
				// The running task's own future is not done yet, so only earlier finished requests
				// are removed here.
				purgeFinished();
				return list;
			}
		}.submit(executor, listener));
	}

	public Future<Cursor> rawQuery(Object tag, final CharSequence sql, final Collection arguments, TaskCompletionListener<Cursor> listener) {
		return register(tag, new BackgroundTask<Cursor>() {
			@Override
			public Cursor call() throws Exception {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				String[] array = new String[arguments.size()];
				int i = 0;
				for (Object arg : arguments) {
					// Null arguments stay null; others are bound through toString, so 42 becomes
					// "42".
					array[i] = (arg != null ? arg.toString() : null);
					i++;
				}
				Logger.v("SQL: (RAW) %s | arguments: %s", sql, arguments);
				// The cursor is neither cached nor read here; it is handed to the listener as is.
				Cursor sqlCursor = openHelper.getReadableDatabase().rawQuery(sql.toString(), array);
				purgeFinished();
				return sqlCursor;
			}
		}.submit(executor, listener));
	}

	private <T> Future<T> register(Object tag, Future<T> future) {
		// Untagged requests are not tracked and can be cancelled only through the returned Future.
		if (tag != null) {
			synchronized (futures) {
				Collection<Future> tagFutures = futures.get(tag);
				if (tagFutures == null) {
					tagFutures = new ArrayList<>();
					futures.put(tag, tagFutures);
				}
				tagFutures.add(future);
			}
		}
		return future;
	}

	private void purgeFinished() {
		synchronized (futures) {
			for (Collection<Future> tagFutures : futures.values()) {
				Iterator<Future> it = tagFutures.iterator();
				while (it.hasNext()) {
					Future future = it.next();
					if (future.isDone()) {
						Logger.v("Removing finished future from registry");
						it.remove();
					}
				}
			}
		}
	}

}
