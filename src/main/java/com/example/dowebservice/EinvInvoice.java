/*
 * Client stub for the invoice SOAP service; none of its calls take a Token. Each method sends its
 * arguments as named parameters through a new WebService and maps the reply's "return" element
 * into a new result object. findInvoice sends a FindParams bundle and collects a list, and
 * queryInvByFiscal fetches one invoice by fiscal code. getFindVerificationCode and
 * validFindVerificationCode both send a phoneNo, the second adding a verificationCode. Apart from
 * the lazily created instance, nothing is shared between calls.
 */
package com.example.dowebservice;

import com.obrebex.einv.facade.mobile.Result100;
import com.obrebex.einv.facade.mobile.invoice.v100.FindParams;
import com.obrebex.einv.facade.mobile.invoice.v100.FindResult;
import com.obrebex.einv.facade.mobile.invoice.v100.FindedInvoice;
import com.obrebex.einv.facade.mobile.invoice.v100.InvoiceFacade;
import com.obrebex.einv.facade.mobile.invoice.v100.QueryInvoice;
import com.obrebex.einv.facade.mobile.invoice.v100.QueryResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class EinvInvoice implements InvoiceFacade {

	/**
	 * Shared instance for getEinvInvoice, guarded by the same double-checked locking as the other
	 * facades.
	 */
	private static volatile EinvInvoice einvInvoice;

	private static final String WEBSERVICE_URL = "https://api.receipts.example/services/MobileInvoiceFacade100";
	private static final String NAME_SPACE = "http://v100.invoice.mobile.facade.einv.obrebex.com/";

	public static EinvInvoice getEinvInvoice() {
		if (einvInvoice == null) {
			synchronized (EinvInvoice.class) {
				if (einvInvoice == null) {
					einvInvoice = new EinvInvoice();
				}
			}
		}
		return einvInvoice;
	}

	/**
	 * If the reply has no "return" element, no list is set at all. If it has a return element but
	 * no findedInvoiceList, the result gets an empty list.
	 */
	@Override
	public FindResult findInvoice(FindParams findParams) throws IOException,
			XmlPullParserException {

		FindResult findResult = new FindResult();

		List<FindedInvoice> findedInvoiceList = new LinkedList<FindedInvoice>();
		WebService web = new WebService(NAME_SPACE, WEBSERVICE_URL);

		HashMap<String, Object> hashParams = new HashMap<String, Object>();

		hashParams.put("findParams", findParams);

		SoapObject soapObject = (SoapObject) web.Invoke("findInvoice", hashParams);

		if (soapObject.hasProperty("return")) {
			SoapObject returnProcess = (SoapObject) soapObject.getProperty("return");

			findResult.setResultCode(GeneralFunction.getPropertyAsString(returnProcess, "resultCode"));
			findResult.setResultMessage(GeneralFunction.getPropertyAsString(returnProcess, "resultMessage"));
			if (returnProcess.hasProperty("findedInvoiceList")) {
				// Walks every property of the return element and turns each nested SoapObject into
				// a FindedInvoice, in reply order. Unlike getFavoriteList there is no key check,
				// so any complex property at that level becomes an entry.
				for (int i = 0; i < returnProcess.getPropertyCount(); i++) {
					Object object = returnProcess.getProperty(i);
					if (object instanceof SoapObject) {
						SoapObject soap = (SoapObject) object;

						FindedInvoice findedInvoice = new FindedInvoice();
						findedInvoice.setCustomer(GeneralFunction.getPropertyAsString(soap,"customer"));
						findedInvoice.setAmount(GeneralFunction.getPropertyAsString(soap,"amount"));
						findedInvoice.setCommodity(GeneralFunction.getPropertyAsString(soap,"commodity"));
						findedInvoice.setCreateDate(GeneralFunction.getPropertyAsString(soap,"createDate"));
						findedInvoice.setFiscalCode(GeneralFunction.getPropertyAsString(soap,"fiscalCode"));
						findedInvoice.setPicUrl(GeneralFunction.getPropertyAsString(soap,"picUrl"));
						findedInvoice.setTaxer(GeneralFunction.getPropertyAsString(soap,"taxer"));
						findedInvoice.setShortUrl(GeneralFunction.getPropertyAsString(soap,"shortUrl"));

						findedInvoiceList.add(findedInvoice);
					}
				}
			}

			findResult.setFindedInvoiceList(findedInvoiceList);
		}
		return findResult;
	}

	/**
	 * Sends only the phone number, and reports the outcome only through resultCode and
	 * resultMessage.
	 */
	@Override
	public Result100 getFindVerificationCode(String phoneNo)
			throws IOException, XmlPullParserException {
		Result100 result100 = new Result100();

		WebService web = new WebService(NAME_SPACE, WEBSERVICE_URL);

		HashMap<String, Object> hashParams = new HashMap<String, Object>();

		hashParams.put("phoneNo", phoneNo);

		SoapObject soapObject = (SoapObject) web.Invoke("getFindVerificationCode", hashParams);

		if (soapObject.hasProperty("return")) {
			SoapObject returnProcess = (SoapObject) soapObject.getProperty("return");
			result100.setResultCode(GeneralFunction.getPropertyAsString(returnProcess, "resultCode"));
			result100.setResultMessage(GeneralFunction.getPropertyAsString(returnProcess, "resultMessage"));
		}

		return result100;
	}

	/**
	 * The QueryInvoice is attached on every path, so the result's invoice is never null. Its
	 * fields stay unset when the reply lacks return or queryInvoice.
	 */
	@Override
	public QueryResult queryInvByFiscal(String fiscalCode) throws IOException, XmlPullParserException {

		QueryResult queryResult = new QueryResult();
		QueryInvoice queryInvoice = new QueryInvoice();

		WebService web = new WebService(NAME_SPACE, WEBSERVICE_URL);

		HashMap<String, Object> hashParams = new HashMap<String, Object>();

		hashParams.put("fiscalCode", fiscalCode);

		SoapObject soapObject = (SoapObject) web.Invoke("queryInvByFiscal", hashParams);

		if (soapObject.hasProperty("return")) {
			SoapObject returnProcess = (SoapObject) soapObject.getProperty("return");
			queryResult.setResultCode(GeneralFunction.getPropertyAsString(returnProcess, "resultCode"));
			queryResult.setResultMessage(GeneralFunction.getPropertyAsString(returnProcess, "resultMessage"));

			if (returnProcess.hasProperty("queryInvoice")) {
				// The cast requires queryInvoice to be a complex element; a primitive value there
				// raises ClassCastException.
				SoapObject soap = (SoapObject) returnProcess.getProperty("queryInvoice");

				queryInvoice.setAmount(GeneralFunction.getPropertyAsString(soap,"amount"));
				queryInvoice.setCreateTime(GeneralFunction.getPropertyAsString(soap,"createTime"));
				// favorite is kept as the raw string from the reply.
				queryInvoice.setFavorite(GeneralFunction.getPropertyAsString(soap,"favorite"));
				queryInvoice.setFiscalCode(GeneralFunction.getPropertyAsString(soap,"fiscalCode"));
				queryInvoice.setPicUrl(GeneralFunction.getPropertyAsString(soap,"picUrl"));
				queryInvoice.setShortUrl(GeneralFunction.getPropertyAsString(soap,"shortUrl"));
				queryInvoice.setTaxer(GeneralFunction.getPropertyAsString(soap,"taxer"));
			}
		}

		queryResult.setQueryInvoice(queryInvoice);

		return queryResult;
	}

	/**
	 * Sends the same phoneNo as getFindVerificationCode together with the verificationCode; the
	 * outcome comes back only in resultCode and resultMessage.
	 */
	@Override
	public Result100 validFindVerificationCode(String phoneNo,String verificationCode) throws IOException, XmlPullParserException {

		Result100 result100 = new Result100();

		WebService web = new WebService(NAME_SPACE, WEBSERVICE_URL);

		HashMap<String, Object> hashParams = new HashMap<String, Object>();

		hashParams.put("phoneNo", phoneNo);
		hashParams.put("verificationCode", verificationCode);

		SoapObject soapObject = (SoapObject) web.Invoke("validFindVerificationCode", hashParams);

		if (soapObject.hasProperty("return")) {
			SoapObject returnProcess = (SoapObject) soapObject.getProperty("return");
			result100.setResultCode(GeneralFunction.getPropertyAsString(returnProcess, "resultCode"));
			result100.setResultMessage(GeneralFunction.getPropertyAsString(returnProcess, "resultMessage"));
		}

		return result100;
	}

}
