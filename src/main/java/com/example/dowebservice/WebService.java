/*
 * Calls one SOAP 1.1 operation at a time through ksoap2, against the namespace and endpoint given
 * to the constructor. Invoke builds the request from a name-to-value map. Simple values are added
 * directly; for any other value type the runtime class is registered as a mapping. It then posts
 * the request over HTTP and returns the raw response body. The no-argument Invoke delegates with
 * an empty map. Transport and parse failures are printed and then rethrown to the caller.
 */
package com.example.dowebservice;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.MarshalFloat;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebService {
	private String NAMESPACE;

	private String URL;

	public WebService(String _nameSpace, String _Url) {
		this.NAMESPACE = _nameSpace;

		this.URL = _Url;
	}

	public Object Invoke(String methodName) throws IOException,
			XmlPullParserException {

		// An empty map produces a request with no child properties.
		HashMap<String, Object> paramaters = new HashMap<String, Object>();
		return Invoke(methodName, paramaters);
	}

	/***
	 * 执行某个WebService方法
	 * 
	 * @param methodName
	 *            WebService的方法名
	 * @param paramaters
	 *            WebService的方法中参数列表
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public Object Invoke(String methodName, HashMap<String, Object> paramaters)
			throws IOException, XmlPullParserException {
		/*
		 * SoapSerializationEnvelope 的版本参数对应 WebServer 服务的SOAP版本，这里使用SOAP 1.1
		 */
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		/*
		 * 创建SoapObject对象，设置需要调用的方法的命名空间和方法名称。
		 * 第一个参数 NAMESPACE 所调用方法的命名空间。 第二个参数 methodName 所调用方法名。
		 */
		SoapObject request = new SoapObject(NAMESPACE, methodName);
		/*
		 * addProperty(要传递的参数的名称，要传递的参数的值)，添加要传递到所调用方法的属性。
		 */
		for (Map.Entry<String, Object> paramater : paramaters
				.entrySet()) {
			// A null value also fails this test and lands in the else branch, where getClass
			// throws NullPointerException.
			if (VariableInPrimitiveTypes(paramater.getValue())) {
				//将参数添加到SOAPObject中
				request.addProperty(paramater.getKey(), paramater.getValue());
			} else {
				//对于没有在envelope中注册的类型，按以下方法
				PropertyInfo propertyInfo = new PropertyInfo();
				//属性名
				propertyInfo.setName(paramater.getKey());
				//属性值
				propertyInfo.setValue(paramater.getValue());
				//属性类型（注意这里用的是对象的类本身，不是string）
				propertyInfo.setType(paramater.getValue().getClass());

				request.addProperty(propertyInfo);
				//为参数的类型注册映射，使webservice能找到相应类
				envelope.addMapping(NAMESPACE, paramater.getValue().getClass()
						.getSimpleName(), paramater.getValue().getClass());
			}
		}
		
		
		// 注册float类型的序列化
		Marshal floatMarshal = new MarshalFloat(); 
	    // MarshalFloat lets the envelope serialize float and double values, which the default
	    // ksoap2 serialization does not handle.
	    floatMarshal.register(envelope);
	    
		//request合并到envelope中
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		// implicitTypes leaves out the xsi:type attributes. Turning off adornments drops the extra
		// id and root attributes, so the request XML stays plain.
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);

		// 创建HttpTransportSE服务
		// 传进所有参数（WebService服务地址，不是命名空间） 设置等待时间
		HttpTransportSE ht = new HttpTransportSE(URL + "?wsdl", 10000);

		// With debug on, the transport keeps dumps of the raw request and response. The timeout
		// passed above is in milliseconds, so 10000 is ten seconds.
		ht.debug = true;

		try {

			// 使用call方法调用WebService方法，SoapAction为空
			ht.call("", envelope);// 调用服务

			// bodyIn holds the parsed response. It is a SoapObject on success, but it can be a
			// SoapFault object, so callers must check what they got.
			return envelope.bodyIn;

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * 判断一个变量是否属于Java基本类型
	 * 
	 * @param variable
	 *            变量
	 * @return true/false
	 */
	private static boolean VariableInPrimitiveTypes(Object variable) {
		// Boxed numbers, Character, Boolean and String count as simple. Everything else, null
		// included, returns false.
		if ((variable instanceof Byte) || (variable instanceof Short)
				|| (variable instanceof Integer) || (variable instanceof Long)
				|| (variable instanceof Float) || (variable instanceof Double)
				|| (variable instanceof Character)
				|| (variable instanceof Boolean)
				|| (variable instanceof String))
			return true;
		else
			return false;
	}

}
