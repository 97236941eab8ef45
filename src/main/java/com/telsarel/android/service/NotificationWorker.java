/*
 * Worker that passes its input data to NotificationHandler.showNotification. Any exception is
 * dropped and success is always returned, so WorkManager never retries the work.
 */
package com.telsarel.android.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import wrapper.NotificationHandler;

public class NotificationWorker extends Worker {
    public final Context context;

    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Data data = getInputData();
            NotificationHandler notificationHandler = new NotificationHandler(context);
            notificationHandler.showNotification(data);
        } catch (Exception e) {
        }
        return Result.success();
    }
}
