/*
 * Reply with error_code and a UserInfo data block holding user_id, token, avatar and name, shaped
 * like the sample reply below.
 */
package melmera.sport.lemonrunning.model;

public class CompleteBeen {

    /**
     * error_code : 0
     * data : {"user_id":420,"token":"<token>","avatar":"avatar.png"}
     */

    public int error_code;
    public UserInfo data;


    public static class UserInfo {
        /**
         * user_id : 420
         * token : <token>
         * avatar : avatar.png
         */

        public long user_id;
        public String token;
        public String avatar;
        /**
         * name has no counterpart in the sample reply.
         */
        public String name;
    }
}
