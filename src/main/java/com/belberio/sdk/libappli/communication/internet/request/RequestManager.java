/*
 * Queues NetworkRequest objects and runs them one at a time on an AsyncTask worker. The pending
 * list is guarded by a one-permit semaphore. runPendingRequest starts a worker, or sets
 * runRequested if one is still busy so that onPostExecute starts another pass. Each pass pops
 * requests until the list is empty, runs each one only while online, and routes its result by
 * error code.
 */
package com.belberio.sdk.libappli.communication.internet.request;

import android.content.Context;
import android.os.AsyncTask;

import com.belberio.sdk.utils.communication.InternetCommunicationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public abstract class RequestManager {

	/* User defined fields */
	// ---

	/* Object fields */
	//Context
	private Context context = null;
	//Tasks
	private RequestExecutor requestsExecutor = null;
	/**
	 * Set when a run is asked for while a worker is busy; onPostExecute reads it and clears it.
	 */
	private boolean runRequested = false;
	//Listener
	private OnRequestsProceeded requestsProceededCallback = null;
	//Current requests
	protected List<NetworkRequest> requestsPending = null;
	protected NetworkRequest currentRequest = null;
	protected Semaphore requestsSemaphore = null;

	//Public API
	//----------
	protected RequestManager() {
		//Init request list
		requestsPending = new ArrayList<NetworkRequest>();
		requestsSemaphore = new Semaphore(1);

	}

	/**
	 * The context is passed to the online check before each request, so init must come before
	 * runPendingRequest.
	 */
	public void init(Context context) {
		this.context = context;
	}

	public void setOnRequestsProceededCallback(OnRequestsProceeded requestProceededCallback) {
		requestsProceededCallback = requestProceededCallback;
	}

	public OnRequestsProceeded getOnRequestProceededCallback() {
		return requestsProceededCallback;
	}

	public void addRequest(NetworkRequest newRequest) {
		requestsSemaphore.acquireUninterruptibly();
		requestsPending.add(newRequest);
		requestsSemaphore.release();
	}

	public void removeAllRequests() {
		requestsSemaphore.acquireUninterruptibly();
		requestsPending.clear();
		requestsSemaphore.release();
	}

	/**
	 * Example: while a worker is running, a call only sets runRequested; when that worker ends,
	 * onPostExecute starts a new one if requests remain. AsyncTask requires execute to be called
	 * on the UI thread.
	 */
	public void runPendingRequest() {

		if (requestsExecutor == null || (requestsExecutor != null && requestsExecutor.getStatus() == AsyncTask.Status.FINISHED)) {
			runRequested = false;
			requestsExecutor = new RequestExecutor();
			requestsExecutor.execute(new Void[] {null});
		} else {
			runRequested = true;
		}
	}

	public abstract void release();

	/**
	 * Returns null rather than throwing when the list is empty, and the finally block always gives
	 * the permit back.
	 */
	protected NetworkRequest safePopFront() throws InterruptedException {

		requestsSemaphore.acquire();
		NetworkRequest request = null;
		try {
			if (!requestsPending.isEmpty())
				request = requestsPending.remove(0);
		} finally {
			requestsSemaphore.release();
		}

		return request;
	}

	/**
	 * If waiting for the permit is interrupted, the request stays queued and only the stack trace
	 * is printed.
	 */
	public void safeRemove(NetworkRequest request) {

		try {
			requestsSemaphore.acquire();
			requestsPending.remove(request);
			requestsSemaphore.release();

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	// Private API
	// -----------
	private class RequestExecutor extends AsyncTask<Void, NetworkRequest, Integer> {

		protected Integer doInBackground(Void... params) {

			int requestProceeded = 0;

			while (!requestsPending.isEmpty()) {

				try {
					currentRequest = safePopFront();
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}

				// safePopFront returns null if another thread emptied the list after the emptiness
				// check.
				if (currentRequest != null) {

					// When offline, run is skipped and neither completion callback fires, but the
					// request still counts as proceeded.
					if (InternetCommunicationUtils.isOnline(context)) {
						currentRequest.run();

						// Notify that the request ends
						// ----------------------------
						if (currentRequest.isNeedToPostExecuteOnUIThread())
							publishProgress(currentRequest);
						else
							onPublishProgress(currentRequest);

					} else {
						currentRequest.onNoInternetConnection();
					}

					currentRequest = null;

					requestProceeded++;
				}
			}


			return requestProceeded;
		}

		protected void onProgressUpdate(NetworkRequest... value) {

			NetworkRequest request = value[0];

			onPublishProgress(request);
		}

		/**
		 * An error code of 0 means success; any other value, such as 4, goes to onRequestError
		 * with the stored message.
		 */
		private void onPublishProgress(NetworkRequest request) {

			int errorCode = request.getErrorCode();

			// Call right method to notify end of request
			if (errorCode == 0)
				request.onRequestCompletion();
			else
				request.onRequestError(errorCode, request.getErrorMessage());
		}

		/**
		 * Runs on the UI thread after each pass and fires the callback even when no request was
		 * processed.
		 */
		protected void onPostExecute(Integer requestProceeded) {

			OnRequestsProceeded callback = getOnRequestProceededCallback();

			if (callback != null) {
				callback.onRequestsProceeded();
			}

			// Restarts only when a run was asked for during this pass and requests remain;
			// otherwise the next runPendingRequest call starts a fresh worker.
			if (runRequested) {
				runRequested = false;
				if (!requestsPending.isEmpty()) {
					requestsExecutor = new RequestExecutor();
					requestsExecutor.execute(new Void[] {null});
				}
			}

		}

	}
}
