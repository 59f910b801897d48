/*
 * Pairs an error code with a UserInfo object as the response data.
 */
package melmera.sport.lemonrunning.model;

import melmera.been.UserInfo;

public class UserInfoBeen {

	public int error_code;
	public UserInfo data;
}
