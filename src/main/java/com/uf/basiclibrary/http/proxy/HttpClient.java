package com.uf.basiclibrary.http.proxy;

import com.uf.basiclibrary.http.api.ApiService;

/**
 * What the API proxy needs from the HTTP client.
 */
public interface HttpClient {

    ApiService getApiService();

    ApiService getProxyApiService();

    /**
     * Called by the proxy when a call fails with the token error.
     */
    void logout();
}
