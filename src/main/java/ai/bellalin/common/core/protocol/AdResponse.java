package ai.bellalin.common.core.protocol;

/**
 * Base of the server's ad responses: the id of the request they answer.
 */
public class AdResponse {

    private String requestId;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
