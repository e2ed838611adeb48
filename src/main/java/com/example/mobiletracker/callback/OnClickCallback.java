/*
 * Generic callback interface that passes two values of any types to a single listener method.
 */
package com.example.mobiletracker.callback;

public interface OnClickCallback<T,P> {

    void onClickCallBack(T t,P p);

}
