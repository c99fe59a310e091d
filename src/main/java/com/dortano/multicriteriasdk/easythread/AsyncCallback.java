/*
 * Result listener for a task: one method receives the value, the other the error.
 */
package com.dortano.multicriteriasdk.easythread;

public interface AsyncCallback<T> {

    /**
     * 成功时回调
     * */
    void onSuccess(T t);

    /**
     * 失败时回调
     * */
    void onFailure(Throwable throwable);

}
