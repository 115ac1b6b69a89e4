/*
 * Posts a report byte array by HTTP to each URL in ServerConfig.uploadUrls in turn until one
 * returns a 200 body, then parses that body into a ReportResult and, when its result code is 1,
 * passes the payload to the store and saves it. Each attempt builds a fresh client with 10 s
 * connect and 30 s read timeouts, sends the user agent built once in the constructor, and adds a
 * proxy only when isProxyNeeded says so. An optional listener hears about the start and end of
 * each request and each URL's success or failure. Header names, values and log texts are decoded
 * from an XOR-encoded table.
 */
package app.analytics.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.ServerConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class ReportUploader
{
  /**
   * Return codes of upload: 1 when no URL gave a body, 2 when the parsed result code is 1, and 3
   * for any other body, including one that fails to parse.
   */
  public static final int RESULT_SEND_FAILED = 1;
  public static final int RESULT_SUCCESS = 2;
  public static final int RESULT_REJECTED = 3;
  private final int protocolVersion = 1;
  private Context context;
  private ReportStore reportStore;
  private UploadListener callback;
  private String userAgent;
  /**
   * Decoded from table entries 0 to 9; this host and port 80 are applied only when isProxyNeeded
   * returns true.
   */
  private String proxyHost=lookupString(0, 10, 4931);
  private int proxyPort = 80;
  
  public ReportUploader(Context context)
  {
    this.context = context;
    this.reportStore =StoreFactory.getStore(context);
    // Built once and reused on every POST, so later changes to the app label, version or app key
    // do not reach the header.
    this.userAgent =buildUserAgent(context);
  }
  
  public void setListener(UploadListener listener)
  {
    this.callback = listener;
  }
  
  /**
   * postData returns null both on errors and on non-200 replies, and the loop then signals
   * onSendFailure and tries the next URL. With three URLs where the second answers, the listener
   * gets one onSendFailure, one onSendSuccess, and the remaining URL is skipped. An empty URL list
   * returns RESULT_SEND_FAILED without calling the listener.
   */
  public int upload(byte[] content)
  {
    byte[] response = null;
    int index = 0;
    while (index < ServerConfig.uploadUrls.length)
    {
      String url = ServerConfig.uploadUrls[index];
      response =postData(content, url);
      if (response != null)
      {
        if (this.callback != null) {
          this.callback.onSendSuccess();
        }
        break;
      }
      if (this.callback != null) {
        this.callback.onSendFailure();
      }
      index++;
    }
    if (response == null) {
      return RESULT_SEND_FAILED;
    }
    return handleResponse(response);
  }
  
  /**
   * Beyond the permission and network-type checks, the decision rests on the network's extra info.
   * Any exception thrown while querying the network is printed and yields false.
   */
  private  boolean isProxyNeeded()
  {
    PackageManager pkgManager = this.context.getPackageManager();
    String pkgName = this.context.getPackageName();

    // Without the permission, no proxy is used and ConnectivityManager is never queried.
    if (pkgManager.checkPermission(lookupString(29, 68, 9071),pkgName) != PackageManager.PERMISSION_GRANTED) {
      return false;
    }
    try
    {
      ConnectivityManager connectivityMgr = (ConnectivityManager)this.context.getSystemService(lookupString(68, 80, 512));
      
      NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
      // Wi-Fi or no network never uses the proxy.
      if ((networkInfo != null) && (networkInfo.getType() != ConnectivityManager.TYPE_WIFI))
      {
        String extraInfo = networkInfo.getExtraInfo();
        if (extraInfo != null) {
          // These are exact, case-sensitive matches against three decoded values. A null or
          // unmatched extra info falls through to false.
          return (extraInfo.equals(lookupString(80, 85, 1595))) || (extraInfo.equals(lookupString(85, 90, 6759))) || (extraInfo.equals(lookupString(90, 96, 5161)));
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }
  
  /**
   * Returns the response body only for status 200 with an entity, and null otherwise. content must
   * be non-null, because its length is read when the entity is built and the resulting exception
   * is not caught here. Whatever the outcome, the client's connection manager is shut down in the
   * finally block.
   */
  private byte[] postData(byte[] content, String url)
  {
    String tag = lookupString(96, 109, 7892);
    HttpPost httpPost = new HttpPost(url);
    BasicHttpParams params = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(params, 10000);
    HttpConnectionParams.setSoTimeout(params, 30000);
    HttpClient client = new DefaultHttpClient(params);
    
    httpPost.addHeader(lookupString(109, 120, 3426), this.userAgent);
    httpPost.addHeader(lookupString(120, 128, 5159), lookupString(128, 136, 1429));
    try
    {
      if (isProxyNeeded())
      {
        HttpHost proxy = new HttpHost(this.proxyHost, this.proxyPort);
        client.getParams().setParameter(lookupString(136, 160, 9627), proxy);
      }
      InputStreamEntity entity =new InputStreamEntity(new ByteArrayInputStream(content), content.length);
      httpPost.setEntity(entity);
      if (this.callback != null) {
        this.callback.onSendStart();
      }
      // If execute throws, onSendStart has fired but onSendEnd never does, so a listener cannot
      // rely on the two being paired.
      HttpResponse response = client.execute(httpPost);
      if (this.callback != null) {
        this.callback.onSendEnd();
      }
      int statusCode = response.getStatusLine().getStatusCode();
      Logger.info(tag, lookupString(160, 174, 8351) + statusCode);
      // Any other status, or a 200 reply with no entity, falls through to null, which upload
      // treats as a failed URL.
      if (statusCode == HttpStatus.SC_OK)
      {
        Logger.info(tag, lookupString(174, 190, 8712) + url);
        HttpEntity resEntity = response.getEntity();
        if (resEntity != null)
        {
          InputStream stream = resEntity.getContent();
          try
          {
            return DeviceIdEncoder.readStream(stream); 
          }
          finally
          {
            // The stream is closed before the outer finally shuts down the connection manager.
            DeviceIdEncoder.closeStream(stream); 
          }
        }
      }
      return null;
      
    }
    catch (ClientProtocolException e)
    {
      Logger.errorWithException(tag, lookupString(225, 272, 7123), e);
      return null;
    }
    catch (IOException e)
    {
      Logger.errorWithException(tag, lookupString(190, 225, 4730), e);
    }
    finally
    {
      client.getConnectionManager().shutdown();
    }
    return null;
  }
  
  /**
   * Builds the agent from two decoded parts joined by the separators held in colon and newline. It
   * then appends a URL-encoded block of app label, version name, device model, OS release and the
   * encoded app key. If any of these lookups throws, only the prefix is returned.
   */
  private String buildUserAgent(Context context)
  {
    StringBuffer buffer = new StringBuffer();
    
    buffer.append(lookupString(10, 17, 7531));
    String colon = lookupString(17, 18, 5539);
    buffer.append(colon);
    
    buffer.append(lookupString(18, 23, 7600));
    String newline = lookupString(23, 24, 5456);
    buffer.append(newline);
    try
    {
      String userInfo = DeviceInfo.getAppLabel(context) + colon + DeviceInfo.getVersionName(context) + newline + Build.MODEL + colon + Build.VERSION.RELEASE + newline + DeviceIdEncoder.encode(AnalyticsConfig.getAppkey(context));
      
      String encodedUserInfo = URLEncoder.encode(userInfo, lookupString(24, 29, 3529));
      buffer.append(encodedUserInfo);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return buffer.toString();
  }
  
  /**
   * A parse failure is only printed, and the return value then depends on whatever resultCode
   * holds. The store is updated and saved only for code 1, and the message is logged only when
   * parsing completes.
   */
  private int handleResponse(byte[] content)
  {
    ReportResult result = new ReportResult();
    Deserializer parser = new Deserializer(new Protocol.Factory());
    try
    {
      parser.deserialize(result, content);
      if (result.resultCode == 1)
      {
        this.reportStore.update(result.getPayload());
        this.reportStore.save();
      }
      Logger.info(lookupString(272, 285, 222), lookupString(285, 294, 7429) + result.getMessage());
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
    if (result.resultCode == 1) {
      return RESULT_SUCCESS;
    }
    return RESULT_REJECTED;
  }

  // XOR-decodes a slice of the string table.
  private static String lookupString(int start, int end, int key)
  {
    // For example, lookupString(10, 17, k) builds 7 chars from entries 10 to 16, each XORed with
    // k. end must not be less than start, and the slice must lie inside the table.
    char[] chars = new char[end - start];
    for (int i = 0; i < end - start; i++)
    {
      chars[i] = ((char)(stringTable[(start + i)] ^ key));
    }
    return new String(chars);
  }
  
  /**
   * Several encoded strings are packed end to end, each with its own key, so every caller's start,
   * end and key must match its slice.
   */
  private static short[]stringTable= { 4978, 4979, 4973, 4979, 4973, 4979, 4973, 4978, 4980, 4977, 7466, 7429, 7439, 7449, 7428, 7426, 7439, 5516, 7557, 7582, 7554, 7582, 7556, 5488, 3484, 3485, 3471, 3556, 3569, 8974, 8961, 8971, 8989, 8960, 8966, 8971, 9025, 8991, 8970, 8989, 8962, 8966, 8988, 8988, 8966, 8960, 8961, 9025, 9006, 9004, 9004, 9002, 9020, 9020, 9008, 8993, 9002, 9019, 9016, 8992, 9021, 8996, 9008, 9020, 9019, 9006, 9019, 9002, 611, 623, 622, 622, 613, 611, 628, 617, 630, 617, 628, 633, 1624, 1622, 1612, 1626, 1611, 6740, 6656, 6672, 6662, 6679, 5212, 5191, 5184, 5214, 5192, 5209, 7833, 7867, 7862, 7863, 7864, 7869, 7863, 7871, 7829, 7859, 7857, 7866, 7840, 3386, 3407, 3383, 3343, 3335, 3340, 3333, 3407, 3377, 3334, 3337, 5226, 5204, 5184, 5130, 5235, 5214, 5207, 5186, 1520, 1531, 1507, 1520, 1529, 1530, 1509, 1520, 9715, 9711, 9711, 9707, 9653, 9705, 9716, 9710, 9711, 9726, 9653, 9727, 9726, 9725, 9722, 9710, 9719, 9711, 9654, 9707, 9705, 9716, 9699, 9698, 8428, 8427, 8446, 8427, 8426, 8428, 8383, 8444, 8432, 8443, 8442, 8383, 8357, 8383, 8795, 8813, 8806, 8828, 8744, 8805, 8813, 8827, 8827, 8809, 8815, 8813, 8744, 8828, 8807, 8744, 4659, 4661, 4671, 4610, 4633, 4639, 4618, 4622, 4627, 4629, 4628, 4694, 4668, 4635, 4627, 4630, 4639, 4638, 4698, 4622, 4629, 4698, 4617, 4639, 4628, 4638, 4698, 4631, 4639, 4617, 4617, 4635, 4637, 4639, 4692, 7056, 7103, 7098, 7094, 7101, 7079, 7043, 7073, 7100, 7079, 7100, 7088, 7100, 7103, 7062, 7083, 7088, 7094, 7075, 7079, 7098, 7100, 7101, 7167, 7061, 7090, 7098, 7103, 7094, 7095, 7155, 7079, 7100, 7155, 7072, 7094, 7101, 7095, 7155, 7102, 7094, 7072, 7072, 7090, 7092, 7094, 7165, 147, 177, 188, 189, 178, 183, 189, 181, 159, 185, 187, 176, 170, 7542, 7520, 7531, 7521, 7461, 7529, 7530, 7522, 7487 };
}
