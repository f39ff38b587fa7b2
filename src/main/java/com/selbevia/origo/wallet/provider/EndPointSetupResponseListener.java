/*
 * Bridges an ApiClient response to the data provider: onResult hands the stored setup callback and
 * endpoint id, with the status code and response, to handleSetupResponse.
 */
package com.selbevia.origo.wallet.provider;

import com.selbevia.origo.network.ApiClient;
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback;

import okhttp3.Response;

final class EndPointSetupResponseListener implements ApiClient.ResponseCallback {
    private final OrigoWalletDataProvider dataProvider;
    private final OrigoEndPointSetupCallback callback;
    /**
     * Kept from construction because the parameters of onResult carry no endpoint id, yet
     * handleSetupResponse needs one with each result.
     */
    private final String endPointId;

    public EndPointSetupResponseListener(OrigoWalletDataProvider dataProvider, OrigoEndPointSetupCallback callback, String endPointId) {
        this.dataProvider = dataProvider;
        this.callback = callback;
        this.endPointId = endPointId;
    }

    @Override
    public final void onResult(int code, Response response, String serviceName) {
        // The service name is dropped; only the code and response reach
        // handleSetupResponse.
        dataProvider.handleSetupResponse(callback, endPointId, code, response);
    }

}
