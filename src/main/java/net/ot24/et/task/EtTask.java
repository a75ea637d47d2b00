package net.ot24.et.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.text.ParseException;
import java.util.zip.DataFormatException;

import net.ot24.et.http.Session;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One JSON request to the server. execute builds the packet on the UI thread, posts it off that
 * thread, and hands the answer to handleResponse back on the UI thread. Failures before an answer
 * go to the four dialog hooks.
 */
public abstract class EtTask {

	public interface NetListener {
		void onError(String code, String title, String msg);

		void onCancelled();
	}

	protected Context mContext;
	protected NetListener mListener;
	protected String mProcessMessage = "";
	protected boolean showLoadingCancelable = true;
	protected boolean showLoadingOutsideCancelable = false;
	protected boolean showDialogWhenCommonError = true;

	private final boolean showLoading;
	private final Session session;
	private boolean autoDismissProgress = true;
	private volatile boolean cancelled;

	public EtTask(Context context, String path, boolean showLoading, Session.ZipType zipType, String base64key) {
		this.mContext = context;
		this.showLoading = showLoading;
		String baseUrl = context.getString(EtR.getStringId("config_baseUrl"));
		this.session = new Session(baseUrl + path, zipType, base64key);
	}

	protected abstract void initCommonRequest(JSONObject param) throws JSONException;

	protected abstract void initParamsRequest(JSONObject param) throws JSONException;

	protected abstract void onSuccess(JSONObject data) throws JSONException;

	protected abstract void handleResponse(JSONObject result) throws JSONException, ParseException;

	protected abstract void dialogNoNetworkException();

	protected abstract void dialogHttpException(String code);

	protected abstract void dialogNetException();

	protected abstract void dialogDataFormatException();

	protected abstract void showProcess();

	protected abstract void dismissProgress();

	public void setProcessMessage(String message) {
		mProcessMessage = message;
	}

	/**
	 * When false, the progress stays open after the answer until the caller dismisses it.
	 */
	public void setAutoDismissProgress(boolean auto) {
		autoDismissProgress = auto;
	}

	protected void onError(String code, String title, String msg) {
		if (mListener != null)
			mListener.onError(code, title, msg);
	}

	/**
	 * Drops the answer of this request and tells the listener at once.
	 */
	public void cancel(boolean mayInterrupt) {
		if (cancelled)
			return;
		cancelled = true;
		dismissProgress();
		if (mListener != null)
			mListener.onCancelled();
	}

	/**
	 * Returns this task, so the caller can keep it.
	 */
	public EtTask execute(NetListener listener) {
		mListener = listener;
		if (NetUtils.getNetState(mContext) == 1) {
			dialogNoNetworkException();
			return this;
		}
		final JSONObject request = new JSONObject();
		try {
			initCommonRequest(request);
			initParamsRequest(request);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		if (showLoading)
			showProcess();
		new Thread("EtTask") {
			@Override
			public void run() {
				String answer = null;
				Exception failure = null;
				try {
					answer = session.post(request.toString());
				} catch (Exception e) {
					failure = e;
				}
				final String text = answer;
				final Exception error = failure;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						finish(text, error);
					}
				});
			}
		}.start();
		return this;
	}

	private void finish(String text, Exception error) {
		if (cancelled)
			return;
		if (autoDismissProgress || error != null)
			dismissProgress();
		if (error instanceof Session.HttpException) {
			dialogHttpException(String.valueOf(((Session.HttpException) error).code));
		} else if (error instanceof IOException) {
			dialogNetException();
		} else if (error instanceof DataFormatException) {
			dialogDataFormatException();
		} else {
			JSONObject result;
			try {
				result = new JSONObject(text);
			} catch (JSONException e) {
				dismissProgress();
				dialogDataFormatException();
				return;
			}
			try {
				handleResponse(result);
			} catch (JSONException e) {
				dialogDataFormatException();
			} catch (ParseException e) {
				dialogDataFormatException();
			}
		}
	}
}
