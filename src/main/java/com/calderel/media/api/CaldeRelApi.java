/*
 * Wraps the app's HTTP endpoints in typed calls: each method gets a URL from HttpUrlManager,
 * builds a GET or POST through the shared HttpApi with name-value parameters, and then either
 * hands the response to a builder that fills a list or object, or reads the body as a string and
 * parses it as an int or as JSON. The HttpApi, the app version code and the URL manager are set
 * once in the constructor, and every later call reads them. Several methods take a caller-supplied
 * URL and walk nested JSON by hand to pull out a play address. getUserInfo4Sina runs its request
 * on its own HTTPS client with fixed timeouts instead of the shared one.
 */
package com.calderel.media.api;

import android.content.Context;
import android.util.Log;

import com.calderel.media.api.builder.CommentListEntityBuilder;
import com.calderel.media.api.builder.FuliBuilder;
import com.calderel.media.api.builder.LiveEntityBuilder;
import com.calderel.media.api.builder.UpgradeEntityBuilder;
import com.calderel.media.api.builder.UserLoginBuilder;
import com.calderel.media.api.builder.VideoChannelBuilder;
import com.calderel.media.api.builder.VideoContentBuilder;
import com.calderel.media.api.builder.VideoRecommendBuilder;
import com.calderel.media.api.exception.CalderelCredentialsException;
import com.calderel.media.api.exception.CalderelIOException;
import com.calderel.media.api.exception.CalderelJSONException;
import com.calderel.media.api.exception.CalderelOtherException;
import com.calderel.media.api.http.AbstractHttpApi;
import com.calderel.media.api.http.HttpApi;
import com.calderel.media.api.http.HttpApiWithSession;
import com.calderel.media.launch.model.entity.UpgradeEntity;
import com.calderel.media.launch.model.entity.UpgradeInfo;
import com.calderel.media.module.user.model.LoginResult;
import com.calderel.video.log.Logger;
import com.calderel.video.module.CommentListEntity;
import com.calderel.video.module.Fuli;
import com.calderel.video.module.LeTvUrl;
import com.calderel.video.module.LiveEntity;
import com.calderel.video.module.VideoContentEntity;
import com.calderel.video.module.VideoListEntity;
import com.calderel.video.util.SystemUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParamBean;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance builds its own HttpApi in the constructor, so requests share client state only
 * when they are made through the same instance.
 */
public class CaldeRelApi {

	/**
	 * Only getLocationUrl writes to this logger; the other methods log through android.util.Log
	 * directly.
	 */
	private Logger logger = new Logger(CaldeRelApi.class.getSimpleName());

	/**
	 * Stays 0 until the constructor reads the installed app's version code; it is sent only as the
	 * "version" parameter of the video list request.
	 */
	private int versionCode = 0;

	private HttpUrlManager urlManager = null;

	/**
	 * Every request except the one in getUserInfo4Sina is built and executed through this object.
	 */
	private HttpApi mHttpApi;

	public CaldeRelApi(String clientVersion, Context context) {
		// The client comes from AbstractHttpApi.createHttpClient(), and clientVersion is handed to
		// the wrapper, which creates the requests for all methods below.
		mHttpApi = new HttpApiWithSession(AbstractHttpApi.createHttpClient(),
				clientVersion);
		// get the build version of the application
		versionCode = SystemUtil.getAppVersionCode(context);
		urlManager = new HttpUrlManager();
	}

