package com.uf.training.model;

import okhttp3.MultipartBody;

import java.util.HashMap;

/**
 * Uploads a photo and saves an edited customer.
 */
public interface CustomerInfoModel {

    void submitForm(HashMap<String, Object> params);

    /**
     * Takes an OkHttp builder rather than a finished MultipartBody.
     */
    void uploadFile(MultipartBody.Builder builder);
}
