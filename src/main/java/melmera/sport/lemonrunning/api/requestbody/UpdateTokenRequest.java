/*
 * Builds the token refresh call, which posts to a fixed URL with no body under method code 1.
 */
package melmera.sport.lemonrunning.api.requestbody;

public class UpdateTokenRequest implements BaseRequest {
    @Override
    public String getBody() {
        // There are no fields to serialize, so the body is null rather than "{}", and callers of
        // getBody must handle null.
        return null;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return "http://api.fitapp.example/api/v1/account/refresh";
    }

}