	/**
	 * 获取视频列表实体
	 * 
	 * @param catid
	 *            父栏目 id 查询全部分类请传 0 （整形）
	 * @param updatetime
	 *            查询最近时间内更新的内容
	 * @param pageNum
	 *            页码（整形）
	 * @param motion
	 *            sort 排序规则 （desc正序、asc倒序、hot为最热）
	 * @param year
	 *            查询某一年发布的内容
	 * @param genre
	 *            查询某一分类下的内容
	 * @param area
	 *            查询某一地区的内容
	 * @return List<VideoListEntity>
	 * @throws CalderelCredentialsException
	 * @throws CalderelIOException
	 * @throws CalderelJSONException
	 * @throws CalderelOtherException
	 */
	public List<VideoListEntity> getVideoListEntityFromNet(String catid,
			String updatetime, int pageNum, String motion, String year,
			String genre, String area) throws CalderelCredentialsException,
			CalderelIOException, CalderelJSONException, CalderelOtherException {

		// Optional filters are mapped from null to "", so every parameter is always sent, e.g. a
		// null year still produces "year=" in the query; catid has no such guard and is passed as
		// given.
		HttpGet get = mHttpApi.createHttpGet(urlManager.getTitlelistsUrl(),
				new BasicNameValuePair("catid", catid), new BasicNameValuePair(
						"pagenum", String.valueOf(pageNum)),
				new BasicNameValuePair("updatetime", updatetime == null ? ""
						: updatetime), new BasicNameValuePair("motion",
						motion == null ? "" : motion), new BasicNameValuePair(
						"year", year == null ? "" : year),
				new BasicNameValuePair("genre", genre == null ? "" : genre),
				new BasicNameValuePair("version", versionCode + ""),
				new BasicNameValuePair("area", area == null ? "" : area));
		List<VideoListEntity> listEntityList = new ArrayList<VideoListEntity>();

		// The builder appends parsed items to the list passed in, and that same list is returned,
		// so a response that yields no items gives an empty list, not null.
		mHttpApi.doHttpRequestList(get, new VideoChannelBuilder(),
				listEntityList);
		return listEntityList;
	}

	public List<VideoListEntity> getVideoRecommendEntityFromNet()
			throws CalderelCredentialsException, CalderelIOException,
			CalderelJSONException, CalderelOtherException {

		HttpGet get = mHttpApi.createHttpGet(urlManager.getRecomListUrl());
		List<VideoListEntity> listEntityList = new ArrayList<VideoListEntity>();

		mHttpApi.doHttpRequestList(get, new VideoRecommendBuilder(),
				listEntityList);
		return listEntityList;
	}

	public List<CommentListEntity> getCommentList(String catid, String id,
			int page, int num) throws CalderelCredentialsException,
			CalderelIOException, CalderelJSONException, CalderelOtherException {

		// Appending "" converts each argument to text, so a null catid or id is sent as the
		// literal string "null".
		HttpGet get = mHttpApi.createHttpGet(urlManager.getCommentListsUrl(),
				new BasicNameValuePair("catid", catid + ""),
				new BasicNameValuePair("page", page + ""), new BasicNameValuePair(
						"num", num + ""), new BasicNameValuePair("id", id + ""));
		List<CommentListEntity> commentListEntities = new ArrayList<CommentListEntity>();

		mHttpApi.doHttpRequestList(get, new CommentListEntityBuilder(),
				commentListEntities);
		return commentListEntities;
	}

	public int supportComment(String catid, String cid, String id)
			throws CalderelCredentialsException, CalderelOtherException,
			CalderelIOException {
		HttpGet get = mHttpApi.createHttpGet(urlManager.getSupportUrl(),
				new BasicNameValuePair("catid", catid + ""),
				new BasicNameValuePair("id", id + ""), new BasicNameValuePair(
						"cid", cid + ""));
		String resultCode = mHttpApi.doHttpRequestString(get);
		// The body is trimmed before parsing, so " 1\n" gives 1; any non-numeric body throws
		// NumberFormatException to the caller.
		return Integer.valueOf(resultCode.trim());
	}

