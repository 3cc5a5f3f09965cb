/*
 * Wraps the account, links, anti-cheat lookup and agreement-tracking HTTP endpoints as static
 * calls. Each call builds its own HttpClient, sends one or two requests and maps the reply to a
 * Gson model or to a sentinel value. doDeviceLogin turns an authorization code into an AccountSave
 * holding account id, device id and secret. getAndroidAuth, getIosAuth and oldLauncherLogin trade
 * those three values for a FortniteAuth whose access token authorizes the other calls. No state is
 * kept between calls, and most methods treat a reply body containing numericErrorCode as failure.
 */
package watson.fortnite;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import watson.ui.FortniteLauncher;
import watson.util.AccountSave;

public class APIHandler {

	/**
	 * Client credentials sent after "basic " in the Authorization header: the iOS one is used by
	 * doLauncherLogin, and the Android one by doDeviceLogin, getAndroidAuth and oldLauncherLogin.
	 */
	public static final String IOS_AUTH_TOKEN = "IOS_CLIENT_CREDENTIALS_PLACEHOLDER";
	public static final String ANDROID_AUTH_TOKEN = "ANDROID_CLIENT_CREDENTIALS_PLACEHOLDER";
	/**
	 * Token endpoint for the authorization_code, device_auth and exchange_code grants, except in
	 * oldLauncherLogin, which posts to the prod03 host instead.
	 */
	public static final String OAUTH_TOKEN = "https://account-public-service-prod.ol.epicgames.com/account/api/oauth/token";
	public static final String OAUTH_EXCHANGE = "https://account-public-service-prod.ol.epicgames.com/account/api/oauth/exchange";
	
	/**
	 * Builds the per-account device credential URL, so accountId "abc" gives
	 * .../public/account/abc/deviceAuth; the id is appended without encoding.
	 */
	public static String deviceAuth(String accountId) {
		return new StringBuilder("https://account-public-service-prod.ol.epicgames.com/account/api/public/account/").append(accountId).append("/deviceAuth").toString();
	}
	
	/**
	 * Fetches public account data for one id with a bearer token; the reply is parsed as an array
	 * and only its first element is returned, or null on error, empty reply or SSL or IO failure.
	 */
	public static FortniteUser lookupUserId(String accessToken, String id) {
		try {
			HttpGet request = new HttpGet( new StringBuilder("https://account-public-service-prod03.ol.epicgames.com/account/api/public/account?accountId=").append(id).toString());
			BasicHeader authHeader = new BasicHeader("Authorization", new StringBuilder("bearer ").append(accessToken).toString() );
			request.addHeader(authHeader);
			HttpClient client = HttpClients.custom().setDefaultRequestConfig(RequestConfig.custom().setCookieSpec(CookieSpecs.STANDARD).build()).build();
			HttpResponse response = client.execute(request);
			InputStream content = response.getEntity().getContent();
			String textResponse = streamToString(content);
			// The stream is closed only after streamToString has read it fully.
			if( content != null ) { content.close(); content = null; }
			response = null;
			request = null;
			// An error reply returns null before Gson sees the body.
			if( textResponse.contains("numericErrorCode") ) { return null; }
			FortniteUser[] user = new Gson().fromJson(textResponse, FortniteUser[].class);
			// An empty array, or a body that parses to null, yields null rather than an exception.
			if( user == null || user.length < 1 ) { return null; }
			else {	return user[0]; }
		} catch( SSLException ssle ) {
		} catch (IOException e) { e.printStackTrace(); }
		// SSLException is swallowed without a stack trace; other IOExceptions are printed, and
		// both end here with null.
		return null;		
	}
	
