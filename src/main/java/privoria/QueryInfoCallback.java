/*
 * Forwards both outcomes to the single PrivoRiaCallback: failure passes the error text unchanged,
 * and success passes the stored id, QueryInfo.getQuery and the QueryInfo itself.
 */
package privoria;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import adquerycore.PrivoRiaCallback;

/**
 * Adapts the query-info callback to PrivoRiaCallback. Success is tagged with the queryId given at
 * construction.
 */
public class QueryInfoCallback extends QueryInfoGenerationCallback {
    /**
     * Set only in the constructor and never reassigned afterwards.
     */
    private String queryId;
    private PrivoRiaCallback callback;

    public QueryInfoCallback(String queryId, PrivoRiaCallback callback) {
        this.queryId = queryId;
        this.callback = callback;
    }

    @Override
    public void onFailure(String error) {
        this.callback.onFailure(error);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        this.callback.onQueryInfo(queryId, queryInfo.getQuery(), queryInfo);
    }
}
