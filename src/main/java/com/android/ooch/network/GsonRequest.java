package com.android.ooch.network;

import com.android.ooch.util.SPUtil;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A request whose JSON answer is parsed by Gson into the given class. The params of a POST are
 * sent as a JSON body; every request carries the signed-in user's token, as the app's other
 * requests do.
 */
public class GsonRequest<T> extends Request<T>
{
	private final Gson mGson = new Gson();
	private final Class<T> mClass;
	private final Map<String, ?> mParams;
	private final Response.Listener<T> mListener;

	public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener)
	{
		this(Method.GET, url, clazz, null, listener, errorListener);
	}

	public GsonRequest(int method, String url, Class<T> clazz, Map<String, ?> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener)
	{
		super(method, url, errorListener);
		mClass = clazz;
		mParams = params;
		mListener = listener;
	}

	@Override
	public Map<String, String> getHeaders()
	{
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		headers.put("Authorization", "Bearer " + SPUtil.getToken());
		return headers;
	}

	@Override
	public String getBodyContentType()
	{
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody()
	{
		return mParams == null ? null : mGson.toJson(mParams).getBytes(Charset.forName("UTF-8"));
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(mGson.fromJson(json, mClass),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e)
		{
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response)
	{
		mListener.onResponse(response);
	}
}