	/**
	 * Two-step login: the first POST trades the authorization code for an access token, account id
	 * and display name; the second creates a device credential with that token and returns it as
	 * an AccountSave named after the display name. Returns null on an error body or on any
	 * exception.
	 */
	public static AccountSave doDeviceLogin(String authorizationCode) {
		try {
			HttpClient client = HttpClients.custom().setDefaultRequestConfig(RequestConfig.custom().setCookieSpec(CookieSpecs.STANDARD).build()).build();
			HttpPost httpPost = new HttpPost(OAUTH_TOKEN);
			// This step uses the Android client credential, the same one getAndroidAuth later uses
			// with the device credential it creates.
			httpPost.addHeader( new BasicHeader("Authorization", new StringBuilder("basic ").append(ANDROID_AUTH_TOKEN).toString() ) );
			httpPost.addHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
			List<NameValuePair> params = new ArrayList< NameValuePair >();
			params.add(new BasicNameValuePair( "grant_type", "authorization_code"));
			params.add(new BasicNameValuePair( "code", authorizationCode));
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = client.execute(httpPost);
			InputStream content = response.getEntity().getContent();
			String textResponse = streamToString(content);
			// In debug mode the full token reply, including the access token, is printed.
			if (FortniteLauncher.isDebugMode()) System.out.println(new StringBuilder("TT\n").append(textResponse).toString());
			// Pull the quoted values out of the raw JSON response by hand
			String accessToken = textResponse.substring(textResponse.indexOf("access_token") + "access_token".length(), textResponse.indexOf(","));
			// Trace for {"access_token":"abc","expires_in":7200,...}: the first cut runs from
			// after the key to the first comma in the body, giving ":"abc". The colon cut leaves
			// "abc", and taking the text between the first and last quote leaves abc. This relies
			// on access_token appearing before the body's first comma.
			accessToken = accessToken.substring(accessToken.indexOf(":") + 1);
			accessToken = accessToken.substring(accessToken.indexOf('"') + 1, accessToken.lastIndexOf('"')).trim();
			// Unlike the token, the account id is cut from everything after the key: for
			// "account_id":"x1",... the colon cut gives "x1",..., the first-quote cut gives
			// x1",..., and cutting at the next quote leaves x1.
			String accountId = textResponse.substring(textResponse.indexOf("account_id") + "account_id".length());
			accountId = accountId.substring(accountId.indexOf(":") + 1);
			accountId = accountId.substring(accountId.indexOf('"') + 1);
			accountId = accountId.substring(0, accountId.indexOf('"')).trim();
			// The display name is extracted the same way and later becomes the save name.
			String accountName = textResponse.substring(textResponse.indexOf("displayName") + "displayName".length());
			accountName = accountName.substring(accountName.indexOf(":") + 1);
			accountName = accountName.substring(accountName.indexOf('"') + 1);
			accountName = accountName.substring(0, accountName.indexOf('"')).trim();		
			// The error check comes after extraction, so the parsing above runs on error bodies
			// too; any exception it throws lands in the catch and returns null.
			if (textResponse.contains("numericErrorCode")) { handleError(textResponse); return null; }

			// The second request is a bodiless POST to this account's deviceAuth URL, authorized
			// with the token just obtained.
			httpPost = new HttpPost( deviceAuth(accountId));
			httpPost.addHeader( new BasicHeader("Authorization", new StringBuilder("bearer ").append(accessToken).toString() ) );
			response = client.execute(httpPost);
			content = response.getEntity().getContent();
			textResponse = streamToString(content);
			if( content != null ) { content.close(); content = null; }
			if (textResponse.contains("numericErrorCode")) { handleError(textResponse); return null; }
			response = null;
			params = null;
			httpPost = null;

			// The device credential reply is mapped straight onto AccountSave. The name is then
			// overwritten, because that reply is not the source of the display name.
			AccountSave userData = new Gson().fromJson(textResponse, AccountSave.class);
			userData.setSaveName(accountName);
			return userData;
		} catch (Exception e) { e.printStackTrace(); return null; }
	}
	
