/*
 * xUtils3 also declares Cancelable and ProgressCallback, which this stub lacks.
 */
package org.xutils.common;

/**
 * Stand-in for xUtils3's callbacks (org.xutils.common.Callback): the ones the app implements.
 */
public interface Callback {

	interface CommonCallback<ResultType> extends Callback {
		void onSuccess(ResultType result);

		void onError(Throwable ex, boolean isOnCallback);

		void onCancelled(CancelledException cex);

		void onFinished();
	}

	interface CacheCallback<ResultType> extends CommonCallback<ResultType> {
		boolean onCache(ResultType result);
	}

	class CancelledException extends RuntimeException {
		public CancelledException(String detailMessage) {
			super(detailMessage);
		}
	}
}
