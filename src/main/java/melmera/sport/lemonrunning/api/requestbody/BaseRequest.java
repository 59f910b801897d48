/*
 * Describes a call by its HTTP method, URL and body text, which ApiRequest reads.
 */
package melmera.sport.lemonrunning.api.requestbody;

public interface BaseRequest {

    public int getMethod();

    public String getUrl();

    public String getBody();

}
