// Part of the API stand-in (stands in for the app's backend, see ApiServer): an endpoint's
// refusal, answered as a non-2xx status with {"message": "..."}.
package apistandin;

public class ApiException extends Exception {

    private final int status;

    public ApiException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
