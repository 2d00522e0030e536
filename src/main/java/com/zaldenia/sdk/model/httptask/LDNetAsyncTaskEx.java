/*
 * A one-shot task in the style of AsyncTask. execute runs onPreExecute on the calling thread,
 * stores the parameters in the worker and submits the FutureTask to the executor that the subclass
 * returns from getExecutor. When the future completes, done() posts either a cancel message or a
 * result message to one static handler shared by all tasks. The handler then calls onCancelled or
 * finish, which in turn calls onPostExecute. publishProgress goes through the same handler to
 * onProgressUpdate.
 */
package com.zaldenia.sdk.model.httptask;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * AsyncTask-like task that runs on the executor supplied by the subclass
 * and delivers progress and results through a shared handler.
 *
 */

public abstract class LDNetAsyncTaskEx<Params, Progress, Result> {

	public static enum Status{
		PENDING,

		RUNNING,

		FINISHED,
	}

	public static final int MESSAGE_POST_RESULT = 0x1;
	public static final int MESSAGE_POST_PROGRESS = 0x2;
	public static final int MESSAGE_POST_CANCEL = 0x3;

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that first initializes this class; all callbacks run there.
	 */
	public static final InternalHandler handler = new InternalHandler();

	public volatile Status status = Status.PENDING;

	public final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
		@Override
		public Result call() throws Exception {
			return doInBackground(params);
		}
	};

	public final FutureTask<Result> future = new FutureTask<Result>(worker) {
		@Override
		public void done() {
			Result result = null;
			try {
				result = get();
			} catch (InterruptedException e) {
				Log.w(getClass().getSimpleName(), e);
			} catch (ExecutionException e) {
				// A doInBackground that threw ends like the other failures below: a null result.
			} catch (CancellationException e) {
				// A cancelled task reaches only onCancelled; the return skips the result message,
				// so onPostExecute is not called.
				getHandler().obtainMessage(MESSAGE_POST_CANCEL, new TaskResult<Result>(LDNetAsyncTaskEx.this)).sendToTarget();
				return;
			} catch (Throwable t) {
				//未知的异常
			}

			// An interrupted wait, a failed doInBackground or any other throwable still posts a
			// result, with null as its value.
			getHandler().obtainMessage(MESSAGE_POST_RESULT, new TaskResult<Result>(LDNetAsyncTaskEx.this, result)).sendToTarget();
		}
	};

	/**
	 * A result message carries a single value, which the handler reads as data[0], while a
	 * progress message carries all the published values.
	 */
	public static class TaskResult<Data> {
		public final LDNetAsyncTaskEx task;
		public final Data[] data;

		public TaskResult(LDNetAsyncTaskEx task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	public abstract Result doInBackground(Params... params);

	public void onPreExecute() {}

	public void onPostExecute(Result result) {}

	public void onProgressUpdate(Progress... values) {}

	public void onCancelled() {}

	public final boolean isCancelled() {
		return future.isCancelled();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		return future.cancel(mayInterruptIfRunning);
	}

	public final LDNetAsyncTaskEx<Params, Progress, Result> execute(Params... params) {
		// A task runs at most once: a second call throws, whether the first run is still going or
		// has finished.
		if (status != Status.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task has already been executed "
						+ "(a task can be executed only once)");
			}
		}

		// The status becomes RUNNING before the executor is fetched. When getExecutor returns
		// null, execute returns null while the status stays RUNNING, so any later execute throws.
		status = Status.RUNNING;
		onPreExecute();
		// The params are stored before the future is submitted, so call() sees them when it runs
		// doInBackground.
		worker.params = params;
		ThreadPoolExecutor executor = getExecutor();
		if (executor != null) {
			executor.execute(future);
		} else {
			return null;
		}
		return this;
	}

	public final Status getStatus() {
		return status;
	}

	public abstract ThreadPoolExecutor getExecutor();

	public final void publishProgress(Progress... values) {
		handler.obtainMessage(MESSAGE_POST_PROGRESS, new TaskResult<Progress>(LDNetAsyncTaskEx.this, values)).sendToTarget();
	}

	public void finish(Result result) {
		// A task cancelled after its result was posted still gets onPostExecute, but with null in
		// place of the result.
		onPostExecute(isCancelled() ? null : result);
		status = Status.FINISHED;
	}

	public static InternalHandler getHandler() {
		return handler;
	}

	public static class InternalHandler extends Handler {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			// Every message carries a TaskResult, and its task field routes the callback back to
			// the task that posted it.
			TaskResult result = (TaskResult) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				// There is only one result
				result.task.finish(result.data[0]);
				break;
			case MESSAGE_POST_PROGRESS:
				result.task.onProgressUpdate(result.data);
				break;
			case MESSAGE_POST_CANCEL:
				result.task.onCancelled();
				break;
			}
		}
	}

	/**
	 * Holds the params from execute so that call() can pass them to doInBackground.
	 */
	public static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
		public Params[] params;
	}
}
