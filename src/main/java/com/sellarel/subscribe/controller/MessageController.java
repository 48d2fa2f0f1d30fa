/*
 * Wraps one POST to /subscribe/messages in a cold Observable: nothing is sent until subscription,
 * each subscription sends again, and the parsed list arrives on the main thread. A nonzero error
 * code becomes an IOException with the server's message, and a JSON error during parsing likewise
 * ends the stream in onError instead of onNext.
 */
package com.sellarel.subscribe.controller;

import com.sellarel.cloud.base.network.NetworkClient;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.subscribe.bean.Message2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A service group's messages from the server (/subscribe/messages).
 */
public class MessageController {

    /**
     * Asks on an io thread and delivers on the main thread. A null value is left to the server:
     * count (its page size), page (1) or position (the row to start at, in place of a page); a
     * null department means the whole group.
     */
    public static Observable<List<Message2>> fetchMessages(final String token, final int typeId, final Integer departmentId,
            final Integer count, final Integer page, final Integer position) {
        return Observable.fromCallable(new Callable<List<Message2>>() {

            @Override
            public List<Message2> call() throws Exception {
                // put with a null value leaves the key out of the body, which is how a null
                // department, count, page or position reaches the server as unset.
                JSONObject body = new JSONObject().put("access_token", token).put("type_id", typeId)
                        .put("department_id", departmentId).put("count", count).put("page", page).put("position", position);
                NetworkResult result = NetworkClient.post("/subscribe/messages", body);
                if (result.getErrorCode() != 0) {
                    throw new IOException(result.getMessage());
                }
                JSONArray list = (JSONArray) result.getData();
                List<Message2> messages = new ArrayList<Message2>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject message = list.getJSONObject(i);
                    // id is required, since getInt throws if it is missing, failing the whole
                    // list; title and content fall back to empty strings and time to 0 through the
                    // opt getters.
                    messages.add(new Message2(message.getInt("id"), message.optString("title"), message.optString("content"),
                            message.optLong("time")));
                }
                return messages;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
