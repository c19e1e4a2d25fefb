/*
 * Wraps a FetchTask so a fetcher can receive it as its callback.
 */
package com.baidu.cuid.fetch;

class CallbackAdapter implements CuidManager.Callback {
    final FetchTask task;

    CallbackAdapter(FetchTask task) {
        this.task = task;
    }
}