	/**
	 * 添加评论
	 * 
	 * @param catid
	 *            评论列表分类ID
	 * @param cid
	 *            评论回复项id 0为主评论
	 * @param content
	 * @param direction
	 *            0为赞，1为踩
	 * @return
	 * @throws CalderelCredentialsException
	 * @throws CalderelIOException
	 * @throws CalderelJSONException
	 * @throws CalderelOtherException
	 */
	public int submitComment(String catid, String cid, int id, String content,
			int direction) throws CalderelCredentialsException,
			CalderelIOException, CalderelJSONException, CalderelOtherException {
		// catid, id and cid go into the URL built by urlManager, and only content travels in the
		// POST body; the variable named get holds a POST.
		HttpPost get = mHttpApi.createHttpPost(urlManager.getSubmitComment(
				catid, id, cid), new BasicNameValuePair("content", content));
		String responseCode = mHttpApi.doHttpRequestString(get);
		return Integer.valueOf(responseCode.trim());
	}

	public VideoContentEntity getVideoContentFromNet(String catId, String id)
			throws CalderelCredentialsException, Throwable,
			CalderelJSONException, CalderelOtherException {
		HttpGet get = mHttpApi.createHttpGet(urlManager.getDetailUrl(),
				new BasicNameValuePair("catid", catId), new BasicNameValuePair(
						"id", id));
		// The object built by VideoContentBuilder is returned directly, with no list wrapping.
		return mHttpApi.doHttpRequestObject(get, new VideoContentBuilder());
	}

	public List<VideoListEntity> getSearchListFromNet(String q, int page)
			throws CalderelCredentialsException, CalderelIOException,
			CalderelJSONException, CalderelOtherException {
		// Search results are parsed with VideoChannelBuilder, so they arrive as the same
		// VideoListEntity items as channel listings.
		HttpGet get = mHttpApi.createHttpGet(urlManager.getSearchUrl(),
				new BasicNameValuePair("keyword", q), new BasicNameValuePair(
						"page", page + ""));
		List<VideoListEntity> listEntityList = new ArrayList<VideoListEntity>();

		mHttpApi.doHttpRequestList(get, new VideoChannelBuilder(),
				listEntityList);
		return listEntityList;
	}

	public List<LiveEntity> getLiveEntities(String catid, String updatetime,
			int pageNum, String motion) throws CalderelCredentialsException,
			CalderelIOException, CalderelJSONException, CalderelOtherException {
		// Applies the same null-to-empty mapping as the video list request, but sends no version,
		// year, genre or area.
		HttpGet get = mHttpApi.createHttpGet(urlManager.getLiveList(),
				new BasicNameValuePair("catid", catid), new BasicNameValuePair(
						"pagenum", String.valueOf(pageNum)),
				new BasicNameValuePair("updatetime", updatetime == null ? ""
						: updatetime), new BasicNameValuePair("motion",
						motion == null ? "" : motion));
		List<LiveEntity> liveEntities = new ArrayList<LiveEntity>();
		mHttpApi.doHttpRequestList(get, new LiveEntityBuilder(), liveEntities);
		return liveEntities;
	}

	public String getUrl4TengXun(String url) throws Exception {

		String vUrl = null;
		HttpGet get = mHttpApi.createHttpGet(url, null);
		String str = mHttpApi.doHttpRequestString(get);
		// A null or whitespace-only body returns null without any JSON parsing.
		if (str == null || str.trim().equals("")) {
			return vUrl;
		}
		// Cuts off everything up to the first "=" and the last two characters; for the 6-character
		// body "v={}X;", "=" is at index 1, so substring(2, 4) leaves "{}". With no "=", indexOf
		// gives -1 and the cut starts at 0.
		str = str.substring(str.indexOf("=") + 1, str.length() - 2);
		Log.d("str", "str= " + str);
		JSONObject jsonObject = new JSONObject(str);
		// Each level is checked with has() before it is read, so a missing key ends with null
		// instead of an exception; only the first element of "vi" is used.
		if (jsonObject.has("vd")) {
			JSONObject js = jsonObject.getJSONObject("vd");
			if (js.has("vi")) {
				JSONArray jsVi = js.getJSONArray("vi");
				if (jsVi != null && jsVi.length() > 0) {
					JSONObject jsViObject = (JSONObject) jsVi.get(0);
					if (jsViObject.has("url")) {
						vUrl = jsViObject.getString("url");
					}
				}
			}
		}
		return vUrl;
	}

