/*
 * Reply carrying an access token set inside data: AccessKeyId, AccessKeySecret, Expiration and
 * SecurityToken, beside error_code.
 */
package melmera.sport.lemonrunning.model;

public class OssTokenBeen {

    /**
     * error_code : 0
     * data : {"AccessKeyId":"<access-key-id>","AccessKeySecret":"<access-key-secret>","Expiration":"2018-09-17T18:51:39Z","SecurityToken":"<security-token>"}
     */

    public int error_code;
    public AcceccToken data;

    /**
     * Field names keep the reply's capitalized keys exactly; Expiration stays raw text, and
     * nothing here parses or checks it.
     */
    public static class AcceccToken {
        /**
         * AccessKeyId : <access-key-id>
         * AccessKeySecret : <access-key-secret>
         * Expiration : 2018-09-17T18:51:39Z
         * SecurityToken : <security-token>
         */

        public String AccessKeyId;
        public String AccessKeySecret;
        public String Expiration;
        public String SecurityToken;
    }
}
