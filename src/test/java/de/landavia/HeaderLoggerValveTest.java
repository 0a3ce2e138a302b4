/*
 * Tests a Tomcat valve that logs request headers by running a filled Catalina request through it.
 * A filter on the logger named after the valve class stores the logged text and returns false to
 * suppress output, and a stub next valve records the request it receives.
 */
package de.landavia;

import static org.junit.Assert.*;

import java.util.logging.Logger;

import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.valves.ValveBase;
import org.junit.Test;

public class HeaderLoggerValveTest {
    private static final Logger LOGGER =
            Logger.getLogger(HeaderLoggerValve.class.getName());
    private String message;
    private Request passed;

    private Request invoke(String... headers) throws Exception {
        Request request = new Request(null);
        request.setCoyoteRequest(new org.apache.coyote.Request());
        // Arguments alternate name and value; an odd count would throw at headers[i + 1].
        for (int i = 0; i < headers.length; i += 2) {
            request.getCoyoteRequest().getMimeHeaders().addValue(headers[i]).setString(headers[i + 1]);
        }
        LOGGER.setFilter(record -> { message = record.getMessage(); return false; });
        HeaderLoggerValve valve = new HeaderLoggerValve();
        valve.setNext(new ValveBase() {
            public void invoke(Request request, Response response) { passed = request; }
        });
        valve.invoke(request, null);
        return request;
    }

    @Test
    public void logsHeadersMaskingCredentialsAndHandsOn() throws Exception {
        Request request = invoke("Host", "example.org", "Cookie", "x", "Authorization", "x");
        // Cookie and Authorization values are expected masked as ***, while Host keeps its value;
        // each header follows on a new line indented three spaces.
        assertEquals("HTTP headers: \n   Host: example.org\n   Cookie: ***\n   Authorization: ***", message);
        assertSame(request, passed);
    }

    @Test
    public void logsNoHeadersFound() throws Exception {
        invoke();
        assertEquals("HTTP headers: no headers found", message);
    }
}
