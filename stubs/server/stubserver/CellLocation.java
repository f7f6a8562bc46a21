package stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the cell-location SOAP service, http://www.cobub.com/lbs/index.php?lbservice/OPERATION/
 * (namespace urn:WBMTWSDL). GetAddressByCellID (mcc, mnc, lac, cellid, key, language) answers
 * flag, msg and, for a cell of stubs/data/guide/cells.txt, its position and address, every field
 * sent (empty when unknown). Other operations answer a SOAP fault.
 */
public class CellLocation implements HttpHandler {

	private static final String[] FIELDS = { "latitude", "longitude", "country", "country_code", "region", "city",
			"county", "street", "street_number", "postal_code" };

	public void handle(HttpExchange ex) throws IOException {
		String operation = String.valueOf(ex.getRequestURI().getRawQuery()).replace("lbservice/", "").replace("/", "");
		Element request;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			NodeList nodes = f.newDocumentBuilder().parse(new ByteArrayInputStream(StubServer.body(ex)))
					.getElementsByTagNameNS("urn:WBMTWSDL", operation);
			request = (Element) nodes.item(0);
		} catch (Exception e) {
			request = null;
		}
		if (!"GetAddressByCellID".equals(operation) || request == null) {
			reply(ex, 500, "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>unknown operation "
					+ PlacesSearch.esc(operation) + "</faultstring></SOAP-ENV:Fault>");
			return;
		}
		String[] cell = null;
		for (String[] c : PlacesSearch.rows("guide/cells.txt")) {
			if (c[0].equals(text(request, "mcc")) && c[1].equals(text(request, "mnc"))
					&& c[2].equals(text(request, "lac")) && c[3].equals(text(request, "cellid"))) {
				cell = c;
			}
		}
		StringBuilder sb = new StringBuilder("<ns1:GetAddressByCellIDResponse xmlns:ns1=\"urn:WBMTWSDL\"><return>");
		sb.append("<flag>").append(cell != null).append("</flag><msg>").append(cell != null ? "定位成功" : "未找到该基站")
				.append("</msg>");
		for (int i = 0; i < FIELDS.length; i++) {
			sb.append('<').append(FIELDS[i]).append('>').append(cell == null ? "" : PlacesSearch.esc(cell[i + 4]))
					.append("</").append(FIELDS[i]).append('>');
		}
		reply(ex, 200, sb.append("</return></ns1:GetAddressByCellIDResponse>").toString());
	}

	private static String text(Element request, String name) {
		NodeList n = request.getElementsByTagName(name);
		return n.getLength() == 0 ? "" : n.item(0).getTextContent().trim();
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		StubServer.reply(ex, status, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
				+ body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>");
	}
}
