// Stand-in for the e-invoice web service, written for this project's tests and start command:
// reads the multipart/form-data body of the paper invoice upload.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

	static final class Part {
		String fileName;
		byte[] data;

		String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	/** The parts by name; empty if the body is not multipart. */
	static Map<String, Part> parse(String contentType, byte[] body) {
		Map<String, Part> parts = new HashMap<>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
		if (!b.find())
			return parts;
		byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int next = indexOf(body, delimiter, start);
			if (next < 0)
				break;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headersEnd < 0 || headersEnd > next)
				break;
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			int dataStart = headersEnd + 4;
			int dataEnd = next - 2; // the CRLF before the delimiter
			Matcher name = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(headers);
			if (name.find() && dataEnd >= dataStart) {
				Part part = new Part();
				Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
				part.fileName = file.find() ? file.group(1) : null;
				part.data = new byte[dataEnd - dataStart];
				System.arraycopy(body, dataStart, part.data, 0, part.data.length);
				parts.put(name.group(1), part);
			}
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j])
					continue outer;
			}
			return i;
		}
		return -1;
	}
}
