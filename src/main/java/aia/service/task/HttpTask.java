/*
 * Sends one HTTPS POST in the background for a transaction code and hands the response body to a
 * caller's Handler. The parameter list becomes a JSON object whose values are URL-encoded twice,
 * and it travels in the query string next to txnCode, so the request body stays empty. When a
 * Context is given, a progress dialog is shown while the request runs and a toast reports an empty
 * result. A non-empty body is posted to the Handler as message 0. A session cookie lives in a
 * static field shared by every instance: each response may replace it, and each later request
 * sends it.
 */
package aia.service.task;

import aia.service.utils.AiaUtil;
import aia.service.utils.HttpConstants;
import aia.service.utils.StringUtils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTask extends AsyncTask<Integer, String, String> {

    public static final String TAG = "HTTPTASK";
    private Context mContext;
    private HttpClient httpClient;
    private HttpParams httpParams;
    private Handler mHandler;
    private List<NameValuePair> mParams;
    /**
     * Holds only the "name=value" part of the last Set-Cookie header seen. Because it is static, a
     * cookie received by one task is sent by the next task of any instance.
     */
    private static String cookies;
    private static CookieStore cookieStore;
    private int type = -1;
    private boolean isCache = false;
    private String mTxnCode;

    public HttpTask(Context ctx, String txnCode, List<NameValuePair> params,
                    Handler handler) {
        this.mContext = ctx;
        this.mParams = params;
        this.mHandler = handler;
        this.mTxnCode = txnCode;
    }

    /**
     * Without a Context no dialog or toast appears, and mParams stays null, so the URL carries
     * only txnCode.
     */
    public HttpTask(String txnCode,
                    Handler handler) {
        this.mHandler = handler;
        this.mTxnCode = txnCode;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        //设置对话框
        if (mContext != null) {
            AiaUtil.startProgressDialog(mContext, "请稍候...");
        }
        super.onPreExecute();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected String doInBackground(Integer... params) {
        // The Integer arguments are ignored; the request is built from the fields set in the
        // constructor.
        return doHttps(mTxnCode, mParams);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // doHttps returns null when an exception is thrown before the response starts to be read,
        // so that case lands in this branch.
        if (TextUtils.isEmpty(result) || result == null) {
            if (mContext != null) {
                Toast.makeText(mContext, "网络连接异常，请稍后再试！", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if ("socketTimeOut".equals(result)) {
            if (mContext != null) {
                //请求超时
                Toast.makeText(mContext, "请求超时！", Toast.LENGTH_SHORT).show();
            }
        } else if ("socketHost".equals(result)) {
            if (mContext != null) {
                //Host链接失败
                Toast.makeText(mContext, "连接失败！", Toast.LENGTH_SHORT).show();
            }
        } else {
            //发送消息给调用ui去处理。
            Message message = Message.obtain(mHandler, 0, result);
            // Message what is 0 and obj is the raw response text; the Handler processes it on its
            // own looper.
            message.sendToTarget();
        }
        //取消对话框
        if (mContext != null) {
            // The dialog is stopped after every branch, matching the start in onPreExecute.
            AiaUtil.stopProgressDialog();
        }
    }

    private String doHttps(String txnCode, List<NameValuePair> params) {
        JSONObject json = httpsRequestParameter(params);
        StringBuffer sb = null;
        StringBuffer sendSb = new StringBuffer("https://" + HttpConstants.AIA_URL);
        sendSb.append("?").append("txnCode=");
        sendSb.append(txnCode);
        if (json != null) {
            sendSb.append("&jsonArg=").append(json.toString());
        }
        String mUrl = sendSb.toString();
        // Names and txnCode are not encoded, so these characters are escaped by hand. For example,
        // "a b+c#" becomes "a%20b%2Bc%23"; otherwise '+' would read as a space and '#' would cut
        // the query off as a fragment.
        if (mUrl.contains(" ")) {
            mUrl = mUrl.replaceAll(" ", "%20");
        }
        if (mUrl.contains("+")) {
            mUrl = mUrl.replaceAll("[+]", "%2B");
        }
        if (mUrl.contains("#")) {
            mUrl = mUrl.replaceAll("#", "%23");
        }
        try {
            // Null key and trust managers mean the platform defaults. Setting the default factory
            // affects every HttpsURLConnection opened afterwards in the process.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            //设置SSLSocketFactory，创建SSLSocket时使用
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

            //创建URL
            URL url = new URL(mUrl);

            //创建连接
            HttpsURLConnection connection = (HttpsURLConnection) url
                    .openConnection();

            connection.setRequestMethod("POST");
            // Only the connect timeout is set (15 s); reading uses the connection's default
            // timeout.
            connection.setConnectTimeout(15000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            //set cookies
            if (!StringUtils.isEmpty(cookies)) {
                connection.setRequestProperty("Cookie", cookies);
            }
            //连接
            connection.connect();
            InputStream is = connection.getInputStream();
            // Lines are concatenated without separators, so newlines in the reply are dropped.
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
            sb = new StringBuffer();
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            // The cookie is cut at the first ';', e.g. "SID=abc; Path=/" becomes "SID=abc". A
            // header without ';' leaves the previous cookie in place.
            String cookiesVal = connection.getHeaderField("Set-Cookie");//获取cookies
            if (cookiesVal.indexOf(";") != -1 && cookiesVal != null) {
                cookies = cookiesVal.substring(0, cookiesVal.indexOf(";"));
            }

        } catch (SocketTimeoutException e) {
        } catch (HttpHostConnectException e1) {
        } catch (Exception e) {
        }
        return sb == null ? null : sb.toString();
    }

    /**
     * Returns null for a missing or empty list. Duplicate names keep the last value. A
     * JSONException stops the loop and returns the object filled so far.
     */
    private JSONObject httpsRequestParameter(List<NameValuePair> params) {
        JSONObject jo = null;
        try {
            if (params != null && !params.isEmpty()) {
                jo = new JSONObject();
                for (NameValuePair nameValuePair : params) {
                    try {
                        if (nameValuePair.getValue() != null) {
                            // Values are URL-encoded twice, as the server decodes them twice, e.g.
                            // "中" becomes "%E4%B8%AD" and then "%25E4%25B8%25AD", and "&" "%2526".
                            jo.put(nameValuePair.getName(), URLEncoder.encode(URLEncoder.encode(nameValuePair.getValue(), "UTF-8")));
                        } else {
                            // In org.json, putting a null value removes the key, so pairs with
                            // null values do not appear in the JSON.
                            jo.put(nameValuePair.getName(), nameValuePair.getValue());
                        }
                    } catch (UnsupportedEncodingException e) {
                        // An encoding failure skips only this pair, and the loop goes on with the
                        // rest.
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
        }
        return jo;
    }
}
