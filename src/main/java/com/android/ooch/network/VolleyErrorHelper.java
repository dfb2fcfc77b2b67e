/*
 * Turns Volley request errors into user-facing strings from the app's resources. getMessage sorts
 * errors into timeout, server, or network cases. For server errors it reads the response body,
 * taking the "error" field from a JSON object when there is one. getErrorType maps the error class
 * straight to a fixed string without reading the body.
 */
package com.android.ooch.network;

import android.content.Context;

import com.android.ooch.R;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 处理volley返回的错误
 */
public class VolleyErrorHelper {

    /**
     * The checks run in order: timeout, then server (ServerError or AuthFailureError), then
     * network. Anything else, including null or a non-Volley object, falls to generic_error.
     */
    public static String getMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            // A timeout gives generic_server_down here, whereas getErrorType gives
            // generic_server_timeout for the same error.
            return context.getResources().getString(R.string.generic_server_down);
        } else if (isServerProblem(error)) {
            return handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.no_internet);
        }
        return context.getResources().getString(R.string.generic_error);
    }

    /**
     * Only the error's class is checked here, never the response, so a ServerError gives
     * generic_server_down whatever the body says.
     */
    public static String getErrorType(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.generic_server_timeout);
        } else if (error instanceof ServerError) {
            return context.getResources().getString(R.string.generic_server_down);
        } else if (error instanceof AuthFailureError) {
            return context.getResources().getString(R.string.auth_failed);
        } else if (error instanceof NetworkError) {
            return context.getResources().getString(R.string.no_internet);
        } else if (error instanceof NoConnectionError) {
            return context.getResources().getString(R.string.no_network_connection);
        } else if (error instanceof ParseError) {
            return context.getResources().getString(R.string.parsing_failed);
        }
        return context.getResources().getString(R.string.generic_error);
    }

    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    private static String handleServerError(Object err, Context context) {
        // The cast holds because the only caller gets here after isServerProblem has matched, and
        // both types it checks are VolleyError subclasses.
        VolleyError error = (VolleyError) err;
        String msg;
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            // Only 401, 404 and 422 bodies are read. For example, a body
            // {"error":"error_wrong_login"} yields "error_wrong_login", the same text as
            // OochErrorHelper.ERROR_ACCOUNT_PWD.
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    try {
                        // server might return error like this { "error": "Some error occured" }
                        // Use "Gson" to parse the result
                        Map<String, String> result = new Gson().fromJson(new String(response.data),
                                new TypeToken<Map<String, String>>() {
                                }.getType());
                        // Gson returns null for an empty body, and a JSON object without an
                        // "error" key also lands here. Non-JSON bodies, and values that are not
                        // strings, throw and are caught below.
                        if (result != null && result.containsKey("error")) {
                            msg = result.get("error");

                        } else {
                            msg = error.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg = error.getMessage();
                    }
                    break;
                // Any other status, e.g. 500, gives generic_server_down without reading the body.
                default:
                    msg = context.getResources().getString(R.string.generic_server_down);
                    break;
            }
        } else {
            // Without a response there is no status or body to inspect.
            msg = context.getResources().getString(R.string.generic_error);
        }
        return msg;
    }
}
