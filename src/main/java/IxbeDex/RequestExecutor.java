/*
 * Sends one POST built from an HttpRequest's URL, its three headers and the stored body, then
 * feeds the response text to the JSON parser. The parser runs before the status check, so records
 * or errors in an error body are handled first. Only then does a status of 400 or more raise a
 * ConnectorException with the status as its code.
 */
package IxbeDex;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;

/**
 * POSTs the body with the request's headers and hands the response body to the parser, an error
 * status's body too.
 */
class RequestExecutor {
    private final HttpRequest request;
    private final JsonResponseParser parser;
    /**
     * Stays empty unless setBody is called, so the POST is then sent with an empty body.
     */
    private String body = "";

    RequestExecutor(HttpRequest request, JsonResponseParser parser) {
        this.request = request;
        this.parser = parser;
    }

    void setBody(String body) {
        this.body = body;
    }

    void execute() throws ConnectorException {
        HttpResponse<String> response;
        try {
            // A new HttpClient is created for each call.
            response = HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(URI.create(this.request.getUrl()))
                    .header("Authorization", this.request.getAuthorization())
                    .header("Content-Type", this.request.getContentType())
                    .header("Accept", this.request.getAccept())
                    .POST(java.net.http.HttpRequest.BodyPublishers.ofString(this.body))
                    .build(), HttpResponse.BodyHandlers.ofString());
        } catch (IOException | InterruptedException e) {
            // Network failures and interruption are both reported with an empty code.
            throw ErrorFactory.create("", "The request to %s failed: %s", this.request.getUrl(), e.getMessage());
        }
        // A body that is not JSON throws here, before the status is checked.
        this.parser.parse(response.body());
        if (response.statusCode() >= 400) {
            throw ErrorFactory.create(String.valueOf(response.statusCode()), "The API answered %d: %s", response.statusCode(), response.body());
        }
    }
}
