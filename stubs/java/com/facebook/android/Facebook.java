// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt). The session is invalid
// until authorize(), which completes at once. The graph paths "me" and "me/friends", a DELETE of an
// app request id and the REST method "fql.multiquery" answer from the users, friends and app
// requests in stubs/resources/facebook-graph.json, which each Facebook object reads into memory.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
    private JSONObject graph;
    private int nextRequestId = 7001;
    private boolean sessionValid;

    /**
     * The appId is ignored here; the public SDK throws IllegalArgumentException for a null appId.
     */
    public Facebook(String appId) {
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    /**
     * The public SDK opens a login screen and returns the token later; this stub completes at once
     * with a fixed token and shows no screen.
     */
    public void authorize(Activity activity, DialogListener listener) {
        sessionValid = true;
        Bundle values = new Bundle();
        values.putString("access_token", "stand-in-token");
        listener.onComplete(values);
    }

    /** Only "apprequests": records one request from the user to each id in "to". */
    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        if (!sessionValid || !"apprequests".equals(action)) {
            listener.onError(new DialogError("Dialog not available: " + action));
            return;
        }
        Bundle values = new Bundle();
        try {
            synchronized (this) {
                String id = String.valueOf(nextRequestId++);
                values.putString("request", id);
                String[] to = parameters.getString("to").split(",");
                for (int i = 0; i < to.length; i++) {
                    values.putString("to[" + i + "]", to[i]);
                    graph().getJSONArray("apprequests").put(new JSONObject().put("request_id", id)
                            .put("sender_uid", me()).put("recipient_uid", Long.parseLong(to[i])));
                }
            }
        } catch (JSONException e) {
            listener.onFacebookError(new FacebookError(e.getMessage()));
            return;
        }
        listener.onComplete(values);
    }

    /**
     * The public SDK declares MalformedURLException, FileNotFoundException and IOException and
     * sends a real HTTP call; this stub declares none of these and answers from memory.
     */
    public String request(String graphPath, Bundle parameters, String httpMethod) {
        if (!sessionValid) {
            throw new FacebookError("An active access token must be used");
        }
        try {
            synchronized (this) {
                if (graphPath == null && "fql.multiquery".equals(parameters.getString("method"))) {
                    return multiquery(new JSONObject(parameters.getString("queries")));
                }
                if ("DELETE".equals(httpMethod)) {
                    return String.valueOf(deleteRequest(graphPath));
                }
                if ("me".equals(graphPath)) {
                    return new JSONObject().put("id", String.valueOf(me()))
                            .put("name", user(me()).getString("name")).toString();
                }
                if ("me/friends".equals(graphPath)) {
                    JSONArray data = new JSONArray();
                    for (JSONObject friend : table("user")) {
                        data.put(new JSONObject().put("id", friend.getString("uid")).put("name", friend.getString("name")));
                    }
                    return new JSONObject().put("data", data).toString();
                }
            }
        } catch (JSONException e) {
            throw new FacebookError(e.getMessage());
        }
        throw new FacebookError("Unknown path components: /" + graphPath);
    }

    /** Each query's table gives the rows and its SELECT list the columns; WHERE is not read. */
    private String multiquery(JSONObject queries) throws JSONException {
        JSONArray answer = new JSONArray();
        Iterator<String> names = queries.keys();
        while (names.hasNext()) {
            String name = names.next();
            Matcher m = Pattern.compile("(?i)SELECT\\s+(.+?)\\s+FROM\\s+(\\w+)").matcher(queries.getString(name));
            if (!m.find()) {
                throw new FacebookError("Parser error in query " + name);
            }
            JSONArray rows = new JSONArray();
            for (JSONObject row : table(m.group(2))) {
                JSONObject picked = new JSONObject();
                for (String column : m.group(1).split("\\s*,\\s*")) {
                    picked.put(column, row.get(column));
                }
                rows.put(picked);
            }
            answer.put(new JSONObject().put("name", name).put("fql_result_set", rows));
        }
        return answer.toString();
    }

    /** "user": the user's friends; "apprequest": the requests sent to the user. */
    private List<JSONObject> table(String table) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        if ("user".equals(table)) {
            JSONArray friends = user(me()).getJSONArray("friends");
            for (int i = 0; i < friends.length(); i++) {
                rows.add(user(friends.getLong(i)));
            }
        } else if ("apprequest".equals(table)) {
            JSONArray requests = graph().getJSONArray("apprequests");
            for (int i = 0; i < requests.length(); i++) {
                if (requests.getJSONObject(i).getLong("recipient_uid") == me()) {
                    rows.add(requests.getJSONObject(i));
                }
            }
        } else {
            throw new FacebookError("Unknown table: " + table);
        }
        return rows;
    }

    private boolean deleteRequest(String requestId) throws JSONException {
        JSONArray requests = graph().getJSONArray("apprequests");
        for (int i = 0; i < requests.length(); i++) {
            if (requests.getJSONObject(i).getString("request_id").equals(requestId)) {
                requests.remove(i);
                return true;
            }
        }
        return false;
    }

    private long me() throws JSONException {
        return graph().getLong("me");
    }

    private JSONObject user(long uid) throws JSONException {
        JSONArray users = graph().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getLong("uid") == uid) {
                return users.getJSONObject(i);
            }
        }
        throw new FacebookError("Unknown user: " + uid);
    }

    private JSONObject graph() throws JSONException {
        if (graph == null) {
            try (InputStream in = Facebook.class.getResourceAsStream("/facebook-graph.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
                graph = new JSONObject(out.toString("UTF-8"));
            } catch (IOException e) {
                throw new FacebookError(e.getMessage());
            }
        }
        return graph;
    }

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }
}
