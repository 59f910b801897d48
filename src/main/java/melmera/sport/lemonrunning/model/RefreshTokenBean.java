/*
 * Response wrapper whose data object carries only a refreshed token string and no error code
 * field.
 */
package melmera.sport.lemonrunning.model;

/**
 * {
 *     "data":{
 *          "token":"xxxxxxxxxxxxxxxxxxxxxxxx"
 *     }
 * }
 */
public class RefreshTokenBean {
    public RefreshTokenData data;
    public static class RefreshTokenData{
        public String token;
    }
}