	/**
	 * Device-auth grant with the Android client: account id, device id and secret go in a form
	 * body, and the token reply becomes a FortniteAuth. An error body is printed and gives null.
	 */
	public static FortniteAuth getAndroidAuth(String accountId, String deviceId, String secret){
		try {
			HttpClient client = HttpClients.custom().setDefaultRequestConfig(RequestConfig.custom().setCookieSpec(CookieSpecs.STANDARD).build()).build();
			HttpPost httpPost = new HttpPost(OAUTH_TOKEN);
			httpPost.addHeader( new BasicHeader("Authorization", new StringBuilder("basic ").append(ANDROID_AUTH_TOKEN).toString() ) );
			httpPost.addHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
			List<NameValuePair> params = new ArrayList< NameValuePair >();
			params.add(new BasicNameValuePair( "grant_type", "device_auth"));
			params.add(new BasicNameValuePair( "account_id", accountId));
			params.add(new BasicNameValuePair( "device_id",deviceId));
			params.add(new BasicNameValuePair( "secret",secret));
			httpPost.setEntity(new UrlEncodedFormEntity(params));

			HttpResponse response = client.execute(httpPost);
			InputStream content = response.getEntity().getContent();
			String textResponse = streamToString(content);
			// Error bodies are printed whether or not debug mode is on.
			if (textResponse.contains("numericErrorCode")){
				System.out.println(textResponse);
				return null;
			}
			if (content != null) {
				content.close();
				content = null;
			}
			response = null;
			params = null;
			httpPost = null;
			return new Gson().fromJson(textResponse, FortniteAuth.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same device_auth grant as getAndroidAuth, but the basic credential here is an inline literal
	 * rather than either constant, and a marker line is printed on every call.
	 */
	public static FortniteAuth getIosAuth(String accountId, String deviceId, String secret){
		System.out.println("auth 2");
		try {
			HttpClient client = HttpClients.custom().setDefaultRequestConfig(RequestConfig.custom().setCookieSpec(CookieSpecs.STANDARD).build()).build();
			HttpPost httpPost = new HttpPost(OAUTH_TOKEN);
			httpPost.addHeader( new BasicHeader("Authorization", new StringBuilder("basic ").append("IOS_DEVICE_CLIENT_CREDENTIALS_PLACEHOLDER").toString() ));
			httpPost.addHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
			List<NameValuePair> params = new ArrayList< NameValuePair >();
			params.add(new BasicNameValuePair( "grant_type", "device_auth"));
			params.add(new BasicNameValuePair( "account_id", accountId));
			params.add(new BasicNameValuePair( "device_id",deviceId));
			params.add(new BasicNameValuePair( "secret",secret));
			httpPost.setEntity(new UrlEncodedFormEntity(params));

			HttpResponse response = client.execute(httpPost);
			InputStream content = response.getEntity().getContent();
			String textResponse = streamToString(content);
			if (textResponse.contains("numericErrorCode")){
				System.out.println(textResponse);
				return null;
			}
			if (content != null) {
				content.close();
				content = null;
			}
			response = null;
			params = null;
			httpPost = null;
			return new Gson().fromJson(textResponse, FortniteAuth.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Trades an exchange code for a token using the iOS client. Pending-acceptance replies come
	 * back as a FortniteAuth carrying only an error code, other error replies give null, and
	 * success gives the parsed token.
	 */
	public static FortniteAuth doLauncherLogin(String iosExchangeCode) {
		try {
			HttpClient client = HttpClients.custom().setDefaultRequestConfig(RequestConfig.custom().setCookieSpec(CookieSpecs.STANDARD).build()).build();
			HttpPost httpPost = new HttpPost(OAUTH_TOKEN);
			httpPost.addHeader( new BasicHeader("Authorization", new StringBuilder("basic ").append(IOS_AUTH_TOKEN).toString() ) );
			httpPost.addHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
			List<NameValuePair> params = new ArrayList< NameValuePair >();
			params.add(new BasicNameValuePair( "grant_type", "exchange_code"));
			params.add(new BasicNameValuePair( "exchange_code", iosExchangeCode));
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = client.execute(httpPost);
			InputStream content = response.getEntity().getContent();
			String textResponse = streamToString(content);
			// These two checks run before the generic numericErrorCode test. A reply naming
			// EULA_ACCEPTANCE or PRIVACY_POLICY_ACCEPTANCE is therefore reported through
			// setErrorCode, not as null, even if it also carries numericErrorCode.
			if( textResponse.contains("EULA_ACCEPTANCE") ) {
				FortniteAuth er = new FortniteAuth();
				er.setErrorCode("EULA_ACCEPTANCE");
				return er;
			} else if( textResponse.contains("PRIVACY_POLICY_ACCEPTANCE") ) {
				FortniteAuth er = new FortniteAuth();
				er.setErrorCode("PRIVACY_POLICY_ACCEPTANCE");
				return er;
			} else if( textResponse.contains("numericErrorCode") ) { System.out.println(textResponse); return null; }
			if( content != null ) { content.close(); content = null; }
			response = null;
			params = null;
			httpPost = null;
			return new Gson().fromJson(textResponse, FortniteAuth.class);
		} catch (Exception e) { e.printStackTrace(); return null; }
	}
	
	/**
	 * Device-auth login that reads the three credentials from an AccountSave and posts to the
	 * prod03 host with the Android client; getCreativeIsland is its only caller here.
	 */
	private static FortniteAuth oldLauncherLogin(AccountSave account) {
		try {
			HttpClient client = HttpClients.custom().setDefaultRequestConfig(RequestConfig.custom().setCookieSpec(CookieSpecs.STANDARD).build()).build();
			HttpPost httpPost = new HttpPost("https://account-public-service-prod03.ol.epicgames.com/account/api/oauth/token");
			httpPost.addHeader( new BasicHeader("Authorization", new StringBuilder("basic ").append(ANDROID_AUTH_TOKEN).toString() ) );
			httpPost.addHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
			List<NameValuePair> params = new ArrayList< NameValuePair >();
			params.add(new BasicNameValuePair( "grant_type", "device_auth"));
			params.add(new BasicNameValuePair( "account_id", account.getAccountId()));
			params.add(new BasicNameValuePair( "device_id", account.getDeviceId()));
			params.add(new BasicNameValuePair( "secret", account.getSecret()));
			httpPost.setEntity(new UrlEncodedFormEntity(params));

			HttpResponse response = client.execute(httpPost);
			InputStream content = response.getEntity().getContent();
			String textResponse = streamToString(content);
			if( textResponse.contains("numericErrorCode") ) { System.out.println(textResponse); return null; }
			else {
				if( content != null ) { content.close(); content = null; }
				response = null;
				params = null;
				httpPost = null;

				return new Gson().fromJson(textResponse, FortniteAuth.class);
			}
		} catch (Exception e) { e.printStackTrace(); return null; }
	}
	
	/**
	 * Returns the provider field of the anti-cheat reply, or "Unknown" when the lookup failed, the
	 * map is empty, or provider is absent or null.
	 */
	public static String getAntiCheatService(String exc, String accountId, String accessToken) {
		LinkedTreeMap<String, String> map = getAntiCheatService(exc, accountId, accessToken, true);
		if( map == null || map.size() < 1 || !map.containsKey("provider")) { return "Unknown"; }
		else { return map.get("provider") == null ? "Unknown" : map.get("provider"); }
	}
	
	// The unused flag only separates this overload from the public one
	private static LinkedTreeMap<String, String> getAntiCheatService(String exc, String accountId, String accessToken, boolean dummy) {
		try {
			HttpClient client = HttpClients.custom().setDefaultRequestConfig(RequestConfig.custom().setCookieSpec(CookieSpecs.STANDARD).build()).build();
			// The reply is parsed as a flat string-to-string map, and the public overload reads
			// only its provider entry.
			HttpPost httpPost = new HttpPost("https://caldera-service-prod.ecosec.on.epicgames.com/caldera/api/v1/launcher/racp");
			httpPost.addHeader( new BasicHeader("Authorization", new StringBuilder("bearer ").append(accessToken).toString() ) );
			httpPost.addHeader(new BasicHeader("Content-Type", "application/json"));
			// The JSON body is built by concatenation and the values are inserted unescaped. For
			// accountId a1 and exc c9 it starts
			// {"account_id":"a1","exchange_code":"c9","test_mode": false and ends with fixed app
			// and nvidia flags.
			httpPost.setEntity( new StringEntity( new StringBuilder("{\"account_id\":\"").append(accountId).append("\",\"exchange_code\":\"").append(exc).append("\",\"test_mode\": false").append(",\"epic_app\":\"fortnite\",\"nvidia\": false}").toString()));
			HttpResponse response = client.execute(httpPost);
			InputStream content = response.getEntity().getContent();
			String textResponse = streamToString(content);
			if( textResponse.contains("numericErrorCode") ) { return null; }
			if( content != null ) { content.close(); content = null; }
			response = null;
			httpPost = null;
			return new Gson().fromJson(textResponse, new TypeToken<LinkedTreeMap<String, String>>(){}.getType());			
		} catch (Exception e) { e.printStackTrace(); return null; }
	}
	
	/**
	 * Error bodies are printed only in debug mode; otherwise this does nothing.
	 */
	private static void handleError(String textResponse) {
		if( FortniteLauncher.isDebugMode() ) { System.out.println(new StringBuilder("Error:\n").append(textResponse).toString()); }
	}

	/**
	 * Reads the whole stream line by line and appends "\n" to each line, so "a\r\nb" becomes
	 * "a\nb\n" and the result always ends in a newline unless it is empty. A read failure is
	 * printed, and whatever was read so far, possibly "", is returned.
	 */
	private static String streamToString(InputStream stream) {
		String result = "";
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
			String in = "";
			while ((in = reader.readLine()) != null) { result += in + "\n"; }
			reader.close();
		} catch (Exception er) {
			er.printStackTrace();
		}
		return result;
	}
	
	/**
	 * GET on the exchange endpoint with a bearer token; the reply is parsed into OAuthExchange,
	 * while an error body gives null and is printed only in debug mode.
	 */
	public static OAuthExchange oAuthExchange(String accessToken) {
		try {
			HttpClient client = HttpClients.custom().setDefaultRequestConfig(RequestConfig.custom().setCookieSpec(CookieSpecs.STANDARD).build()).build();
			BasicHeader header = new BasicHeader("Authorization", new StringBuilder("bearer ").append(accessToken).toString() );
			HttpGet oAuthExchange = new HttpGet(OAUTH_EXCHANGE);
			oAuthExchange.addHeader(header);
			HttpResponse response = client.execute(oAuthExchange);
			InputStream content = response.getEntity().getContent();
			String textResponse = streamToString(content);
			if( textResponse.contains("numericErrorCode") ) { if( FortniteLauncher.isDebugMode() ) { System.out.println(new StringBuilder("Error:\n").append(textResponse).toString());  } return null; }
			return new Gson().fromJson(textResponse, OAuthExchange.class);
		} catch (Exception e) { e.printStackTrace(); return null; }
	}
	
	/**
	 * Logs in afresh with the saved device credential, then looks up an island code. Returns an
	 * IslandData carrying only an error message when login fails or the service replies with an
	 * error, the parsed island on success, and null on SSL or other exceptions.
	 */
	public static IslandData getCreativeIsland(AccountSave account, String islandCode) {
		try {
			FortniteAuth login = oldLauncherLogin(account);
			if( login == null ) { IslandData i = new IslandData(); i.setErrorMessage("Error Authorizing with Epic Games Servers at Step 3.\nPlease re-connect your account."); return i; }
			// The island code is appended to the path as given, without encoding.
			HttpGet httpGet = new HttpGet(new StringBuilder("https://links-public-service-live.ol.epicgames.com/links/api/fn/mnemonic/").append(islandCode).toString() );
			httpGet.addHeader( new BasicHeader("Authorization", new StringBuilder("bearer ").append(login.getAccessToken()).toString()) );
			httpGet.addHeader(new BasicHeader("Content-Type", "application/json"));
			// The request also carries a custom type header and a JSON content type.
			httpGet.addHeader(new BasicHeader("type", "Creative:Island"));
			HttpClient client = HttpClients.custom().setDefaultRequestConfig(RequestConfig.custom().setCookieSpec(CookieSpecs.STANDARD).build()).build();
			HttpResponse response = client.execute(httpGet);
			InputStream content = response.getEntity().getContent();
			String textResponse = streamToString(content);
			// A body with numericErrorCode is an error reply. The offsets cut the message out
			// of a fragment such as "errorMessage":"Not found","messageVars": the +3 skips the
			// quote, colon and quote after the key, and the -3 drops the quote, comma and quote
			// before messageVars, which leaves Not found. Both keys must be present or the
			// substring throws.
			if( textResponse.contains("numericErrorCode") ) { IslandData i = new IslandData(); i.setErrorMessage(textResponse.substring(textResponse.indexOf("errorMessage") + "errorMessage".length()+3, textResponse.indexOf("messageVars") - 3)); return i;}
			else { httpGet = null; return new Gson().fromJson(textResponse, IslandData.class); }
		} catch( SSLException ssl ) {
		} catch (Exception e) { e.printStackTrace(); }
		return null;
	}
	
	/**
	 * Starts the agreement chain at the "fn" service. The private overload then steps through
	 * "epicgames_privacy_policy_no_table" and "egstore" as each reports nothing to accept.
	 */
	public static int getAcceptEula(FortniteAuth login, AccountSave account) {
		return getAcceptEula(login, "fn", account);
	}
	
	/**
	 * Returns -1 with no login or on any exception, -2 if the login has an error code, -3 for a
	 * status other than 200 or 204 or a refused accept, and 0 once nothing is left to accept.
	 */
	private static int getAcceptEula(FortniteAuth login, String service, AccountSave account) {
		try {
			// With no login supplied, a fresh Android device-auth login is made from the saved
			// account; it is then passed down every recursive call, so each later step reuses it.
			if( login == null ) { login = getAndroidAuth(account.getAccountId(), account.getDeviceId(), account.getSecret()); }
			if( login == null ) { return -1; }
			// A login carrying an error code, such as the acceptance codes doLauncherLogin sets,
			// stops here with -2.
			if( login.getErrorCode() != null && login.getErrorCode().length() > 0 ) { return -2; }
			HttpGet httpGet = new HttpGet(new StringBuilder("https://eulatracking-public-service-prod-m.ol.epicgames.com/eulatracking/api/public/agreements/").append(service).append("/account/").append(account.getAccountId()).toString());
			httpGet.addHeader( new BasicHeader("Authorization", new StringBuilder("bearer ").append(login.getAccessToken()).toString() ) );
			HttpClient client = HttpClients.custom().build();
			HttpResponse response = client.execute(httpGet);
			// A 204 means nothing is pending for this service, so the chain moves to the next one;
			// after egstore, and for any unknown service name, it returns 0.
			if( response.getStatusLine().getStatusCode() == 204 ) { 
				System.out.println(new StringBuilder(String.valueOf(account.getSaveName())).append(" has no EULA.").toString());
				switch( service ) {
					case "fn": return getAcceptEula(login, "epicgames_privacy_policy_no_table", account);
					case "epicgames_privacy_policy_no_table": return getAcceptEula(login, "egstore", account);
					case "egstore": return 0;
					default: return 0;
				}
			} else if( response.getStatusLine().getStatusCode() != 200 ) { return -3; }
			InputStream content = response.getEntity().getContent();
			BufferedReader r = new BufferedReader(new InputStreamReader(content));
			EULAResponse eula = new Gson().fromJson(r, EULAResponse.class);
			r.close();
			// A 200 whose body parses to null or has a version below 1 returns 0 at once, so later
			// services in the chain are not checked.
			if( eula == null || eula.getVersion() < 1 ) { System.out.println(new StringBuilder(String.valueOf(account.getSaveName())).append(" has no EULA.").toString()); return 0; }
			else if( eula.getVersion() > 0 ) { System.out.println(new StringBuilder("Accepting EULA: ").append(eula.getVersion()).append(" for ").append(account.getSaveName()).toString()); String accepted = acceptEULA(login, service, account, eula.getVersion()); if( accepted == null ) { return -1; } else if( accepted.startsWith("Error") ) { return -3; } return getAcceptEula(login, service, account); }
			else { 
				switch( service ) {
					case "fn": return getAcceptEula(login, "epicgames_privacy_policy_no_table", account);
					case "epicgames_privacy_policy_no_table": return getAcceptEula(login, "egstore", account);
					case "egstore": return 0;
					default: return -1;
				}
			}
		} catch (Exception er) { er.printStackTrace(); return -1; }
	}

	/**
	 * Posts acceptance of one agreement version for the account. Returns an error message when
	 * there is no login, the login's error code when it has one, "No EULA" on 204, an "Error
	 * connecting" message for other non-200 statuses, the reply body on 200, and null on
	 * exception.
	 */
	public static String acceptEULA(FortniteAuth login, String service, AccountSave account, int eulaVersion) {
		try {
			if( login == null ) { return "Error Authorizing with Epic Games Servers at Step 3.\nPlease re-connect your account."; }
			if( login.getErrorCode() != null && login.getErrorCode().length() > 0 ) { System.out.println(login.getErrorCode()); return login.getErrorCode(); }
			// The path has the form .../agreements/{service}/version/{n}/account/{id}/accept, so
			// service fn with version 3 posts to .../agreements/fn/version/3/account/{id}/accept.
			HttpPost httpPost = new HttpPost(new StringBuilder("https://eulatracking-public-service-prod-m.ol.epicgames.com/eulatracking/api/public/agreements/")
					.append(service).append("/version/")
					.append(eulaVersion).append("/")
					.append("account/")
					.append(account.getAccountId())
					.append("/accept").toString());
			httpPost.addHeader( new BasicHeader("Authorization", new StringBuilder("bearer ").append(login.getAccessToken()).toString() ) );
			HttpClient client = HttpClients.custom().build();
			HttpResponse response = client.execute(httpPost);
			// "No EULA" does not start with "Error", so getAcceptEula treats it as success and
			// queries the service again.
			if( response.getStatusLine().getStatusCode() == 204 ) { return "No EULA"; }
			else if( response.getStatusLine().getStatusCode() != 200 ) { return new StringBuilder("Error connecting. Status code: ").append(response.getStatusLine().getStatusCode()).toString(); }
			InputStream content = response.getEntity().getContent();
			String textResponse = streamToString(content); 
			httpPost = null;
			// The accepted reply is printed unconditionally before being returned.
			System.out.println(textResponse);
			return textResponse;
		} catch (Exception er) { er.printStackTrace(); return null; }
	}

}
