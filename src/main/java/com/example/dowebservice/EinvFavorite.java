/*
 * Client stub for the favorites SOAP service. Each facade method puts its arguments into a
 * name-to-value map, sends the map through a new WebService bound to this class's namespace and
 * endpoint, and copies the fields of the reply's "return" element into a new result object. Every
 * method takes the session Token that EinvUser.login fills in. Between calls the class keeps no
 * state apart from the lazily created shared instance, so the methods can be called in any order.
 * addPinvFavorite is the exception: it posts a multipart form with an image through Apache
 * HttpClient and parses a name=value&name=value reply with decodeUrlParam.
 */
package com.example.dowebservice;

import com.obrebex.einv.facade.mobile.Result100;
import com.obrebex.einv.facade.mobile.favorite.v100.EinvForUpdate;
import com.obrebex.einv.facade.mobile.favorite.v100.EinvIsFavoriteResult;
import com.obrebex.einv.facade.mobile.favorite.v100.FavoriteFacade;
import com.obrebex.einv.facade.mobile.favorite.v100.FavoriteInvoice;
import com.obrebex.einv.facade.mobile.favorite.v100.FavoriteListResult;
import com.obrebex.einv.facade.mobile.favorite.v100.pinvForUpdate;
import com.obrebex.einv.facade.mobile.user.v100.Token;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class EinvFavorite implements FavoriteFacade {

	/**
	 * Shared instance created by getEinvFavorite. It is volatile so that a thread that sees it
	 * non-null under double-checked locking also sees it fully constructed.
	 */
	private static volatile EinvFavorite einvFavorite;

	private static final String WEBSERVICE_URL = "https://api.receipts.example/services/MobileFavoriteFacade100";
	private static final String NAME_SPACE = "http://v100.favorite.mobile.facade.einv.obrebex.com/";

	/**
	 * The first check runs without the lock and skips locking once the instance exists. The second
	 * check runs inside the lock and stops two racing threads from each creating an instance.
	 */
	public static EinvFavorite getEinvFavorite() {
		if (einvFavorite == null) {
			synchronized (EinvFavorite.class) {
				if (einvFavorite == null) {
					einvFavorite = new EinvFavorite();
				}
			}
		}
		return einvFavorite;
	}

	/**
	 * resultCode and resultMessage are copied straight from the reply. If the reply has no
	 * "return" element, both stay unset on the returned Result100 and no error is raised.
	 */
	@Override
	public Result100 addFavorite(Token token, String fiscalCode)
			throws IOException, XmlPullParserException {

		// The result is created before the call, so callers always get a non-null object, even for
		// a reply without a return element.
		Result100 result100 = new Result100();

		WebService web = new WebService(NAME_SPACE, WEBSERVICE_URL);

		HashMap<String, Object> hashParams = new HashMap<String, Object>();

		hashParams.put("token", token);
		hashParams.put("fiscalCode", fiscalCode);

		// The explicit cast means that a reply object that is not a SoapObject fails here with
		// ClassCastException.
		SoapObject soapObject = (SoapObject) web.Invoke("addFavorite", hashParams);

		if (soapObject.hasProperty("return")) {
			SoapObject returnProcess = (SoapObject) soapObject.getProperty("return");
			result100.setResultCode(GeneralFunction.getPropertyAsString(returnProcess, "resultCode"));
			result100.setResultMessage(GeneralFunction.getPropertyAsString(returnProcess, "resultMessage"));
		}

		return result100;
	}

	/**
	 * Identifies the favorite by favoriteId rather than by fiscalCode. Otherwise it builds the
	 * request and maps the reply exactly as addFavorite does.
	 */
	@Override
	public Result100 delFavorite(Token token, String favoriteId)
			throws IOException, XmlPullParserException {
		Result100 result100 = new Result100();

		WebService web = new WebService(NAME_SPACE, WEBSERVICE_URL);

		HashMap<String, Object> hashParams = new HashMap<String, Object>();

		hashParams.put("token", token);
		hashParams.put("favoriteId", favoriteId);

		SoapObject soapObject = (SoapObject) web.Invoke("delFavorite", hashParams);

		if (soapObject.hasProperty("return")) {
			SoapObject returnProcess = (SoapObject) soapObject.getProperty("return");
			result100.setResultCode(GeneralFunction.getPropertyAsString(returnProcess, "resultCode"));
			result100.setResultMessage(GeneralFunction.getPropertyAsString(returnProcess, "resultMessage"));
		}

		return result100;
	}

	@Override
	public EinvIsFavoriteResult einvIsFavorite(Token token, String fiscalCode) throws IOException, XmlPullParserException {

		EinvIsFavoriteResult einvIsFavoriteResult = new EinvIsFavoriteResult();

		WebService web = new WebService(NAME_SPACE, WEBSERVICE_URL);

		HashMap<String, Object> hashParams = new HashMap<String, Object>();

		hashParams.put("token", token);
		hashParams.put("fiscalCode", fiscalCode);

		SoapObject soapObject = (SoapObject) web.Invoke("einvIsFavorite", hashParams);

		if (soapObject.hasProperty("return")) {
			SoapObject returnProcess = (SoapObject) soapObject.getProperty("return");
			// isFavorite is stored as whatever string the service sends; interpreting it is left
			// to the caller.
			einvIsFavoriteResult.setFavorite(GeneralFunction.getPropertyAsString(returnProcess, "isFavorite"));
			einvIsFavoriteResult.setResultCode(GeneralFunction.getPropertyAsString(returnProcess, "resultCode"));
			einvIsFavoriteResult.setResultMessage(GeneralFunction.getPropertyAsString(returnProcess, "resultMessage"));
		}

		return einvIsFavoriteResult;
	}

	/**
	 * If the reply has no "return" element, setFavoriteList is never called, so the result carries
	 * neither codes nor a list.
	 */
	@Override
	public FavoriteListResult getFavoriteList(Token token) throws IOException, XmlPullParserException {

		FavoriteListResult favoriteListResult = new FavoriteListResult();
		List<FavoriteInvoice> favoriteList = new LinkedList<FavoriteInvoice>();
		WebService web = new WebService(NAME_SPACE, WEBSERVICE_URL);

		HashMap<String, Object> hashParams = new HashMap<String, Object>();

		hashParams.put("token", token);

		SoapObject soapObject = (SoapObject) web.Invoke("getFavoriteList", hashParams);

		if (soapObject.hasProperty("return")) {
			SoapObject returnProcess = (SoapObject) soapObject.getProperty("return");

			favoriteListResult.setResultCode(GeneralFunction.getPropertyAsString(returnProcess, "resultCode"));
			favoriteListResult.setResultMessage(GeneralFunction.getPropertyAsString(returnProcess, "resultMessage"));

			// The loop walks every property of the return element, not only the one named
			// favoriteList. Properties that are not SoapObjects fail the instanceof check and are
			// skipped.
			if (returnProcess.hasProperty("favoriteList")) {
				for (int i = 0; i < returnProcess.getPropertyCount(); i++) {
					Object object = returnProcess.getProperty(i);
					if (object instanceof SoapObject) {
						SoapObject soap = (SoapObject) object;
						// Only nested objects that carry a favoriteId become FavoriteInvoice
						// entries, so any other complex property at this level is ignored. List
						// order follows the property order of the reply.
						if (soap.hasProperty("favoriteId")) {
							FavoriteInvoice favoriteInvoice = new FavoriteInvoice();

							favoriteInvoice.setPicUrl(GeneralFunction.getPropertyAsString(soap,"picUrl"));
							favoriteInvoice.setShortUrl(GeneralFunction.getPropertyAsString(soap,"shortUrl"));
							
							favoriteInvoice.setType(GeneralFunction.getPropertyAsString(soap,"type"));
							favoriteInvoice.setAmount(GeneralFunction.getPropertyAsString(soap,"amount"));
							favoriteInvoice.setCommodity(GeneralFunction.getPropertyAsString(soap,"commodity"));
							favoriteInvoice.setCreateDate(GeneralFunction.getPropertyAsString(soap,"createDate"));
							favoriteInvoice.setCustomer(GeneralFunction.getPropertyAsString(soap,"customer"));
							favoriteInvoice.setFavoriteId(GeneralFunction.getPropertyAsString(soap,"favoriteId"));
							favoriteInvoice.setLabel(GeneralFunction.getPropertyAsString(soap,"label"));
							favoriteInvoice.setRemark(GeneralFunction.getPropertyAsString(soap,"remark"));
							
							favoriteList.add(favoriteInvoice);
						}
					}
				}
			}

			// The list is attached even when empty, for example when favoriteList is absent or no
			// child had a favoriteId.
			favoriteListResult.setFavoriteList(favoriteList);
		}

		return favoriteListResult;
	}

	/**
	 * Sends the whole EinvForUpdate as one parameter named "einvForUpdate"; its serialization is
	 * left to WebService. The reply is mapped as in addFavorite.
	 */
	@Override
	public Result100 updateForEinv(Token token, EinvForUpdate einvForUpdate)
			throws IOException, XmlPullParserException {

		Result100 result100 = new Result100();

		WebService web = new WebService(NAME_SPACE, WEBSERVICE_URL);

		HashMap<String, Object> hashParams = new HashMap<String, Object>();

		hashParams.put("token", token);
		hashParams.put("einvForUpdate", einvForUpdate);

		SoapObject soapObject = (SoapObject) web.Invoke("updateForEinv", hashParams);

		if (soapObject.hasProperty("return")) {
			SoapObject returnProcess = (SoapObject) soapObject.getProperty("return");
			result100.setResultCode(GeneralFunction.getPropertyAsString(returnProcess, "resultCode"));
			result100.setResultMessage(GeneralFunction.getPropertyAsString(returnProcess, "resultMessage"));
		}

		return result100;
	}

	/**
	 * Counterpart of updateForEinv that sends a pinvForUpdate under the parameter name
	 * "pinvForUpdate".
	 */
	@Override
	public Result100 updateForPinv(Token token, pinvForUpdate pinvForUpdate)
			throws IOException, XmlPullParserException {

		Result100 result100 = new Result100();

		WebService web = new WebService(NAME_SPACE, WEBSERVICE_URL);

		HashMap<String, Object> hashParams = new HashMap<String, Object>();

		hashParams.put("token", token);
		hashParams.put("pinvForUpdate", pinvForUpdate);

		SoapObject soapObject = (SoapObject) web.Invoke("updateForPinv", hashParams);

		if (soapObject.hasProperty("return")) {
			SoapObject returnProcess = (SoapObject) soapObject.getProperty("return");
			result100.setResultCode(GeneralFunction.getPropertyAsString(returnProcess, "resultCode"));
			result100.setResultMessage(GeneralFunction.getPropertyAsString(returnProcess, "resultMessage"));
		}

		return result100;
	}

	/**
	 * Sends a multipart POST instead of a SOAP call. The three token fields and four invoice
	 * fields go as UTF-8 text parts and the file goes as pinvImage. Network failures come out of
	 * execute as IOException, and a reply body that decodeUrlParam cannot parse becomes a
	 * ServerException.
	 */
	public Result100 addPinvFavorite(Token token, pinvForUpdate invoice,
			File file) throws IOException, ServerException {
		Result100 result100 = new Result100();

		Charset charset = Charset.forName("UTF-8");

		HttpClient httpclient = new DefaultHttpClient();

		HttpPost request = new HttpPost(
				"https://api.receipts.example/services/addPinvFavorite.jspa");

		MultipartEntity multipartEntity = new MultipartEntity();
		// The Token is split into userName, terminalSN and tokenCode parts, the same three fields
		// that EinvUser.login fills in.
		multipartEntity.addPart("userName",
				new StringBody(token.getUserName(), charset));
		multipartEntity.addPart("terminalSN",
				new StringBody(token.getTerminalSN(), charset));
		multipartEntity.addPart("tokenCode",
				new StringBody(token.getTokenCode(), charset));

		multipartEntity.addPart("customer",
				new StringBody(invoice.getCustomer(), charset));
		multipartEntity.addPart("amount",
				new StringBody(invoice.getAmount(), charset));
		multipartEntity.addPart("commodity",
				new StringBody(invoice.getCommodity(), charset));
		multipartEntity.addPart("createDate", new StringBody(
				invoice.getCreateDate(), charset));
		// The file is read when execute writes the request body, so it must still exist and be
		// readable at that point.
		multipartEntity.addPart("pinvImage", new FileBody(file));

		request.setEntity(multipartEntity);

		HttpResponse response = httpclient.execute(request);
		// The body is read as UTF-8 text, for example resultCode=0&resultMessage=ok, which
		// decodeUrlParam turns into a map.
		String result = EntityUtils.toString(response.getEntity(), "UTF-8");

		try {
			HashMap<String, String> Params = decodeUrlParam(result);
			// A key missing from the reply gives a null code or message rather than an error.
			result100.setResultCode(Params.get("resultCode"));
			result100.setResultMessage(Params.get("resultMessage"));

			return result100;
		} catch (Exception e) {
			e.printStackTrace();
			// The caller sees any parse failure, including StringFormatException from
			// decodeUrlParam, only as a ServerException; the stack trace goes to standard error.
			throw new ServerException();
		}
	}

	/**
	 * 解析 name=value&name=value 形式的参数串
	 * 
	 * @throws Exception
	 */
	private static HashMap<String, String> decodeUrlParam(String str)
			throws Exception {
		HashMap<String, String> result = new HashMap<String, String>();
		// Splitting on & gives one name=value segment per pair. When a name appears twice, the
		// last value wins because a later put overwrites an earlier one.
		String string[] = str.split("&");

		for (String s : string) {

			int index1 = s.indexOf("=");

			int index2 = s.lastIndexOf("=");

			// A segment with two or more '=' has different first and last positions and is
			// rejected; for example, "a=b=c" gives 1 and 3. A segment with no '=' gives -1 for
			// both positions and passes this check, but substring(0, -1) then throws
			// StringIndexOutOfBoundsException. Empty input reaches that case, because splitting ""
			// yields one empty segment.
			if (index1 != index2) {
				throw new StringFormatException();
			}
			// The text before '=' is the name and the text after it is the value, taken as-is with
			// no percent-decoding. For example, "resultCode=0" gives resultCode -> "0", and
			// "remark=" gives an empty value.
			String str1 = s.substring(0, index1);
			String str2 = s.substring(index1 + 1, s.length());
			result.put(str1, str2);
		}
		return result;
	}

}
