/*
 * Runs work off the main thread in one shared queue and hands each result back on the main looper.
 * status lets other code, such as the tests, wait until a task has finished.
 */
package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A background task: onPreExecute() on the calling thread, doInBackground() on a worker, then
 * onPostExecute(result) on the main thread. Tasks run one after another in the order they were
 * started, as Android's AsyncTask does by default.
 */
public abstract class AsyncTaskBase {
	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	/**
	 * One thread for every task in the process, which is what keeps tasks in start order; a task
	 * that blocks holds up all later ones.
	 */
	private static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * volatile because it is written on the calling and main threads and may be read from any
	 * other.
	 */
	public volatile Status status = Status.PENDING;

	protected void onPreExecute() {
	}

	protected abstract Object doInBackground();

	protected void onPostExecute(Object result) {
	}

	protected abstract void onCancelled();

	public final AsyncTaskBase execute(Void... params) {
		// Set before onPreExecute, so a task counts as running from the moment execute is called.
		status = Status.RUNNING;
		onPreExecute();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		SERIAL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Object result = doInBackground();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
						// Set only after onPostExecute, so FINISHED means the result has already
						// been handled.
						status = Status.FINISHED;
					}
				});
			}
		});
		return this;
	}
}
