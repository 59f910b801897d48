/*
 * Builds the account search call, which posts the text to search for and the kind of search as
 * JSON to a fixed URL under method code 1.
 */
package melmera.sport.lemonrunning.api.requestbody;

import melmera.sport.lemonrunning.LemonApplication;

public class SearchContactRequest implements BaseRequest {
    /**
     * These two constants are the search kinds this class names, but the constructor accepts any
     * string for search_type without checking it.
     */
    public static final String SEARCH_TYPE_PHONE = "phone";
    public static final String SEARCH_TYPE_NAME = "name";
    private String search_content;
    private String search_type;

    /**
     * With content "alice" and type SEARCH_TYPE_NAME, the body becomes
     * {"search_content":"alice","search_type":"name"}.
     */
    public SearchContactRequest(String search_content, String search_type) {
        this.search_content = search_content;
        this.search_type = search_type;
    }

    @Override
    public String getBody() {
        LemonApplication.getInstance().getGson().toJson(this);
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return "http://api.fitapp.example/api/v1/account/search";
    }

}
