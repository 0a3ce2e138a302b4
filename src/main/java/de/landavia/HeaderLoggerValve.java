/*
 * Tomcat pipeline valve that, when info logging is enabled, writes all request headers into one
 * info entry with authorization, proxy-authorization and cookie values shown as ***, then hands
 * the request to the next valve.
 */
package de.landavia;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;

import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.valves.ValveBase;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HeaderLoggerValve extends ValveBase {
    private static Log log =
            LogFactory.getLog( HeaderLoggerValve.class );
    
    @Override
    public void invoke(Request request, Response response)
            throws IOException, ServletException {
        // Checking the level first avoids building the header text when info output would be
        // discarded.
        if (log.isInfoEnabled()) {
            logHeaders(request);
        }
        // Without this call the request would go no further down the pipeline.
        getNext().invoke(request, response);
    }

    public void logHeaders(Request request) {
        String logMessage = "";

        Enumeration<String> headerNames = request.getHeaderNames();
        while (headerNames.hasMoreElements()) {
            String headerName = headerNames.nextElement();
            String headerValue = isCredentialHeader(headerName)
                    ? "***"
                    : request.getHeader(headerName);
            logMessage += "\n   " + headerName + ": " + headerValue;
        }

        // The string is empty only when the loop saw no headers, since each header adds at least a
        // newline.
        if (logMessage.length() == 0) {
            logMessage = "no headers found";
        }
        log.info("HTTP headers: " + logMessage);
    }

    /**
     * Matching ignores case, so Cookie or AUTHORIZATION are masked too.
     */
    private static boolean isCredentialHeader(String headerName) {
        return "authorization".equalsIgnoreCase(headerName)
                || "proxy-authorization".equalsIgnoreCase(headerName)
                || "cookie".equalsIgnoreCase(headerName);
    }
}
