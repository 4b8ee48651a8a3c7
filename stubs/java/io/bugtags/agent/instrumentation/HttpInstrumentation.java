// Stands in for io.bugtags.agent.instrumentation.HttpInstrumentation of the Bugtags agent (outside
// code): hands the request on to the client, with the server.url setting applied.
package io.bugtags.agent.instrumentation;

import com.android.volley.ext.tools.ServerUrl;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;
import java.net.URI;

public class HttpInstrumentation {

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        // HttpUriRequest has no setter; the app passes an HttpGet.
        if (request instanceof HttpRequestBase) {
            HttpRequestBase base = (HttpRequestBase) request;
            base.setURI(URI.create(ServerUrl.rewrite(base.getURI().toString())));
        }
        return client.execute(request);
    }
}
