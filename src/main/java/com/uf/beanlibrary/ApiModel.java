package com.uf.beanlibrary;

/**
 * The envelope of every answer: code 200 is success, msg tells why otherwise, data is the payload.
 */
public class ApiModel<T> {

    /**
     * With only getters, fields are set by reflection from the answer, so their names are the
     * keys. Check code before using data.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
