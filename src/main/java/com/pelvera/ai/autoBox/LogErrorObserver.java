/*
 * Observer for a server response that only logs, under the AutoBoxCameraActivity tag, whether the
 * response succeeded; subscription, errors and completion are ignored.
 */
package com.pelvera.ai.autoBox;

import com.google.gson.JsonElement;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

class LogErrorObserver implements Observer<Response<JsonElement>> {

    final AutoBoxCameraActivity activity;

    LogErrorObserver(AutoBoxCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Response<JsonElement> response) {

        // Success is judged by the HTTP status alone; the body is not read.
        if (response.isSuccessful()) {
            Util.LOG("AutoBoxCameraActivity", "Errors Logged!!");
        } else {
            Util.LOG("AutoBoxCameraActivity", "Couldn't log error!!");
        }

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
