/*
 * Lazily created singleton holding server addresses that callers assign to its public fields. The
 * page getters append a fixed file name to webUrl, so webUrl needs its own trailing separator.
 */
package com.uf.basiclibrary.http.api;

/**
 * desc: 服务器接口文件
 */
public class ApiConfig {

    private static ApiConfig instance;

    public String baseUrl;
    public String webUrl;
    private String payNotifyUrl = "http://pay.example/pay/alipay_notify.htm";

    private ApiConfig() {
    }

    public static ApiConfig getInstance() {
        if (null == instance) {
            instance = new ApiConfig();
        }
        return instance;
    }

    /**
     * @return 快速了解
     */
    public String getQuickKnowUrl() {
        return webUrl + "quick_know.html";
    }

    /**
     * @return 问答
     */
    public String getQuestionStackUrl() {
        return webUrl + "question_stack.html";
    }

}