	public List<LeTvUrl> getUrl4LeTv(String url) throws Exception {
		List<LeTvUrl> list = new ArrayList<LeTvUrl>();
		HttpGet get = mHttpApi.createHttpGet(url, null);
		String str = mHttpApi.doHttpRequestString(get);
		// A blank body returns the empty list, so callers see no entries rather than null.
		if (str == null || str.trim().equals("")) {
			return list;
		}
		JSONObject jsonObject = new JSONObject(str);
		// Walks body.videofile.infos.mp4_350.backUrl2, and each missing key leaves the list empty.
		if (jsonObject.has("body")) {
			JSONObject bodyObj = jsonObject.getJSONObject("body");
			if (bodyObj.has("videofile")) {
				JSONObject videoObj = bodyObj.getJSONObject("videofile");
				if (videoObj.has("infos")) {
					JSONObject infosObj = videoObj.getJSONObject("infos");
					if (infosObj.has("mp4_350")) {
						JSONObject mp4Obj = infosObj.getJSONObject("mp4_350");
						if (mp4Obj.has("backUrl2")) {
							String url2 = mp4Obj.getString("backUrl2");
							// A blank backUrl2 skips the second request, so the list stays empty.
							if (url2 == null || url2.trim().equals("")) {

							} else {
								get = mHttpApi.createHttpGet(url2, null);
								// The second response is parsed as JSON without a blank check, and
								// its "location" becomes the only entry, so the list holds at most
								// one element.
								str = mHttpApi.doHttpRequestString(get);
								JSONObject jsonObject2 = new JSONObject(str);
								if (jsonObject2.has("location")) {
									LeTvUrl leTvUrl = new LeTvUrl();
									leTvUrl.setUrl(jsonObject2
											.getString("location"));
									list.add(leTvUrl);
								}
							}
						}
					}
				}
			}
		}
		return list;
	}

	public Fuli getFocus() throws CalderelCredentialsException,
			CalderelIOException, CalderelJSONException, CalderelOtherException {
		String url = "http://media.example/index.php?m=api&c=index&a=show&catid=23&id=1";
		HttpGet get = mHttpApi.createHttpGet(url, null);
		// This request uses a fixed URL rather than one from urlManager.
		return mHttpApi.doHttpRequestObject(get, new FuliBuilder());
	}

	public String userRegister(String username, String nickname, String email,
			String password) throws CalderelCredentialsException,
			CalderelIOException, CalderelJSONException, CalderelOtherException {
		// The server's raw response string is returned unparsed, so the caller interprets the
		// registration result.
		HttpPost post = mHttpApi.createHttpPost(urlManager.getUserRegistUrl(),
				new BasicNameValuePair("username", username),
				new BasicNameValuePair("password", password),
				new BasicNameValuePair("nickname", nickname),
				new BasicNameValuePair("email", email));
		return mHttpApi.doHttpRequestString(post);

	}

	public LoginResult userLogin(String username, String password,
			String cookietime) throws CalderelCredentialsException,
			CalderelIOException, CalderelJSONException, CalderelOtherException {
		HttpPost post = mHttpApi.createHttpPost(urlManager.getUserLoginUrl(),
				new BasicNameValuePair("username", username),
				new BasicNameValuePair("password", password),
				new BasicNameValuePair("cookietime", cookietime));
		// cookietime is forwarded as given; UserLoginBuilder turns the response into the
		// LoginResult.
		return mHttpApi.doHttpRequestObject(post, new UserLoginBuilder());
	}

