// Stand-in server: the interface of its SOAP endpoints.
package stubserver;

import java.util.Map;

/** One SOAP endpoint of the stand-in server: answers a method by the local name of the Body's first child. */
public interface SoapService {
	/**
	 * @param args the request's child elements by local name (null for i:null="true")
	 * @return the content of METHODResult: a String (text), or an Xml whose children become the Result's children;
	 *         null when the endpoint has no such method (the caller gets a SOAP Fault)
	 */
	Object call(String method, Map<String, String> args) throws Exception;
}
