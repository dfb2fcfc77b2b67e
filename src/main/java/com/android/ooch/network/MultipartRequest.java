package com.android.ooch.network;

import com.android.ooch.util.SPUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A multipart/form-data POST of one file and string params, answered as text. It carries the
 * signed-in user's token, as the app's other requests do.
 */
public class MultipartRequest extends Request<String>
{
	private final String mBoundary = "----OochBoundary" + System.currentTimeMillis();
	private final Response.Listener<String> mListener;
	private final String mFileField;
	private final File mFile;
	private final Map<String, String> mParams;

	public MultipartRequest(String url, Response.ErrorListener errorListener,
			Response.Listener<String> listener, String fileField, File file, Map<String, String> params)
	{
		super(Method.POST, url, errorListener);
		mListener = listener;
		mFileField = fileField;
		mFile = file;
		mParams = params;
	}

	@Override
	public Map<String, String> getHeaders()
	{
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer " + SPUtil.getToken());
		return headers;
	}

	@Override
	public String getBodyContentType()
	{
		return "multipart/form-data; boundary=" + mBoundary;
	}

	@Override
	public byte[] getBody() throws AuthFailureError
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			for (Map.Entry<String, String> param : mParams.entrySet())
			{
				write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\""
						+ param.getKey() + "\"\r\n\r\n" + param.getValue() + "\r\n");
			}
			write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + mFileField
					+ "\"; filename=\"" + mFile.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(mFile);
			try
			{
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, len);
				}
			} finally
			{
				in.close();
			}
			write(out, "\r\n--" + mBoundary + "--\r\n");
		} catch (IOException e)
		{
			// Volley lets getBody fail only this way; the error listener gets it.
			throw new AuthFailureError("can't read " + mFile + ": " + e.getMessage());
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException
	{
		out.write(text.getBytes(Charset.forName("UTF-8")));
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response)
	{
		String text = new String(response.data,
				Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
		return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response)
	{
		mListener.onResponse(response);
	}
}