	public int addPoint(int point, String msg) throws NumberFormatException,
			CalderelCredentialsException, CalderelIOException,
			CalderelOtherException {
		HttpGet get = mHttpApi.createHttpGet(urlManager.addPointUrl(),
				new BasicNameValuePair("point", point + ""),
				new BasicNameValuePair("note", msg));
		// Unlike supportComment, the body is not trimmed, so a trailing newline after the number
		// makes Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(mHttpApi.doHttpRequestString(get));
	}

	public int minusPoint(int point, String msg) throws NumberFormatException,
			CalderelCredentialsException, CalderelIOException,
			CalderelOtherException {
		HttpGet get = mHttpApi.createHttpGet(urlManager.minusPointUrl(),
				new BasicNameValuePair("point", point + ""),
				new BasicNameValuePair("note", msg));
		// Parsed like addPoint: the untrimmed body must be a bare integer.
		return Integer.valueOf(mHttpApi.doHttpRequestString(get));
	}

	public int queryPoint() throws NumberFormatException,
			CalderelCredentialsException, CalderelIOException,
			CalderelOtherException {
		HttpGet get = mHttpApi.createHttpGet(urlManager.getPointUrl());
		// Returns the point balance parsed from the body with the same no-trim rule as addPoint.
		return Integer.valueOf(mHttpApi.doHttpRequestString(get));
	}

	public String loginOut() throws CalderelCredentialsException,
			CalderelIOException, CalderelJSONException, CalderelOtherException {
		HttpGet get = mHttpApi.createHttpGet(urlManager.getUserLoginOutUrl());
		// The raw response is logged and then returned unchanged, leaving its meaning to the
		// caller.
		String responseCode = mHttpApi.doHttpRequestString(get);
		Log.i("responseCode", responseCode);
		return responseCode;
	}

	public String updateNickName(String nickname)
			throws CalderelCredentialsException, CalderelIOException,
			CalderelJSONException, CalderelOtherException {
		HttpPost post = mHttpApi.createHttpPost(urlManager.updateUserName(),
				new BasicNameValuePair("nickname", nickname));
		// The nickname is sent as a POST form field, and the server's text comes back unparsed.
		String responseCode = mHttpApi.doHttpRequestString(post);
		Log.d("responseCode", "responseCode = " + responseCode);
		return responseCode;
	}

	public String getUploadPhotoUrl() throws CalderelCredentialsException,
			CalderelIOException, CalderelJSONException, CalderelOtherException {
		// Sends an empty POST; the variable name httpGet notwithstanding, the request is a POST
		// and its body string is returned.
		HttpPost httpGet = mHttpApi.createHttpPost(urlManager.getUserImageUrl());
		return mHttpApi.doHttpRequestString(httpGet);
	}

	
	public List<String> getUrl4Funshion(String url) throws Exception {
		
		List<String> urls = new ArrayList<String>();
		HttpGet get = mHttpApi.createHttpGet(url, null);
		String str = mHttpApi.doHttpRequestString(get);
		if (str == null || str.trim().equals("")) {
			return urls;
		}
		JSONObject jsonObject = new JSONObject(str);
		if (jsonObject.has("playlist")) {
			JSONArray jsonArray = jsonObject.getJSONArray("playlist");

			// Only the first playlist entry is read, and an empty "playlist" array makes get(0)
			// throw JSONException.
			JSONObject jS = (JSONObject) jsonArray.get(0);
			if (jS.has("urls")) {

				JSONArray itemArray = jS.getJSONArray("urls");
				// Every element of "urls" is copied in order as a string, so the result mirrors
				// the server array.
				for (int i = 0; i < itemArray.length(); i++) {
					String strI = itemArray.getString(i);
					urls.add(strI);
				}
				return urls;
			}
		}

		return urls;

	}
	
	public UpgradeEntity getUpgradeEntity(UpgradeInfo upgradeInfo) throws CalderelCredentialsException, CalderelIOException, CalderelJSONException, CalderelOtherException{
		// upgradeInfo.getId() is sent under the name "channelId", next to its catid.
		HttpGet get = mHttpApi.createHttpGet(urlManager.getUpDataApp(),new BasicNameValuePair("catid", upgradeInfo.getCatid()),
				new BasicNameValuePair("channelId", upgradeInfo.getId()));
		return mHttpApi.doHttpRequestObject(get,new UpgradeEntityBuilder());
	}

