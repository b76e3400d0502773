/*
 * Mutable holder of an API call's URL and its Authorization, Content-Type and Accept header
 * values, which RequestExecutor reads when it sends the POST.
 */
package IxbeDex;

/**
 * The address and headers of a request to the API.
 */
class HttpRequest {
    private String url;
    private String authorization;
    private String contentType;
    private String accept;

    /**
     * Every field starts null until its setter is called.
     */
    HttpRequest(Session session) {
    }

    String getUrl() {
        return this.url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    String getAuthorization() {
        return this.authorization;
    }

    void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    String getContentType() {
        return this.contentType;
    }

    void setContentType(String contentType) {
        this.contentType = contentType;
    }

    String getAccept() {
        return this.accept;
    }

    void setAccept(String accept) {
        this.accept = accept;
    }
}
