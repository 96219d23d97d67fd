package com.belberio.sdk.libappli.store.rewardedaction.socialgifts.facebook;

/**
 * Callback that can apply methods on success / error for the {@link com.facebook.widget.WebDialog.RequestsDialogBuilder}
 */
public interface IRequestDialogCallbacks {
    /**
     * Receives the action that was sent, such as "ask" or "gift".
     */
    public void onSuccess(final String action);
    public void onError();
    public void onCanceled();
    public void onNetworkError();
}