	/**
	 * @category 获取跳转地址
	 * @param urlString
	 * @throws IOException
	 * @throws CalderelOtherException
	 */
	public String getLocationUrl(String urlString) throws IOException,
			CalderelOtherException {
		String location = "";
		HttpGet get = mHttpApi.createHttpGet(urlString, null);
		// Reads the raw response rather than the body, because the value wanted is a header.
		HttpResponse httpResponse = mHttpApi.doHttpRequestResponse(get);
		httpResponse.getLocale();
		// Takes the first Location header; without one the method returns the initial "".
		Header h = httpResponse.getFirstHeader("Location");
		if (h != null) {
			location = h.getValue();
		}
		logger.d("location = " + location);
		return location;
	}

	/**
	 * @category 获取能正确的JSON数据
	 * @param access_token
	 * @param uid
	 * @return 响应内容
	 * @throws CalderelOtherException
	 * @throws JSONException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String getUserInfo4Sina(String access_token, String uid)
			throws CalderelOtherException, JSONException,
			ClientProtocolException, IOException {
		String httpUrl = "https://api.weibo.com/2/users/show.json?";
		// access_token and uid are appended as given with no URL encoding, so their text lands in
		// the query unchanged.
		httpUrl += "access_token=" + access_token + "&uid=" + uid;
		// A new client is built on every call instead of using mHttpApi, so this request shares no
		// connection or state with the others.
		HttpClient httpclient = getHttpClient4SSL();
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpResponse httpResponse = httpclient.execute(httpRequest);
		// The entity is decoded as UTF-8 whatever charset the response declares.
		return EntityUtils.toString(httpResponse.getEntity(), "utf-8");

	}

	public void shareWeibo4Sina(String access_token) throws CalderelIOException,
			CalderelCredentialsException, CalderelOtherException {

		HttpPost httpPost = mHttpApi.createHttpPost(
				"https://api.weibo.com/2/users/show.json",
				new BasicNameValuePair("access_token", access_token),
				new BasicNameValuePair("status", "全网视频，一网打尽----迅播视频"));
		HttpResponse httpResponse = mHttpApi.doHttpRequestResponse(httpPost);
		// Only status 200 is logged as success; every outcome is only logged, and the method
		// returns nothing and throws nothing for other codes.
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			Log.d("XXX", "请求成功!");
		} else {
			Log.d("XXX", "请求错误!");
		}
	}

	/**
	 * @category 为HttpClient添加SSL
	 * @return HttpClient
	 */
	private HttpClient getHttpClient4SSL() {
		// Only the "https" scheme on port 443 is registered, with the library's default SSL socket
		// factory, so this client serves just HTTPS URLs.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("https",
				SSLSocketFactory.getSocketFactory(), 443));
		HttpParams params = createHttpParams();
		// A thread-safe pooled connection manager over the registry above, built with the same
		// params as the client.
		ClientConnectionManager connManager = new ThreadSafeClientConnManager(
				params, schemeRegistry);
		return new DefaultHttpClient(connManager, params);
	}

	private static HttpParams createHttpParams() {
		final HttpParams params = new BasicHttpParams();
		// With stale checking off, a reused pooled connection is not probed before a request, so
		// one closed by the server shows up as a failed request.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpProtocolParamBean paramsBean = new HttpProtocolParamBean(params);
		paramsBean.setVersion(HttpVersion.HTTP_1_1);
		paramsBean.setContentCharset("UTF-8");

		// All values are in milliseconds: up to 1 s to obtain a pooled connection, 5 s to connect
		// and 5 s of socket read inactivity; the socket buffer is 8192 bytes.
		ConnManagerParams.setTimeout(params, 1000);
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		return params;
	}
}
