// Stand-in for OkHttpUtils' (com.zhy:okhttputils) callback base: the body is parsed on the
// network thread by parseNetworkResponse; onResponse, onError and inProgress run on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** progress is a fraction from 0 to 1 of total bytes (upload for POST bodies, download for files). */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
